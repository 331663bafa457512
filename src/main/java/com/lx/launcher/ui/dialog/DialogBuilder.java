package com.lx.launcher.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

/** Builds a BaseDialog: title, message and the positive and negative buttons. */
public class DialogBuilder {
    private final Context mContext;
    private final BaseDialog mDialog;

    public DialogBuilder(Context context) {
        mContext = context;
        mDialog = new BaseDialog(context);
    }

    public DialogBuilder setTitle(int titleId) {
        mDialog.setTitle(titleId);
        return this;
    }

    public DialogBuilder setMessage(int messageId) {
        return setMessage(mContext.getString(messageId));
    }

    public DialogBuilder setMessage(String message) {
        mDialog.setMessage(message);
        return this;
    }

    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getString(textId), listener);
        return this;
    }

    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(textId), listener);
        return this;
    }

    /** Shows the dialog and hands it back, so it can be shown again later. */
    public BaseDialog show() {
        mDialog.show();
        return mDialog;
    }
}
