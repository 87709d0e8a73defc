// Stand-in for DialogX's button listener: returning false lets the dialog close.
package com.kongzue.dialogx.interfaces;

import android.view.View;

public interface OnDialogButtonClickListener<D> {
    boolean onClick(D dialog, View v);
}
