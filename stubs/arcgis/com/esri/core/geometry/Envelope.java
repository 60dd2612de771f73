// Stands in for ArcGIS Runtime for Android: an axis-aligned rectangle, kept with min <= max.
package com.esri.core.geometry;

public class Envelope extends Geometry {
    private double xmin = Double.NaN, ymin = Double.NaN, xmax = Double.NaN, ymax = Double.NaN;

    public Envelope() {
    }

    public Envelope(double xmin, double ymin, double xmax, double ymax) {
        merge(xmin, ymin);
        merge(xmax, ymax);
    }

    void merge(double x, double y) {
        if (isEmpty()) {
            xmin = xmax = x;
            ymin = ymax = y;
        } else {
            xmin = Math.min(xmin, x);
            xmax = Math.max(xmax, x);
            ymin = Math.min(ymin, y);
            ymax = Math.max(ymax, y);
        }
    }

    public boolean isEmpty() {
        return Double.isNaN(xmin);
    }

    public double getXMin() {
        return xmin;
    }

    public double getYMin() {
        return ymin;
    }

    public double getXMax() {
        return xmax;
    }

    public double getYMax() {
        return ymax;
    }

    @Override
    public void queryEnvelope(Envelope env) {
        if (!isEmpty()) {
            env.merge(xmin, ymin);
            env.merge(xmax, ymax);
        }
    }
}
