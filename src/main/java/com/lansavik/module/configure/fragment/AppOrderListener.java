/*
 * Stores the picked spinner option as the numbered app order value. It then asks the fragment's
 * event notifier for the "settings" observer and calls its notifyChanged.
 */
package com.lansavik.module.configure.fragment;

import android.view.View;

import com.lansavik.baseui.view.wp8.OnOptionSelectedListener;
import com.lansavik.baseui.view.wp8.WpSpinner;
import com.lansavik.module.configure.prefs.PrefUtils;
import com.lansavik.modules.eventnotify.observer.SettingsObserver;

/**
 * Keeps the chosen app order (0 by letter, 1 by install time, 2 by use) under 51 and tells the
 * launcher's settings observer.
 */
class AppOrderListener implements OnOptionSelectedListener {

    private final AppListFragment fragment;

    AppOrderListener(AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOptionSelected(WpSpinner spinner, View view, int option) {
        PrefUtils.putValue(fragment.getActivity(), 51, option);
        // Without a notifier or a "settings" observer, the option is still stored; only the change
        // is not announced.
        if (fragment.eventNotifier != null) {
            SettingsObserver observer = (SettingsObserver) fragment.eventNotifier.getObserver("settings");
            if (observer != null) {
                observer.notifyChanged();
            }
        }
    }
}
