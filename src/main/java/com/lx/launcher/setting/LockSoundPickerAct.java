/*
 * Shows the current lock and unlock sounds and lets the user change each one by opening
 * LockSoundListAct with request code 1 or 2. A returned key that is null, "none" or starts with
 * "sound_" is stored as it is. Any other value is treated as a file path, copied into app-private
 * storage under a fixed name, and the copy's path is stored. After either change LockScreenService
 * is started.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.service.LockScreenService;
import com.talnotor.screenlock.helper.LockScreenHelper;
import com.lx.launcher.R;
import com.lx.launcher.async.BundleHelper;

import java.io.File;

public class LockSoundPickerAct extends ViewPageAct implements View.OnClickListener {

    private LinearLayout lockSoundLayout;
    private LinearLayout unlockSoundLayout;
    private TextView lockSoundText;
    private TextView unlockSoundText;
    private LockScreenHelper settings;
    private View view;

    /**
     * Maps a stored key to a label. Null or "none" gives the none label; "sound_3" gives
     * SOUND_NAMES[3] from the digits after the last underscore; anything else, such as a file
     * path, gives the user-defined label.
     */
    private void showSoundName(TextView textView, String key) {
        if (key == null || "none".equals(key)) {
            textView.setText(getString(R.string.lock_sound_none));
        } else if (key.startsWith("sound_")) {
            int index = Integer.parseInt(key.substring(key.lastIndexOf("_") + 1));
            textView.setText(BundleHelper.SOUND_NAMES[index]);
        } else {
            textView.setText(getString(R.string.lock_sound_user_defined));
        }
    }

    private void initViews() {
        // Inflated without a parent; the view becomes a page in initContent.
        view = LayoutInflater.from(this).inflate(R.layout.layout_lock_sound_setting_wp8, null);

        lockSoundLayout = (LinearLayout) view.findViewById(R.id.lock_sound_linear);
        lockSoundLayout.setOnClickListener(this);
        
        unlockSoundLayout = (LinearLayout) view.findViewById(R.id.unlock_sound_linear);
        unlockSoundLayout.setOnClickListener(this);
        
        lockSoundText = (TextView) view.findViewById(R.id.lock_sound_text);
        lockSoundText.setBackgroundColor(Color.parseColor("#dddddd"));
        lockSoundText.setTextColor(Color.BLACK);
        showSoundName(lockSoundText, settings.getLockSound());
        
        unlockSoundText = (TextView) view.findViewById(R.id.unlock_sound_text);
        unlockSoundText.setBackgroundColor(Color.parseColor("#dddddd"));
        unlockSoundText.setTextColor(Color.BLACK);
        showSoundName(unlockSoundText, settings.getUnlockSound());
    }

    @Override
    protected void initContent() {
        titleBar.setText(getString(R.string.lock_screen_settings));
        settings = new LockScreenHelper(this);
        initViews();
        addPage(getString(R.string.is_show_lock_sound), view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && data != null) {
            // Key returned by LockSoundListAct, either a built-in key or the path of the chosen
            // file.
            String key = data.getStringExtra("extral_value");
            showSoundName(lockSoundText, key);
            // Built-in keys, "none" and null need no file, so they are stored directly.
            if (key == null || key.startsWith("sound_") || key.equals("none")) {
                settings.setLockSound(key);
            } else {
                // Each slot uses one fixed file name, so every new custom lock sound targets the
                // same file.
                File target = new File(getFilesDir(), "locksound");
                if (BundleHelper.copyFile(key, target.getAbsolutePath())) {
                    settings.setLockSound(target.getAbsolutePath());
                } else {
                    // A failed copy stores null, which showSoundName displays as no sound the next
                    // time the page opens.
                    settings.setLockSound(null);
                }
            }
            // Started after every change to either sound.
            startService(new Intent(this, LockScreenService.class));
        } else if (requestCode == 2 && data != null) {
            String key = data.getStringExtra("extral_value");
            showSoundName(unlockSoundText, key);
            if (key == null || key.startsWith("sound_") || key.equals("none")) {
                settings.setUnlockSound(key);
            } else {
                File target = new File(getFilesDir(), "unlocksound");
                if (BundleHelper.copyFile(key, target.getAbsolutePath())) {
                    settings.setUnlockSound(target.getAbsolutePath());
                } else {
                    settings.setUnlockSound(null);
                }
            }
            startService(new Intent(this, LockScreenService.class));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.lock_sound_linear:
                intent = new Intent(this, LockSoundListAct.class);
                // The current key is sent along so the list page receives the existing choice; the
                // result arrives under request code 1.
                intent.putExtra("extral_value", settings.getLockSound());
                startActivityForResult(intent, 1);
                break;
            case R.id.unlock_sound_linear:
                intent = new Intent(this, LockSoundListAct.class);
                intent.putExtra("extral_value", settings.getUnlockSound());
                startActivityForResult(intent, 2);
                break;
        }
    }
}
