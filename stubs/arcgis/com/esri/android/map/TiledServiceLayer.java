// Stands in for ArcGIS Runtime for Android: a layer of map tiles (tiles are neither fetched nor drawn here).
package com.esri.android.map;

import com.esri.android.map.event.OnStatusChangedListener.STATUS;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

public abstract class TiledServiceLayer extends Layer {
    private static final AtomicLong HANDLES = new AtomicLong();
    private static final ThreadFactory DAEMONS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "tiled-layer");
            t.setDaemon(true);
            return t;
        }
    };
    protected volatile long nativeHandle;
    /** Held while initLayer runs, on the service executor or from MapView.addLayer. */
    private final ReentrantLock initLock = new ReentrantLock();
    private final ExecutorService executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), DAEMONS) {
        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            initLock.lock();
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            initLock.unlock();
        }
    };
    private volatile STATUS status;
    private volatile Envelope fullExtent;
    private volatile TileInfo tileInfo;

    /** initialize: the subclass starts its own initialization (on the service executor). */
    public TiledServiceLayer(boolean initialize) {
    }

    public static class TileInfo {
        private final Point origin;
        private final double[] scales;
        private final double[] resolutions;
        private final int levels, dpi, tileWidth, tileHeight;

        public TileInfo(Point origin, double[] scales, double[] resolutions, int levels, int dpi,
                        int tileWidth, int tileHeight) {
            this.origin = origin;
            this.scales = scales;
            this.resolutions = resolutions;
            this.levels = levels;
            this.dpi = dpi;
            this.tileWidth = tileWidth;
            this.tileHeight = tileHeight;
        }

        public Point getOrigin() {
            return origin;
        }

        public double[] getScales() {
            return scales;
        }

        public double[] getResolutions() {
            return resolutions;
        }

        public int getLevels() {
            return levels;
        }

        public int getDPI() {
            return dpi;
        }

        public int getTileWidth() {
            return tileWidth;
        }

        public int getTileHeight() {
            return tileHeight;
        }
    }

    protected ExecutorService getServiceExecutor() {
        return executor;
    }

    /** A new, nonzero handle for this layer. */
    protected long create() {
        return HANDLES.incrementAndGet();
    }

    public long getID() {
        return nativeHandle;
    }

    /**
     * The status is only stored here and no listener is told of the change, whereas ArcGIS reports
     * layer status changes through OnStatusChangedListener.
     */
    protected void changeStatus(STATUS status) {
        this.status = status;
    }

    public STATUS getStatus() {
        return status;
    }

    protected void setFullExtent(Envelope extent) {
        fullExtent = extent;
    }

    public Envelope getFullExtent() {
        return fullExtent;
    }

    protected void setTileInfo(TileInfo info) {
        tileInfo = info;
    }

    public TileInfo getTileInfo() {
        return tileInfo;
    }

    /** Called by subclasses once reference, extent and tile info are set. */
    protected void initLayer() {
        changeStatus(STATUS.INITIALIZED);
    }

    protected abstract byte[] getTile(int level, int col, int row) throws Exception;

    /** Runs initLayer until the layer is initialized: first for the handle, then for the rest. */
    void initForMap() {
        initLock.lock();
        try {
            if (status != STATUS.INITIALIZED && getID() == 0) {
                initLayer();
            }
            if (status != STATUS.INITIALIZED) {
                initLayer();
            }
        } finally {
            initLock.unlock();
        }
    }
}
