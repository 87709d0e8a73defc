// Stand-in for AndroidX CardView: a FrameLayout drawn as a rounded card (cardBackgroundColor,
// cardCornerRadius and cardElevation from the layout) that clips its content to its corners.
package androidx.cardview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable card = new GradientDrawable();
        TypedArray a = styled(attrs, "cardBackgroundColor");
        card.setColor(a == null ? Color.WHITE : a.getColor(0, Color.WHITE));
        a = styled(attrs, "cardCornerRadius");
        float radius = 2 * getResources().getDisplayMetrics().density;
        card.setCornerRadius(a == null ? radius : a.getDimension(0, radius));
        a = styled(attrs, "cardElevation");
        // Without the attribute, elevation stays the FrameLayout's, whereas CardView defaults to
        // 2dp.
        if (a != null) setElevation(a.getDimension(0, getElevation()));
        setBackground(card);
        setClipToOutline(true);
    }

    /** The layout's value of the app's attr/name, or null when the app declares no such attribute. */
    private TypedArray styled(AttributeSet attrs, String name) {
        int attr = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        return attr == 0 ? null : getContext().obtainStyledAttributes(attrs, new int[]{attr});
    }
}
