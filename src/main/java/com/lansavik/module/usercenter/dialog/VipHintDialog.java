package com.lansavik.module.usercenter.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.module.usercenter.R;

/**
 * The hint that the user is not a VIP, with a confirm and a cancel button. The confirm listener,
 * when set, runs on confirm.
 */
public class VipHintDialog {

    private final Context context;
    private DialogInterface.OnClickListener confirmListener;

    public VipHintDialog(Context context) {
        this.context = context;
    }

    public VipHintDialog setOnConfirmListener(DialogInterface.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public WpDialog show() {
        return new WpDialog.WpDialogBuilder(context)
                .setTitle(R.string.global_dialog_title)
                .setMessage(R.string.msg_no_vip_join_now)
                .setPositiveButton(R.string.global_ok, confirmListener)
                .setNegativeButton(R.string.global_cancel, null)
                .show();
    }

    public WpDialog display() {
        return show();
    }
}
