// Stand-in for the Toasty library: Android toasts on a coloured rounded background with an icon.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {
    private static final int ERROR = 0xFFD50000, WARNING = 0xFFFFA900, TEXT = 0xFFFFFFFF;

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        // The icons here are Android's built-in drawables, not Toasty's own.
        return custom(context, message, context.getDrawable(android.R.drawable.ic_delete), ERROR, TEXT, duration, withIcon, true);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, context.getDrawable(android.R.drawable.ic_dialog_alert), WARNING, TEXT, duration, withIcon, true);
    }

    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor, int textColor,
                               int duration, boolean withIcon, boolean shouldTint) {
        Toast toast = Toast.makeText(context, message, duration);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding((int) (16 * dp), (int) (10 * dp), (int) (16 * dp), (int) (10 * dp));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(24 * dp);
        background.setColor(shouldTint ? tintColor : 0xFF353A3E);
        layout.setBackground(background);
        // Here a null icon with withIcon set is simply left out, whereas Toasty throws an
        // IllegalArgumentException for it.
        if (withIcon && icon != null) {
            ImageView iconView = new ImageView(context);
            icon.mutate().setTint(textColor);
            iconView.setImageDrawable(icon);
            layout.addView(iconView, new LinearLayout.LayoutParams((int) (24 * dp), (int) (24 * dp)));
        }
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(textColor);
        text.setPadding((int) (8 * dp), 0, 0, 0);
        layout.addView(text);
        toast.setView(layout);
        return toast;
    }
}
