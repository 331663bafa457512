package com.lansavik.baseui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a pager screen: fragments with their titles, in the order they were added. On a
 * WP pager the titles are shown in lower case, as WP pivot headers are.
 */
public class FragmentProvider extends FragmentPagerAdapter {

    private final Context context;
    private final boolean wpLayout;
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final List<CharSequence> titles = new ArrayList<CharSequence>();

    public FragmentProvider(FragmentManager fm, Context context, boolean wpLayout) {
        super(fm);
        this.context = context;
        this.wpLayout = wpLayout;
    }

    /** Adds a page; the arguments are given to a fragment that has none yet. */
    public void addFragment(CharSequence title, Fragment fragment, Bundle args) {
        if (args != null && fragment.getArguments() == null)
            fragment.setArguments(args);
        fragments.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = titles.get(position);
        if (wpLayout && title != null)
            return title.toString().toLowerCase(context.getResources().getConfiguration().locale);
        return title;
    }
}
