package com.lx.launcher.adapter;

import com.talnotor.app.model.AppInfo;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders apps by their labels as the default locale sorts words; apps without a label go last.
 */
public class AppComparator implements Comparator<AppInfo> {

    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(AppInfo a, AppInfo b) {
        if (a.title == null || b.title == null) {
            return a.title == null ? (b.title == null ? 0 : 1) : -1;
        }
        return collator.compare(a.title, b.title);
    }
}
