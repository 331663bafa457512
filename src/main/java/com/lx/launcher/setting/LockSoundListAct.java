/*
 * Lists lock sounds: a "none" row, 17 built-in sounds, and a row for choosing a custom audio file.
 * Each row gets listener objects that hold this activity and, for built-in sounds, the sound
 * index; previews play through the single MediaPlayer in playSound. A result with request code 1
 * is resolved through the media store, and only an ogg file's path is passed back to the caller
 * under "extral_value".
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;

import com.app.common.util.ToastUtils;
import com.app.common.util.ViewUtils;
import com.lx.launcher.R;
import com.lx.launcher.async.BundleHelper;

public class LockSoundListAct extends ViewPageAct {

    /**
     * At most one player is kept: playSound releases the old one before creating the next, and
     * onDestroy releases the last.
     */
    MediaPlayer player;

    /**
     * After initViews this points at the last built-in row.
     */
    SoundItemView soundItem;
    SoundItemView pickItem;
    SoundItemView defaultItem;
    private LinearLayout listLayout;
    ScrollView scrollView;

    /**
     * Picks the icon for a non-white (dark) background or the one for a white background.
     */
    private int pickByTheme(int dark, int light) {
        return backgroundColor != Color.WHITE ? dark : light;
    }

    private void initViews() {
        listLayout = new LinearLayout(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);

        int px = (int) ViewUtils.dip2px(this, 10f);

        defaultItem = new SoundItemView(this, this);
        defaultItem.setIcon(pickByTheme(R.drawable.lock_w_01, R.drawable.lock_b_01));
        defaultItem.setTitle(getString(R.string.lock_sound_none));
        defaultItem.setOnSelectListener(new NoneSoundClickListener(this));
        // The first and last rows get extra outer padding so the list does not sit against the
        // edges.
        defaultItem.setPadding(px, px * 3, px, px * 2);
        listLayout.addView(defaultItem, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        // Index i selects the name from BundleHelper.SOUND_NAMES and is the index handed to both
        // listeners, so the loop count must not exceed that array's length.
        for (int i = 0; i < 17; i++) {
            soundItem = new SoundItemView(this, this);
            soundItem.setIcon(pickByTheme(R.drawable.lock_w_02, R.drawable.lock_b_02));
            soundItem.setTitle(getString(BundleHelper.SOUND_NAMES[i]));
            soundItem.setOnPreviewListener(new SoundPreviewListener(this, i));
            soundItem.setOnSelectListener(new SoundSelectListener(this, i));
            soundItem.setPadding(px, px, px, px);
            listLayout.addView(soundItem, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        }

        pickItem = new SoundItemView(this, this);
        pickItem.setIcon(pickByTheme(R.drawable.lock_w_03, R.drawable.lock_b_03));
        pickItem.setTitle(getString(R.string.lock_sound_select));
        pickItem.setOnSelectListener(new CustomSoundClickListener(this));
        pickItem.setPadding(px, px * 2, px, px * 3);
        listLayout.addView(pickItem, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 播放音乐
     * 
     * @param id
     *            歌曲ID
     */
    final void playSound(int id) {
        if (player != null) {
            player.stop();
            player.release();
        }
        // MediaPlayer.create returns null when the sound cannot be prepared; then nothing plays
        // and player stays null.
        player = MediaPlayer.create(this, id);
        if (player != null)
            player.start();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initContent() {
        titleBar.setText(getString(R.string.lock_sound_select_title));
        initViews();
        // This page has no bottom toolbar.
        bottomLayout.setVisibility(View.GONE);

        scrollView = new ScrollView(this);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.addView(listLayout);
        addPage("", scrollView);

        // The list setup task runs on this thread's message queue 10 ms later, after initContent
        // has returned.
        new Handler().postDelayed(new SoundListInitTask(this), 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with null data, or with any other request code, goes straight to the base
        // class.
        if (requestCode == 1 && data != null) {
            try {
                Uri uri = data.getData();
                String[] proj = {
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.MIME_TYPE
                };
                // A null cursor or a missing column throws inside the try, and the user sees the
                // error_2 toast instead of a crash.
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                int wavIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                int mimeIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE);
                cursor.moveToFirst();
                String path = cursor.getString(wavIndex);
                String mimeType = cursor.getString(mimeIndex);
                cursor.close();

                // Only ogg files are accepted; any other type shows the error_3 toast and the page
                // stays open.
                if ("application/ogg".equals(mimeType)) {
                    Intent show = new Intent();
                    // The file path goes back under the same "extral_value" key that the picker
                    // reads, and the page closes with RESULT_OK.
                    show.putExtra("extral_value", path);
                    setResult(RESULT_OK, show);
                    finish();
                } else {
                    ToastUtils.show(this, R.string.lock_sound_select_error_3);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(this, R.string.lock_sound_select_error_2);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
