// Stand-in for AndroidX AppCompatImageView: the platform ImageView.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatImageView extends android.widget.ImageView {
    public AppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
