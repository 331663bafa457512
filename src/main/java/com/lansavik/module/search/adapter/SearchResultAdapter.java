/*
 * Shows mixed search results in one RecyclerView and opens the one that is tapped; every row uses
 * the same grid cell layout. Binding and opening both branch on the item's class: apps show an
 * icon, while contacts and any other items hide it. The list is a copy of the one passed in, and
 * setData and clearData replace it and redraw every row.
 */
package com.lansavik.module.search.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.baseui.app.WebActivity;
import com.lansavik.general.utils.ApkUtils;
import com.lansavik.module.appstore.R;
import com.lansavik.module.search.bean.ContactItem;
import com.lansavik.module.search.bean.LocalAppInfo;
import com.lansavik.module.search.bean.SearchItem;
import com.lansavik.module.search.core.DefaultSearchHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The search results: apps with their icon and name, which a tap opens, contacts with their
 * name and number, which a tap shows in the contacts app, and web suggestions, which a tap
 * searches the web for.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.Holder> {

    private final Context context;
    private final List<SearchItem> data = new ArrayList<SearchItem>();

    public SearchResultAdapter(Context context, List<SearchItem> items) {
        this.context = context;
        // The items list must not be null, because addAll throws on null here and in setData.
        data.addAll(items);
    }

    public void setData(List<SearchItem> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final SearchItem item = data.get(position);
        if (item instanceof LocalAppInfo) {
            LocalAppInfo app = (LocalAppInfo) item;
            holder.name.setText(app.getName());
            holder.icon.setVisibility(View.VISIBLE);
            // loadIcon returns null when the app has no ApplicationInfo, which clears the recycled
            // cell's old icon instead of keeping it.
            holder.icon.setImageDrawable(loadIcon(app));
        } else if (item instanceof ContactItem) {
            ContactItem contact = (ContactItem) item;
            // Name and number share one line, separated by two spaces: name "A" and number "123"
            // give "A  123".
            holder.name.setText(contact.getName() + "  " + contact.getNumber());
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.name.setText(item.getName());
            holder.icon.setVisibility(View.GONE);
        }
        // A new listener is created on each bind so that it holds this position's item, not the
        // item the recycled row showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(item);
            }
        });
    }

    private Drawable loadIcon(LocalAppInfo app) {
        if (app.getApplicationInfo() != null) {
            return app.getApplicationInfo().loadIcon(context.getPackageManager());
        }
        return null;
    }

    private void open(SearchItem item) {
        if (item instanceof LocalAppInfo) {
            ApkUtils.launchNativeApp(((LocalAppInfo) item).appInfo.packageName, context);
        } else if (item instanceof ContactItem) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((ContactItem) item).getLookupUri()));
            // The flag is needed because the context may not be an Activity, and starting an
            // activity from a non-Activity context without it fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no contacts app
            }
        } else if (item.getItemType() == SearchItem.TYPE_SUGGESTION) {
            // Only suggestion items start a web search, through DefaultSearchHelper and the engine
            // chosen in the settings. An item that is not an app, a contact or a suggestion does
            // nothing when tapped.
            WebActivity.openInExternalBrowser(context, new DefaultSearchHelper(context).buildSearchUrl(item.getName()));
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.manager_app_icon);
            name = (TextView) itemView.findViewById(R.id.manager_app_name);
        }
    }
}
