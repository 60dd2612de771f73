// Stands in for ArcGIS Runtime for Android: a polygon (each path is a closed ring).
package com.esri.core.geometry;

public class Polygon extends MultiPath {
}
