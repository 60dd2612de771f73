// Stands in for ArcGIS Runtime for Android: vertices in paths, the base of Polygon and Polyline.
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiPath extends Geometry {
    private final List<Point> points = new ArrayList<Point>();

    public void startPath(Point p) {
        points.add(p);
    }

    public void lineTo(Point p) {
        points.add(p);
    }

    public int getPointCount() {
        return points.size();
    }

    public Point getPoint(int index) {
        return points.get(index);
    }

    @Override
    public void queryEnvelope(Envelope env) {
        for (Point p : points) {
            env.merge(p.getX(), p.getY());
        }
    }
}
