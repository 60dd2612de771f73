// Stands in for ArcGIS Runtime for Android: base of all geometries.
package com.esri.core.geometry;

public abstract class Geometry {
    /** Widens env to hold this geometry. */
    public abstract void queryEnvelope(Envelope env);
}
