package com.app.common.task;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 带提示框的线程
 * 
 */
public class DialogTask extends BaseTask {

    private Activity activity;
    protected ProgressDialog dialog;
    String message = "正在打开...";
    protected boolean dialogEnabled;

    public DialogTask(Activity context) {
        super(context);
        this.activity = context;
        dialogEnabled = false;
    }

    /**
     * The dialogEnabled argument decides whether the dialog is shown; configure can change it later.
     */
    public DialogTask(Activity activity, boolean dialogEnabled) {
        super(activity);
        this.activity = activity;
        this.dialogEnabled = dialogEnabled;
    }

    public DialogTask configure(boolean dialogEnabled, String message) {
        this.dialogEnabled = dialogEnabled;
        // A null message keeps the default text.
        if (message != null)
            this.message = message;
        return this;
    }

    protected void onResult(String result) {
        // The listener hears the result before the dialog closes.
        super.onResult(result);
        this.dismissDialog();
    }

    public void showDialog() {
        // Built once and reused until dismissDialog clears it.
        if (dialog == null) {// first init
            dialog = new ProgressDialog(context);
            dialog.setButton("取消",new CancelListener(this));
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(message);
            // The back key cannot close it; only the cancel button does.
            dialog.setCancelable(false);
            dialog.setIndeterminate(true);
        }
        dialog.show();
    }
    /**
     * 关闭
     */
    public void dismissDialog() {
        // Also dismissed while the activity is finishing, so its window is not kept; once the
        // activity is destroyed its windows are gone and dismiss would throw.
        if (dialog != null && !activity.isDestroyed()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (dialogEnabled) {
            this.showDialog();
        }
    }
}
