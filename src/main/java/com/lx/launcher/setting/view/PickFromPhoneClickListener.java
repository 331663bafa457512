package com.lx.launcher.setting.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * The "from phone" button of the local paper page: wallpapers go to the system chooser; a lock
 * paper is picked from the pictures (request 24, cropped in LockPaperLocalPage.onActivityResult).
 */
class PickFromPhoneClickListener implements View.OnClickListener {
    final LockPaperLocalPage page;

    PickFromPhoneClickListener(LockPaperLocalPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (page.paperType == 1) {
            page.activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            page.activity.startActivityForResult(intent, 24);
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            page.activity.startActivityForResult(intent, 24);
        }
    }
}
