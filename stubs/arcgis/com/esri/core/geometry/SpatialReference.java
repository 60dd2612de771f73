// Stands in for ArcGIS Runtime for Android: a spatial reference named by its well-known id.
package com.esri.core.geometry;

public class SpatialReference {
    public static final int WKID_WGS84 = 4326;
    private final int wkid;

    private SpatialReference(int wkid) {
        this.wkid = wkid;
    }

    public static SpatialReference create(int wkid) {
        return new SpatialReference(wkid);
    }

    public int getID() {
        return wkid;
    }

    /** 0 for WGS84 degrees, 1 for Web Mercator metres. */
    int kind() {
        if (wkid == WKID_WGS84) {
            return 0;
        }
        if (wkid == 102113 || wkid == 102100 || wkid == 3857) {
            return 1;
        }
        throw new IllegalArgumentException("unsupported spatial reference " + wkid);
    }
}
