/*
 * Supplies pager pages by creating one fragment per listed class, in list order. getCount is 0 for
 * a null list, and getItem builds each fragment with Fragment.instantiate from its class name.
 */
package com.lansavik.login.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CommonPagerAdapter extends FragmentPagerAdapter {
    private Context context;

    private List<Class<? extends Fragment>> fragmentClasses;

    private Bundle arguments;

    public CommonPagerAdapter(FragmentManager fm,
                              Context context,
                              List<Class<? extends Fragment>> fragmentClasses,
                              Bundle arguments) {
        super(fm);
        this.fragmentClasses = fragmentClasses;
        this.context = context;
        this.arguments = arguments;
    }

    @Override
    public int getCount() {
        return fragmentClasses == null ? 0 : fragmentClasses.size();
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie within the list, since List.get throws otherwise.
        Class<? extends Fragment> fragmentClass = fragmentClasses.get(position);
        Fragment fragment = Fragment.instantiate(
                context,
                fragmentClass.getName());
        // The same Bundle object is set on every page; a null arguments bundle leaves the pages
        // without arguments.
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

}
