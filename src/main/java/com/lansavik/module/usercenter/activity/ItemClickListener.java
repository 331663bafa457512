/*
 * Every entry opens the same ShareActivity, whatever its position. The fragment has no activity
 * once it is detached, and a tap is then dropped.
 */
package com.lansavik.module.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the share management screen from an entry of the share overview.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

    final ShareFragment fragment;

    ItemClickListener(ShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, ShareActivity.class));
        }
    }
}
