// Stands in for ArcGIS Runtime for Android: what a graphic is drawn with.
package com.esri.core.symbol;

public interface Symbol {
}
