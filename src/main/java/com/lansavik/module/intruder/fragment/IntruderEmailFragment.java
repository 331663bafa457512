/*
 * Holds the single text field for the alert address and hands its contents to
 * IntruderEmailActivity when the user saves.
 */
package com.lansavik.module.intruder.fragment;

import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.view.wp8.WpEditText;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.configure.R;

public class IntruderEmailFragment extends BaseWpFragment {

    private WpEditText emailInput;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_intruder_email;
    }

    @Override
    protected void initData() {
        ServiceLocator.inject(this);
        emailInput = (WpEditText) findViewById(R.id.wpedittext_email);
    }

    public String getEmail() {
        // Returns the raw text without trimming; initData must have run first because it binds
        // emailInput.
        return emailInput.getText().toString();
    }

}
