// Stand-in for Material Components' (AndroidX) MaterialContainerTransform: a Transition, played on
// shared-element fragment changes, that carries the container's colours and shapes.
package com.google.android.material.transition;

import androidx.transition.Transition;

import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * Only stores the colours and shapes and never animates, unlike Material's transform, which morphs
 * the container between them.
 */
public class MaterialContainerTransform extends Transition {
    private int scrimColor = 0x52000000;
    private int startContainerColor;
    private int endContainerColor;
    private ShapeAppearanceModel startShape;
    private ShapeAppearanceModel endShape;

    public void setScrimColor(int color) {
        scrimColor = color;
    }

    public void setStartContainerColor(int color) {
        startContainerColor = color;
    }

    public void setEndContainerColor(int color) {
        endContainerColor = color;
    }

    public void setStartShapeAppearanceModel(ShapeAppearanceModel shape) {
        startShape = shape;
    }

    public void setEndShapeAppearanceModel(ShapeAppearanceModel shape) {
        endShape = shape;
    }
}
