/*
 * A preference group used as a titled section of a screen. It refuses to hold another category as
 * a direct child, styles its title through applyTitleStyle when bound, and reports the inherited
 * enabled state.
 */
package com.lansavik.baseui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lansavik.baseui.R;

/**
 * Used to group {@link Preference} objects.
 */
public class PreferenceCategory extends PreferenceGroup {

    public PreferenceCategory(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.preferenceCategoryStyle);
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    @Override
    protected boolean registerDependent(Preference preference) {
        // A nested category throws IllegalArgumentException while it is being registered, so the
        // error appears when the hierarchy is built; every other preference is registered by the
        // group.
        if (preference instanceof PreferenceCategory) {
            throw new IllegalArgumentException(
                    "Cannot add a PreferenceCategory directly to a PreferenceCategory");
        }
        return super.registerDependent(preference);
    }

    @Override
    protected void onBindView(View view) {
        applyTitleStyle(view, true);
    }
}
