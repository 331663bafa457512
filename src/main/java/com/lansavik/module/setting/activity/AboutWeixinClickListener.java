/*
 * Click handler that puts the clicked link's text on the system clipboard and confirms it with a
 * short message.
 */
package com.lansavik.module.setting.activity;

import android.view.View;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

/**
 * Copies the WeChat account that the link shows, to be searched for in WeChat.
 */
class AboutWeixinClickListener implements View.OnClickListener {

    private final AboutUsFragment fragment;

    AboutWeixinClickListener(AboutUsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Uses the fragment's activity, so the fragment must still be attached when the click
        // arrives.
        ClipboardManager clipboard = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clicked view must be a TextView. "weixin" is only the clip's label; the copied text
        // is the view's text.
        clipboard.setPrimaryClip(ClipData.newPlainText("weixin", ((TextView) view).getText()));
        fragment.showToast("微信号已复制");
    }
}
