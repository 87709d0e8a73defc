// Stand-in for DialogX's TipDialog: a WaitDialog box with a type icon that closes itself.
package com.kongzue.dialogx.dialogs;

import android.app.Activity;
import android.widget.ImageView;

public class TipDialog extends WaitDialog {
    private static final long SHOW_MILLIS = 1500;

    private TipDialog(CharSequence message, ImageView icon) {
        super(message, icon);
        if (box != null) box.postDelayed(() -> {
            if (dialog.isShowing()) dialog.dismiss();
        }, SHOW_MILLIS);
    }

    public static TipDialog show(CharSequence message, TYPE type) {
        Activity activity = TopActivity.get();
        ImageView icon = null;
        if (activity != null) {
            icon = new ImageView(activity);
            // The type is ignored here, while DialogX draws an icon that matches the type.
            icon.setImageResource(android.R.drawable.ic_delete);
        }
        return replace(new TipDialog(message, icon));
    }
}
