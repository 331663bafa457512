package com.lansavik.baseui.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.lansavik.baseui.view.wp8.WpProgressDialog;

/**
 * A spinning WP progress dialog with a line of text. The text starts as the title and is replaced
 * by setMessage. The WP dialog has a single look, so the style argument is not used.
 */
public class LoadingDialog extends WpProgressDialog {

    public LoadingDialog(Context context, int style, CharSequence title, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context);
        setMessage(title);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }
}
