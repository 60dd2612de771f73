// Stands in for ArcGIS Runtime for Android: a line symbol (colour, width, dash style).
package com.esri.core.symbol;

public class SimpleLineSymbol implements Symbol {
    public enum STYLE { SOLID, DOT }

    private final int color;
    private final float width;
    private final STYLE style;

    public SimpleLineSymbol(int color, float width) {
        this(color, width, STYLE.SOLID);
    }

    public SimpleLineSymbol(int color, float width, STYLE style) {
        this.color = color;
        this.width = width;
        this.style = style;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public STYLE getStyle() {
        return style;
    }
}
