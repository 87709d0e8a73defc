// Stand-in for ColorPickerView's ColorEnvelopeListener.
package com.skydoves.colorpickerview.listeners;

import com.skydoves.colorpickerview.ColorEnvelope;

/**
 * The library's extends ColorPickerViewListener.
 */
public interface ColorEnvelopeListener {
    void onColorSelected(ColorEnvelope envelope, boolean fromUser);
}
