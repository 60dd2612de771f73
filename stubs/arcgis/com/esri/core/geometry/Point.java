// Stands in for ArcGIS Runtime for Android: a point in map units (x = longitude/easting, y = latitude/northing).
package com.esri.core.geometry;

public class Point extends Geometry {
    private final double x;
    private final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public void queryEnvelope(Envelope env) {
        env.merge(x, y);
    }
}
