/*
 * Supplies the lock screen's main layout to BaseFragment and, when the base class asks for data
 * setup, looks up the phone and SMS icons and wires click handlers for the contact, camera and
 * browser icons.
 */
package com.lansavik.module.lockscreen.activity;

import android.widget.ImageView;

import com.lansavik.baseui.app.BaseFragment;
import com.lansavik.module.lockscreen.LockScreenIds;
import com.lansavik.module.lockscreen.LockScreenLayouts;

public class MainFragment extends BaseFragment {
    private ImageView phoneImage;
    private ImageView smsImage;

    @Override
    protected int getLayoutId() {
        return LockScreenLayouts.layout_fragment_main;
    }

    @Override
    protected void initData() {

        // The phone and SMS icons are only kept in fields here. No listener is attached to them in
        // this method.
        phoneImage = (ImageView) findView(LockScreenIds.image_phone);
        smsImage = (ImageView) findView(LockScreenIds.image_sms);

        findView(LockScreenIds.image_contact).setOnClickListener(new ContactClickListener(this));

        findView(LockScreenIds.image_camera).setOnClickListener(new CameraClickListener(this));

        findView(LockScreenIds.image_browser).setOnClickListener(new BrowserClickListener(this));
    }
}
