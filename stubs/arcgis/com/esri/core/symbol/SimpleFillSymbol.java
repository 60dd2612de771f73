// Stands in for ArcGIS Runtime for Android: a fill symbol (colour, fill style, outline).
package com.esri.core.symbol;

public class SimpleFillSymbol implements Symbol {
    public enum STYLE { SOLID, NULL }

    private final int color;
    private final STYLE style;

    public SimpleFillSymbol(int color, STYLE style) {
        this.color = color;
        this.style = style;
    }

    public void setOutline(SimpleLineSymbol outline) {
    }

    public int getColor() {
        return color;
    }

    public STYLE getStyle() {
        return style;
    }
}
