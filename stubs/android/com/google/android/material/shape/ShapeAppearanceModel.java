// Stand-in for Material Components' ShapeAppearanceModel: the corner treatments of a shape.
package com.google.android.material.shape;

public class ShapeAppearanceModel {
    final CornerTreatment topLeft, topRight, bottomRight, bottomLeft;

    private ShapeAppearanceModel(Builder b) {
        topLeft = b.topLeft;
        topRight = b.topRight;
        bottomRight = b.bottomRight;
        bottomLeft = b.bottomLeft;
    }

    public static final class Builder {
        /**
         * Corners left unset stay null, unlike Material's builder, which defaults them to sharp
         * corners.
         */
        private CornerTreatment topLeft, topRight, bottomRight, bottomLeft;

        public Builder setAllCorners(CornerTreatment corner) {
            topLeft = topRight = bottomRight = bottomLeft = corner;
            return this;
        }

        public ShapeAppearanceModel build() {
            return new ShapeAppearanceModel(this);
        }
    }
}
