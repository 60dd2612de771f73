// Stands in for ArcGIS Runtime for Android: how a callout sits on its point.
package com.esri.android.map;

public class CalloutStyle {
    private int anchor = 5;

    /**
     * Which point of the callout box touches the map point, clockwise from the top-left corner:
     * 0 top-left, 1 top, 2 top-right, 3 right, 4 bottom-right, 5 bottom, 6 bottom-left, 7 left, 8 centre.
     */
    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    int getAnchor() {
        return anchor;
    }
}
