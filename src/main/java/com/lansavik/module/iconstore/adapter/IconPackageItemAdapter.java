/*
 * Shows icon packages as text tabs, each a centred single-line TextView at most 120dp wide, with
 * an ellipsis when the name is longer. The click listener is attached when a tab is created, so
 * setOnItemClickListener must be called before the list creates its views; tabs created earlier
 * keep the listener they got, which may be null.
 */
package com.lansavik.module.iconstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.modules.api.model.IconPackage;

import java.util.List;

/** The installed icon packages as a row of tabs, each showing the package's name. */
public class IconPackageItemAdapter extends ListUtils<IconPackage, BaseViewHolder> {

    private BaseViewHolder.OnItemClickListener onItemClickListener;

    public IconPackageItemAdapter(Context context, List<IconPackage> packages) {
        super(context, packages);
    }

    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tab = new TextView(context);
        tab.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(0xFFFFFFFF);
        tab.setSingleLine(true);
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setMaxWidth(LocalDisplay.dp2px(120));
        int padding = LocalDisplay.dp8();
        // Padding goes on the sides only; the height comes from MATCH_PARENT, and the gravity
        // centres the text vertically.
        tab.setPadding(padding, 0, padding, 0);
        BaseViewHolder holder = new BaseViewHolder(tab);
        holder.setItemClickListener(tab, onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getItem(position).name);
    }
}
