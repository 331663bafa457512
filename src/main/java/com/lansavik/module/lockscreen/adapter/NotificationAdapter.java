/*
 * Backs a list of lock screen notifications with its own copy of the given items, so removeItem
 * drops a row without touching the caller's list. getView builds each recycled row once through
 * the Row holder, then fills it from the item. The icon is the item's bitmap when present, else
 * the app's icon from the package manager. getItem and getItemId accept out-of-range positions,
 * while getView expects a position below getCount.
 */
package com.lansavik.module.lockscreen.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.modules.applist.model.NotificationItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The notification rows of the lock screen, 64dp high: the app's icon, the title with its time,
 * and the text.
 */
public class NotificationAdapter extends BaseAdapter {

    private final Context context;
    private final List<NotificationItem> items;

    public NotificationAdapter(Context context, List<NotificationItem> items) {
        this.context = context;
        // Copying means removals through removeItem change only this adapter's rows; a null list
        // throws here.
        this.items = new ArrayList<NotificationItem>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NotificationItem getItem(int position) {
        // An out-of-range position gives null instead of throwing, and getItemId relies on that.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        NotificationItem item = getItem(position);
        // With no item the position itself is the id, e.g. position 5 of a 3-item list gives id 5.
        return item != null ? item.getId() : position;
    }

    public void removeItem(int position) {
        // An out-of-range position leaves both the rows and the list view as they are.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row;
        // A recycled view carries its Row in the tag, so the child views are built only once per
        // view.
        if (convertView == null) {
            row = new Row(context);
            convertView = row.root;
            convertView.setTag(row);
        } else {
            row = (Row) convertView.getTag();
        }
        NotificationItem item = items.get(position);
        if (item.getIcon() != null) {
            row.icon.setImageBitmap(item.getIcon());
        } else {
            try {
                // Any failure, such as a package that is no longer installed, clears the icon so
                // the recycled row does not keep an old picture.
                row.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(item.getPackageName()));
            } catch (Exception e) {
                row.icon.setImageDrawable(null);
            }
        }
        // A time of 0 or less shows no time; otherwise it follows the device's 12- or 24-hour
        // setting.
        String time = item.getTime() > 0 ? DateFormat.getTimeFormat(context).format(new Date(item.getTime())) : "";
        // Two spaces separate title and time, e.g. "Mail  9:41"; with no title only the time
        // shows.
        row.title.setText(item.getTitle() != null ? item.getTitle() + "  " + time : time);
        row.content.setText(item.getContent());
        return convertView;
    }

    private static class Row {
        final LinearLayout root;
        final ImageView icon;
        final TextView title;
        final TextView content;

        Row(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setMinimumHeight(LocalDisplay.dp2px(64));
            int pad = LocalDisplay.dp2px(8);
            root.setPadding(pad, 0, pad, 0);
            icon = new ImageView(context);
            root.addView(icon, new LinearLayout.LayoutParams(LocalDisplay.dp2px(40), LocalDisplay.dp2px(40)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, 0, 0);
            title = new TextView(context);
            title.setTextColor(0xFFFFFFFF);
            title.setSingleLine(true);
            content = new TextView(context);
            content.setTextColor(0xCCFFFFFF);
            content.setSingleLine(true);
            texts.addView(title);
            texts.addView(content);
            // Zero width with weight 1 gives the text column all the width left after the 40dp
            // icon and the padding.
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
