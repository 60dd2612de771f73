// Stands in for ArcGIS Runtime for Android: the map view (layers, extent, taps and callout; it draws no map).
package com.esri.android.map;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.esri.android.map.event.OnSingleTapListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends ViewGroup {
    /** Screen pixels per map metre at scale 1: 96 dpi times 39.37 inches per metre. */
    private static final double PIXELS_PER_METRE = 96 * 39.37;
    private final List<Layer> layers = new CopyOnWriteArrayList<Layer>();
    private volatile double centerX, centerY, resolution = Double.NaN;
    private double minScale = Double.NaN;
    private OnSingleTapListener tapListener;
    private Callout callout;
    private float downX, downY;
    private boolean tapping;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Grid colour and sizes have nothing to draw here; the background colour is the view's. */
    public void setMapBackground(int bkColor, int gridColor, float gridSize, float gridLineSize) {
        setBackgroundColor(bkColor);
    }

    public void setMinScale(double scale) {
        minScale = scale;
    }

    public void enableWrapAround(boolean enable) {
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        tapListener = listener;
    }

    public void addLayer(Layer layer) {
        addLayer(layer, layers.size());
    }

    /** Adds layer at index; a tiled layer is initialized first, and the first full extent sets the view. */
    public void addLayer(Layer layer, int index) {
        if (layer instanceof TiledServiceLayer) {
            ((TiledServiceLayer) layer).initForMap();
        }
        layer.map = this;
        layers.add(index, layer);
        if (Double.isNaN(resolution) && layer instanceof TiledServiceLayer
                && ((TiledServiceLayer) layer).getFullExtent() != null) {
            setExtent(((TiledServiceLayer) layer).getFullExtent());
        }
    }

    public void removeLayer(int index) {
        layers.remove(index).map = null;
    }

    public Layer[] getLayers() {
        return layers.toArray(new Layer[0]);
    }

    /** The base (first) layer's reference; safe from any thread. */
    public SpatialReference getSpatialReference() {
        for (Layer l : layers) {
            return l.getSpatialReference();
        }
        return null;
    }

    /** Centres on the geometry's envelope and fits it into the view. */
    public void setExtent(Geometry geometry) {
        Envelope e = new Envelope();
        geometry.queryEnvelope(e);
        if (e.isEmpty()) {
            return;
        }
        centerX = (e.getXMin() + e.getXMax()) / 2;
        centerY = (e.getYMin() + e.getYMax()) / 2;
        double r = Math.max((e.getXMax() - e.getXMin()) / viewWidth(), (e.getYMax() - e.getYMin()) / viewHeight());
        if (r > 0) {
            setResolution(r);
        }
        moved();
    }

    public void centerAt(Point point, boolean animated) {
        centerX = point.getX();
        centerY = point.getY();
        moved();
    }

    public void setScale(double scale, boolean animated) {
        setResolution(scale / PIXELS_PER_METRE);
        moved();
    }

    public double getScale() {
        return resolution * PIXELS_PER_METRE;
    }

    public Point getCenter() {
        return new Point(centerX, centerY);
    }

    /** Map point to view pixels (y grows downward). */
    public Point toScreenPoint(Point p) {
        return new Point(viewWidth() / 2.0 + (p.getX() - centerX) / resolution,
                viewHeight() / 2.0 - (p.getY() - centerY) / resolution);
    }

    public Callout getCallout() {
        if (callout == null) {
            callout = new Callout(this);
        }
        return callout;
    }

    public void pause() {
    }

    public void unpause() {
    }

    /** Resolution in map units per pixel, no coarser than the minimum scale allows. */
    private void setResolution(double r) {
        resolution = Double.isNaN(minScale) ? r : Math.min(r, minScale / PIXELS_PER_METRE);
    }

    /** Until laid out the view has no size; the display's is used then. */
    private int viewWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    private int viewHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    /** The callout follows its point when the view moves. */
    private void moved() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestLayout();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        measureChildren(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (callout != null) {
            callout.layout();
        }
    }

    /** Down and up without moving past the touch slop is a single tap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        boolean still = Math.hypot(event.getX() - downX, event.getY() - downY) <= slop;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapping = true;
                break;
            case MotionEvent.ACTION_MOVE:
                tapping = tapping && still;
                break;
            case MotionEvent.ACTION_UP:
                if (tapping && still && tapListener != null) {
                    tapListener.onSingleTap(event.getX(), event.getY());
                }
                tapping = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                tapping = false;
                break;
        }
        return true;
    }
}
