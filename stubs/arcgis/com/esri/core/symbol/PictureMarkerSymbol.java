// Stands in for ArcGIS Runtime for Android: a marker drawn as a picture, sized in dp.
package com.esri.core.symbol;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class PictureMarkerSymbol implements Symbol {
    private final Drawable drawable;
    private float width;
    private float height;

    /** Sizes the marker from the picture through setWidth/setHeight, so subclasses may override them. */
    public PictureMarkerSymbol(Drawable drawable) {
        this.drawable = drawable;
        float density = Resources.getSystem().getDisplayMetrics().density;
        setWidth(drawable.getIntrinsicWidth() / density);
        setHeight(drawable.getIntrinsicHeight() / density);
    }

    protected void setWidth(float width) {
        this.width = width;
    }

    protected void setHeight(float height) {
        this.height = height;
    }

    public void setOffsetY(float offsetY) {
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
