/*
 * Hosts the first-run guide: it shows GuideStep1 in the container, adds a second user the first
 * time, and blocks the back key. When the activity is destroyed, it records the app's version code
 * as the guide version, which the next launch reads.
 */
package com.lansavik.module.multiaccount.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.majorui.MajorActivity;
import com.lansavik.module.multiaccount.Interface.UserService;
import com.lansavik.module.multiaccount.R;
import com.lansavik.module.multiaccount.data.local.prefs.AccountStore;

import com.lansavik.general.AppUtils;

public class FirstGuideActivity extends MajorActivity {

    @Override
    protected void setupViews() {
        setContentView(R.layout.multiaccount_layout_container);
    }

    @Override
    public boolean shouldShowHomeUp() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            GuideStep1 fragment = new GuideStep1();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, fragment, "guide_step")
                    .commitAllowingStateLoss();
        }
        UserService user = ServiceLocator.getModule("core", UserService.class);
        if (user != null) {
            // A second user is added only while no guide version has been stored (zero or less)
            // and the user service reports at most one user.
            if (AccountStore.getInstance().getGuideVersion() <= 0 && user.getAllUser().size() <= 1) {
                user.addUser(getString(R.string.the_second_user));
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saved on destroy, so later launches see a positive guide version and skip adding a user
        // again.
        AccountStore.getInstance().setGuideVersion(AppUtils.getVersionCode(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the guide can only be left through its own flow.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
