// Stands in for ArcGIS Runtime for Android: base of map layers.
package com.esri.android.map;

import com.esri.core.geometry.SpatialReference;

public abstract class Layer {
    private volatile boolean visible = true;
    private volatile SpatialReference spatialReference;
    /** The map this layer is in, or null. */
    volatile MapView map;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    protected void setDefaultSpatialReference(SpatialReference sr) {
        spatialReference = sr;
    }
}
