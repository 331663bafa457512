/*
 * Starts a search from the online tab's input: a non-empty entry becomes an encoded keywords=
 * parameter and triggers a fresh first-page load.
 */
package com.lx.launcher.setting.view;

import android.text.TextUtils;
import android.view.View;

import com.app.common.download.HttpResponse;

class SearchClickListener implements View.OnClickListener {

    final OnlineThemeTab owner;

    SearchClickListener(OnlineThemeTab owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String keyword = owner.searchInput.getText().toString();
        // Empty input is ignored, so any earlier keyword stays in use.
        if (!TextUtils.isEmpty(keyword)) {
            owner.searchKeyword = "keywords=" + HttpResponse.encode(keyword);
            owner.loadData(true);
        }
    }
}
