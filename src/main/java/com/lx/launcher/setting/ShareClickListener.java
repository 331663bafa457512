/*
 * Handles the share and buy buttons by id; ShareUrlCallback fills pendingText and packageName once
 * the share settings load, so a tap before that uses the values ShareAct already holds.
 */
package com.lx.launcher.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lx.launcher.R;

/**
 * Share sends the share address to an app the user picks; buy opens the pro version in the
 * market.
 */
class ShareClickListener implements View.OnClickListener {

    final ShareAct activity;

    ShareClickListener(ShareAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, activity.pendingText == null ? "" : activity.pendingText);
            activity.startActivity(Intent.createChooser(intent, null));
        } else if (v.getId() == R.id.btn_buy) {
            try {
                // Without an app that handles the market address, the intent finds no activity;
                // the exception is only logged and the tap does nothing.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.packageName)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
