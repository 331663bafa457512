/*
 * Feeds a view pager from a fixed array of image URIs. Each page is a PaperDetailFragment that
 * gets its URI under "extra_image_uri".
 */
package com.lansavik.module.wallpaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lansavik.module.wallpaper.fragment.PaperDetailFragment;

/**
 * Pages of the local paper viewer: one {@link PaperDetailFragment} for each image URI.
 */
public class PaperDetailPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private final String[] papers;

    public PaperDetailPagerAdapter(Context context, FragmentManager fm, String[] papers) {
        super(fm);
        this.context = context;
        // A null array becomes empty, so getCount returns 0 and no page is built.
        this.papers = papers != null ? papers : new String[0];
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString("extra_image_uri", papers[position]);
        // The fragment is created from its class name with arguments, so the state adapter can
        // rebuild it after destroying it.
        return Fragment.instantiate(context, PaperDetailFragment.class.getName(), args);
    }

    @Override
    public int getCount() {
        return papers.length;
    }
}
