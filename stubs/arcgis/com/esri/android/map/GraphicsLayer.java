// Stands in for ArcGIS Runtime for Android: a layer of graphics kept by id (safe across threads).
package com.esri.android.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GraphicsLayer extends Layer {
    private final Map<Integer, Graphic> graphics = new LinkedHashMap<Integer, Graphic>();
    private int nextId = 1;

    public synchronized int addGraphic(Graphic graphic) {
        graphics.put(nextId, graphic);
        return nextId++;
    }

    public synchronized Graphic getGraphic(int id) {
        return graphics.get(id);
    }

    public synchronized int[] getGraphicIDs() {
        int[] ids = new int[graphics.size()];
        int i = 0;
        for (int id : graphics.keySet()) {
            ids[i++] = id;
        }
        return ids;
    }

    /** Ids of the graphics within tolerance pixels of view point (x, y), nearest first. */
    public synchronized int[] getGraphicIDs(float x, float y, int tolerance) {
        MapView m = map;
        if (m == null) {
            return new int[0];
        }
        List<double[]> hits = new ArrayList<double[]>();
        for (Map.Entry<Integer, Graphic> e : graphics.entrySet()) {
            double d = pixelDistance(m, e.getValue().getGeometry(), x, y);
            if (d <= tolerance) {
                hits.add(new double[]{d, e.getKey()});
            }
        }
        Collections.sort(hits, new Comparator<double[]>() {
            @Override
            public int compare(double[] a, double[] b) {
                return Double.compare(a[0], b[0]);
            }
        });
        int[] ids = new int[hits.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = (int) hits.get(i)[1];
        }
        return ids;
    }

    public synchronized void removeAll() {
        graphics.clear();
    }

    /** Distance to a point, or to the nearest vertex of a line or polygon. */
    private static double pixelDistance(MapView m, Geometry g, float x, float y) {
        // Only points and vertices are measured here. A tap on a line between two distant
        // vertices, or inside a polygon, misses, whereas ArcGIS hit-tests the drawn shape.
        double best = Double.POSITIVE_INFINITY;
        if (g instanceof Point) {
            Point s = m.toScreenPoint((Point) g);
            best = Math.hypot(s.getX() - x, s.getY() - y);
        } else if (g instanceof MultiPath) {
            MultiPath mp = (MultiPath) g;
            for (int i = 0; i < mp.getPointCount(); i++) {
                Point s = m.toScreenPoint(mp.getPoint(i));
                best = Math.min(best, Math.hypot(s.getX() - x, s.getY() - y));
            }
        }
        return best;
    }
}
