/*
 * Collects an address for intruder alerts and saves it through the injected intruder service. The
 * base class gets its content from createChildFragment. saveEmail later reads that fragment's text
 * and validates it. On bad input it shows an error toast and the screen stays open; otherwise it
 * stores the address and closes.
 */
package com.lansavik.module.intruder.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;

import com.lansavik.baseui.app.wp8.WpCategoryTitleActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.configure.R;
import com.lansavik.modules.intruder.IntruderCapture;
import com.lansavik.module.intruder.fragment.IntruderEmailFragment;

public class IntruderEmailActivity extends WpCategoryTitleActivity.Simple {

    @Bind(name = "intruder")
    private IntruderCapture intruderManager;
    private IntruderEmailFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceLocator.inject(this);
        setTitleInternal(R.string.intruder_title);
        setTitle(R.string.intruder_email);
    }

    @Override
    protected Fragment createChildFragment() {
        // Kept in a field because saveEmail reads the address from this same instance, so this
        // must have run before any save.
        fragment = new IntruderEmailFragment();
        return fragment;
    }

    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater inflater) {
        inflater.inflate(R.menu.menu_intruder_email, menu);
        return super.onCreateWpMenu(menu, inflater);
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_save) {
            saveEmail();
        } else if (id == R.id.menu_cancel) {
            finish();
        }
        // Every item counts as handled, including ids other than save and cancel.
        return true;
    }

    private void saveEmail() {
        String email = fragment.getEmail();
        // Empty input gets its own message; any non-empty text must then match the platform email
        // pattern or the screen stays open with an error.
        if (TextUtils.isEmpty(email)) {
            showToastRes(R.string.intruder_email_empty);
        } else if (!TextUtils.isEmpty(email) && !isValidEmail(email)) {
            showToastRes(R.string.lock_pwd_email_error);
        } else {
            // Without an injected service the address is not stored, but the screen still closes.
            if (intruderManager != null) {
                intruderManager.setEmail(email);
            }
            finish();
        }
    }


    /**
     * Returns false for null or empty input; otherwise matches() requires the whole sequence, not
     * just a part of it, to fit Patterns.EMAIL_ADDRESS.
     */
    public boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
