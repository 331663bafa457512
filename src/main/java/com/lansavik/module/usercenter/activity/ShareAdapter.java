package com.lansavik.module.usercenter.activity;

import android.content.Context;

import com.lansavik.baseui.adapter.SimpleListAdapter;
import com.lansavik.baseui.adapter.ViewHolderHelper;
import com.lansavik.module.usercenter.R;

import java.util.List;

/**
 * The grid of the share overview: each share type with the number of the user's shares.
 */
class ShareAdapter extends SimpleListAdapter<ShareItem> {

    final ShareFragment fragment;

    ShareAdapter(ShareFragment fragment, Context context, List<ShareItem> data, int layoutId) {
        super(context, data, layoutId);
        this.fragment = fragment;
    }

    @Override
    public void bindData(int position, ViewHolderHelper holder, ShareItem item) {
        holder.setText(R.id.name, item.name);
        holder.setText(R.id.text_count, String.valueOf(item.count));
    }
}
