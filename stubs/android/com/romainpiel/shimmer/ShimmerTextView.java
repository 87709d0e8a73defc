// Stand-in for the Shimmer library's ShimmerTextView: a TextView across whose text a light band
// sweeps while a Shimmer runs on it.
package com.romainpiel.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShimmerTextView extends TextView {
    private LinearGradient band;
    private final Matrix matrix = new Matrix();
    private boolean shimmering;
    private float progress;

    public ShimmerTextView(Context context) {
        this(context, null);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setShimmerProgress(float progress) {
        shimmering = true;
        this.progress = progress;
        invalidate();
    }

    void stopShimmer() {
        shimmering = false;
        getPaint().setShader(null);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int base = getCurrentTextColor();
        // The highlight is always white here, while the library's ShimmerTextView lets a
        // reflectionColor attribute or setter choose it.
        band = new LinearGradient(-w, 0, 0, 0, new int[]{base, 0xFFFFFFFF, base},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shimmering && band != null) {
            matrix.setTranslate(progress * 2 * getWidth(), 0);
            band.setLocalMatrix(matrix);
            getPaint().setShader(band);
        }
        super.onDraw(canvas);
    }
}
