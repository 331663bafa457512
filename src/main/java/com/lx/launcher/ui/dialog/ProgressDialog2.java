package com.lx.launcher.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A progress dialog that can be shown and dismissed again and again: showDialog and dismissDialog
 * do nothing when it already is in that state.
 */
public class ProgressDialog2 extends ProgressDialog {

    /** A spinner that the back key cancels. */
    public ProgressDialog2(Context context, DialogInterface.OnCancelListener cancelListener) {
        super(context);
        setCancelable(true);
        setOnCancelListener(cancelListener);
    }

    /** style is ProgressDialog.STYLE_SPINNER (0) or STYLE_HORIZONTAL (1). */
    public ProgressDialog2(Context context, int style, String title, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context);
        setProgressStyle(style);
        setTitle(title);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
