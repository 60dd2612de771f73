// Stands in for ArcGIS Runtime for Android: a linear unit by well-known id (only metres here).
package com.esri.core.geometry;

public class LinearUnit {
    public interface Code {
        int METER = 9001;
    }

    public LinearUnit(int wkid) {
        if (wkid != Code.METER) {
            throw new IllegalArgumentException("unsupported linear unit " + wkid);
        }
    }
}
