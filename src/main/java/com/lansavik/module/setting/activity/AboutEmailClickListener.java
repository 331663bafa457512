/*
 * Click handler that mails the address shown by the clicked link, through the owning fragment.
 */
package com.lansavik.module.setting.activity;

import android.view.View;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

/**
 * Writes a mail to the address the link shows.
 */
class AboutEmailClickListener implements View.OnClickListener {

    private final AboutUsFragment fragment;

    AboutEmailClickListener(AboutUsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The clicked view must be a TextView, or the cast throws; its text becomes the mailto:
        // address.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + ((TextView) view).getText()));
        try {
            // A RuntimeException, such as ActivityNotFoundException when no app handles mailto,
            // shows a short message instead.
            fragment.startActivity(intent);
        } catch (RuntimeException e) {
            fragment.showToast("未找到邮件应用");
        }
    }
}
