/*
 * Binds each AppItem into the shared top-app row and hides the row's download count, intro,
 * download button and stars. Click reporting is wired once per holder in onCreateViewHolder
 * through the superclass's reportClicks, so a row rebound to another app gains no extra listeners.
 */
package com.lansavik.module.themes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.module.appstore.R;
import com.lansavik.modules.appdata.model.AppItem;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The apps that go with a theme and are not installed yet: icon and name on each row. A tap is
 * handed to the listener with the row's position.
 */
public class RelativeAppAdapter extends ListUtils<AppItem, RelativeAppAdapter.AppHolder> {


    public RelativeAppAdapter(Context context, List<AppItem> apps) {
        // The list is passed on as given, without the copy the theme adapters make.
        super(context, apps);
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final AppHolder holder = new AppHolder(inflater.inflate(R.layout.item_list_topapp, parent, false));
        reportClicks(holder, holder.itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        AppItem app = getItem(position);
        // Falls back to the package name when the app's name is null or empty.
        holder.title.setText(TextUtils.isEmpty(app.getName()) ? app.getPackageName() : app.getName());
        if (!TextUtils.isEmpty(app.getIconUrl())) {
            // Picasso shows the placeholder while loading. An empty url sets the placeholder
            // directly, so a recycled row doesn't keep the previous app's icon.
            Picasso.with(context).load(app.getIconUrl()).placeholder(R.drawable.pic_default).into(holder.icon);
        } else {
            holder.icon.setImageResource(R.drawable.pic_default);
        }
    }

    static class AppHolder extends BaseViewHolder {
        final ImageView icon;
        final TextView title;

        AppHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            // Views of the shared layout that a related-app row doesn't use.
            int[] notShown = {R.id.tv_downcount, R.id.tv_intro, R.id.tv_download, R.id.iv_star1,
                    R.id.iv_star2, R.id.iv_star3, R.id.iv_star4, R.id.iv_star5};
            for (int id : notShown) {
                itemView.findViewById(id).setVisibility(View.GONE);
            }
        }
    }
}
