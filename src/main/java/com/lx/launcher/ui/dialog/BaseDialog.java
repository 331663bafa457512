package com.lx.launcher.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** A message dialog with up to two buttons, as DialogBuilder makes it. */
public class BaseDialog extends AlertDialog {

    protected BaseDialog(Context context) {
        super(context);
    }
}
