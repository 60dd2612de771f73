// Stands in for ArcGIS Runtime for Android: vertices in paths, the base of Polygon and Polyline.
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiPath extends Geometry {
    private final List<Point> points = new ArrayList<Point>();
    private final List<Integer> pathStarts = new ArrayList<Integer>();

    public void startPath(Point p) {
        pathStarts.add(points.size());
        points.add(p);
    }

    public void lineTo(Point p) {
        if (pathStarts.isEmpty()) {
            pathStarts.add(0);
        }
        points.add(p);
    }

    public int getPointCount() {
        return points.size();
    }

    public Point getPoint(int index) {
        return points.get(index);
    }

    boolean isPathStart(int index) {
        return pathStarts.contains(index);
    }

    @Override
    public void queryEnvelope(Envelope env) {
        for (Point p : points) {
            env.merge(p.getX(), p.getY());
        }
    }
}
