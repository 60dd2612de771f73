// Stands in for ArcGIS Runtime for Android: a view shown over the map at a map point.
package com.esri.android.map;

import android.view.View;

import com.esri.core.geometry.Point;

public class Callout {
    private static final float[] FX = {0, 0.5f, 1, 1, 1, 0.5f, 0, 0, 0.5f};
    private static final float[] FY = {0, 0, 0, 0.5f, 1, 1, 1, 0.5f, 0.5f};
    private final MapView map;
    private CalloutStyle style = new CalloutStyle();
    private Point point;
    private View content;

    Callout(MapView map) {
        this.map = map;
    }

    public void setStyle(CalloutStyle style) {
        this.style = style;
    }

    /** Adds content to the map view at point (map units), replacing what was shown. */
    public void show(Point point, View content) {
        hide();
        this.point = point;
        this.content = content;
        map.addView(content);
    }

    public void hide() {
        if (content != null) {
            map.removeView(content);
            content = null;
        }
    }

    public boolean isShowing() {
        return content != null;
    }

    void layout() {
        if (content == null) {
            return;
        }
        Point s = map.toScreenPoint(point);
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight(), a = style.getAnchor();
        int left = (int) Math.round(s.getX() - FX[a] * w), top = (int) Math.round(s.getY() - FY[a] * h);
        content.layout(left, top, left + w, top + h);
    }
}
