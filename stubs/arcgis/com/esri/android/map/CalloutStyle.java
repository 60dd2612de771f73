// Stands in for ArcGIS Runtime for Android: how a callout sits on its point.
package com.esri.android.map;

public class CalloutStyle {
    /** The callout always sits on its point by its bottom centre (anchor 5, the one every caller sets). */
    public void setAnchor(int anchor) {
    }
}
