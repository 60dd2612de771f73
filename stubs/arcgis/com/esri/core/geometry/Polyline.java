// Stands in for ArcGIS Runtime for Android: a polyline.
package com.esri.core.geometry;

public class Polyline extends MultiPath {
}
