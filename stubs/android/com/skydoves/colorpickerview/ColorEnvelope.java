// Stand-in for ColorPickerView's ColorEnvelope: a picked colour.
package com.skydoves.colorpickerview;

import java.util.Locale;

public class ColorEnvelope {
    private final int color;

    ColorEnvelope(int color) {
        this.color = color;
    }

    /** The colour as AARRGGBB hex digits, without '#'. */
    public String getHexCode() {
        return String.format(Locale.ENGLISH, "%08X", color);
    }
}
