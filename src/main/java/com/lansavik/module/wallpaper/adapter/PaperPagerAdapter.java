/*
 * Feeds a view pager of store papers from a list that setData can replace. Each page is a
 * PaperDetailFragment showing the paper's preview URI.
 */
package com.lansavik.module.wallpaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.lansavik.module.wallpaper.fragment.PaperDetailFragment;
import com.lansavik.modules.wallpaper.model.PaperInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the store paper viewer: one {@link PaperDetailFragment} showing each paper's preview.
 */
public class PaperPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private List<PaperInfo> papers;

    public PaperPagerAdapter(Context context, FragmentManager fm, List<PaperInfo> papers) {
        super(fm);
        this.context = context;
        setData(papers);
    }

    public void setData(List<PaperInfo> papers) {
        // null becomes an empty list. The caller's list is kept rather than copied, and the pager
        // is not notified here, so the caller must call notifyDataSetChanged.
        this.papers = papers != null ? papers : new ArrayList<PaperInfo>();
    }

    public PaperInfo getPaper(int position) {
        // position must be in range; otherwise the list throws IndexOutOfBoundsException.
        return papers.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString("extra_image_uri", papers.get(position).getPreview());
        return Fragment.instantiate(context, PaperDetailFragment.class.getName(), args);
    }

    @Override
    public int getCount() {
        return papers.size();
    }

    /** Pages are rebuilt after {@link #setData}, since the list may differ at any position. */
    @Override
    public int getItemPosition(Object object) {
        // Each notify recreates every page that is alive, even those whose paper did not change.
        return PagerAdapter.POSITION_NONE;
    }
}
