package com.lansavik.module.configure.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.module.configure.prefs.PrefUtils;

/**
 * Lets the app list style be chosen, WP8 (0) or Android (1), keeps it under 50 and shows it on
 * the fragment the way a returned choice does.
 */
class AppStyleClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

    private final AppListFragment fragment;

    AppStyleClickListener(AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new WpDialog.WpDialogBuilder(v.getContext()).setTitle("应用列表风格")
                .setItems(new String[]{"WP8风格", "Android风格"}, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PrefUtils.putValue(fragment.getActivity(), 50, which);
        fragment.onActivityResult(0, Activity.RESULT_OK, null);
    }
}
