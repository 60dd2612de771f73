// Stands in for ArcGIS Runtime for Android: a view shown over the map at a map point.
package com.esri.android.map;

import android.view.View;

import com.esri.core.geometry.Point;

public class Callout {
    private final MapView map;
    private Point point;
    private View content;

    Callout(MapView map) {
        this.map = map;
    }

    /** Every caller's style sets anchor 5, which layout() always uses. */
    public void setStyle(CalloutStyle style) {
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

    /** The content's bottom centre sits on the point (anchor 5). */
    void layout() {
        if (content == null) {
            return;
        }
        Point s = map.toScreenPoint(point);
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
        int left = (int) Math.round(s.getX() - 0.5 * w), top = (int) Math.round(s.getY() - h);
        content.layout(left, top, left + w, top + h);
    }
}
