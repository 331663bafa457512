/*
 * On a click, starts HideAppActivity, using the fragment's activity as the intent's context and
 * the fragment to start it.
 */
package com.lansavik.module.configure.fragment;

import android.content.Intent;
import android.view.View;

import com.lansavik.module.configure.activity.HideAppActivity;

/**
 * Opens the screen where apps are chosen to be hidden.
 */
class AppHideClickListener implements View.OnClickListener {

    private final AppListFragment fragment;

    AppHideClickListener(AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), HideAppActivity.class));
    }
}
