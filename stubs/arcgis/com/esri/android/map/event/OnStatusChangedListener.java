// Stands in for ArcGIS Runtime for Android: layer status codes.
package com.esri.android.map.event;

public interface OnStatusChangedListener {
    enum STATUS {
        /** The layer has its reference, extent and tile info. */
        INITIALIZED(0),
        /** The layer has a handle but is not initialized yet. */
        CREATED(-1000);

        private final int value;

        STATUS(int value) {
            this.value = value;
        }

        public static STATUS fromInt(int value) {
            for (STATUS s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            throw new IllegalArgumentException("unknown status " + value);
        }
    }
}
