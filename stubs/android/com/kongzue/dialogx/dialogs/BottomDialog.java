// Stand-in for DialogX's BottomDialog: a sheet at the bottom of the resumed activity with a title,
// a message and a cancel button.
package com.kongzue.dialogx.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

public class BottomDialog {
    private final Dialog dialog;
    private final LinearLayout sheet;

    private BottomDialog(CharSequence title, CharSequence message) {
        Activity activity = TopActivity.get();
        if (activity == null) {
            dialog = null;
            sheet = null;
            return;
        }
        float dp = activity.getResources().getDisplayMetrics().density;
        sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * dp);
        sheet.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        // Colours here are fixed dark ones, whereas DialogX takes them from its global style and
        // its light or dark theme.
        background.setColor(0xFF22252A);
        float r = 16 * dp;
        background.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        sheet.setBackground(background);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(18);
        sheet.addView(titleView);
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextColor(0xCCFFFFFF);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        sheet.addView(messageView);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(sheet);
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public static BottomDialog show(CharSequence title, CharSequence message) {
        return new BottomDialog(title, message);
    }

    public BottomDialog setCancelable(boolean cancelable) {
        if (dialog != null) dialog.setCancelable(cancelable);
        return this;
    }

    public BottomDialog setCancelButton(CharSequence text, OnDialogButtonClickListener<BottomDialog> listener) {
        if (sheet == null) return this;
        Button button = new Button(sheet.getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener == null || !listener.onClick(this, v)) dismiss();
        });
        sheet.addView(button);
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
