// Stand-in for DialogX's WaitDialog: one centred box with a spinner and a message at a time,
// over the resumed activity.
package com.kongzue.dialogx.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WaitDialog {
    /**
     * Only ERROR exists here, while DialogX's TYPE also has NONE, SUCCESS and WARNING.
     */
    public enum TYPE {ERROR}

    private static WaitDialog current;
    final Dialog dialog;
    final LinearLayout box;
    private final GradientDrawable background = new GradientDrawable();

    WaitDialog(CharSequence message, View indicator) {
        Activity activity = TopActivity.get();
        if (activity == null) {
            dialog = null;
            box = null;
            return;
        }
        float dp = activity.getResources().getDisplayMetrics().density;
        box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding((int) (24 * dp), (int) (20 * dp), (int) (24 * dp), (int) (20 * dp));
        background.setCornerRadius(12 * dp);
        background.setColor(0xE6222222);
        box.setBackground(background);
        box.addView(indicator != null ? indicator : new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(0xFFFFFFFF);
        text.setPadding(0, (int) (12 * dp), 0, 0);
        box.addView(text);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
    }

    static synchronized <D extends WaitDialog> D replace(D dialog) {
        if (current != null && current.dialog != null) current.dialog.dismiss();
        current = dialog;
        return dialog;
    }

    public static WaitDialog show(CharSequence message) {
        return replace(new WaitDialog(message, null));
    }

    public static synchronized void dismiss() {
        if (current != null && current.dialog != null) current.dialog.dismiss();
        current = null;
    }

    public WaitDialog setBackgroundColor(int color) {
        background.setColor(color);
        return this;
    }
}
