// Stands in for ArcGIS Runtime for Android: told of a tap on the map, in view pixels.
package com.esri.android.map.event;

public interface OnSingleTapListener {
    void onSingleTap(float x, float y);
}
