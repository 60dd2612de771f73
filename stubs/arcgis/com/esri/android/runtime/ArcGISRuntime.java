// Stands in for ArcGIS Runtime for Android: runtime licensing entry point.
package com.esri.android.runtime;

public class ArcGISRuntime {
    public static void setClientId(String id) {
    }
}
