/*
 * Binds the host page's list of download tasks to a list view. Each row shows either a progress
 * bar, a percentage and a state-based action, or a downloaded label with an install action. Every
 * bind attaches fresh DownloadActionListener and DownloadItemClickListener instances for that
 * row's task. All data, colors and resources come from host.
 */
package com.lx.launcher.view;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.async.ItemViewHelper;
import com.lx.launcher.download.DownloadTask;

class DownloadListAdapter extends BaseAdapter {

    final DownloadTabPage host;

    public DownloadListAdapter(DownloadTabPage host) {
        super();
        this.host = host;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index downloadItems directly, so they
        // rely on the list view requesting only positions below this count.
        return (host.downloadItems == null) ? 0 : host.downloadItems.size();
    }

    @Override
    public Object getItem(int position) {
        return host.downloadItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are added or removed and do not identify
        // a task.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Colors and the progress drawable are applied only when a row is first inflated. A
        // recycled row keeps the colors it was created with.
        if (convertView == null) {
            final int statusColor =
                    ItemViewHelper.getStatusColor(host.activity.backgroundColor);
            convertView = LayoutInflater.from(host.activity)
                .inflate(R.layout.item_list_topapp_download, null);
            holder = new ViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.rate = (LinearLayout) convertView.findViewById(R.id.ll_rate);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.pb_percent);
            holder.percent = (TextView) convertView.findViewById(R.id.tv_percent);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.action = (TextView) convertView.findViewById(R.id.tv_action);
            holder.progress.setProgressDrawable(
                    host.resources.getDrawable(R.drawable.progress_style_orange));
            holder.title.setTextColor(host.activity.textColor);
            holder.status.setTextColor(statusColor);
            holder.action.setTextColor(statusColor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DownloadTask item = host.downloadItems.get(position);

        holder.icon.setVisibility(View.GONE);
        holder.title.setText(item.getAppId());

        // States 2, 4, 16 and 32 show the progress area, and state 8 shows the downloaded status.
        // Any other state leaves the action, progress and status views as the previous bind set
        // them.
        switch (item.getState()) {
            case 2:
            case 4:
            case 16:
            case 32: {

                final int progress;
                // A total size of zero or less shows 0, which also avoids dividing by zero.
                if (item.getTotalSize() > 0) {
                    int percent = (int) (item.getDownloadedSize() * 100 / item.getTotalSize());
                    // The percentage is held between 0 and 99, so a row in these states never
                    // reads 100%. For example, 512 of 1024 gives 50, while 1024 of 1024 gives 100
                    // and is shown as 99.
                    progress = percent <= 99 ? Math.max(percent, 0) : 99;
                } else progress = 0;

                final int resid = ItemViewHelper.getDownloadLabelRes(item.getState());
                final Drawable composite = ItemViewHelper.getDownloadButtonDrawable(
                    host.activity, "DownloadAct", item.getState(), host.activity.backgroundColor);
                holder.action.setText(resid);
                // setCompoundDrawables draws the drawable with its existing bounds, so the
                // drawable returned above must already have bounds set.
                holder.action.setCompoundDrawables(null, composite, null, null);
                holder.progress.setProgress(progress);
                holder.percent.setText(progress + "%");
                holder.rate.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.GONE);
                break;
            }

            case 8: {
                int titleId = R.string.install;
                // Only .apk files get an action label and button drawable. Other files clear them.
                if (item.getFileName().endsWith(".apk")) {
                    // For an installed version the label changes from install to theme_installed.
                    // The button drawable is the same either way.
                    if (host.isInstalledVersion(item)) {
                        titleId = R.string.theme_installed;
                    }
                    final Drawable composite = ItemViewHelper.getDownloadButtonDrawable(
                        host.activity, "DownloadAct", item.getState(), host.activity.backgroundColor);
                    holder.action.setText(titleId);
                    holder.action.setCompoundDrawables(null, composite, null, null);
                } else {
                    holder.action.setText("");
                    holder.action.setCompoundDrawables(null, null, null, null);
                }
                holder.status.setText(R.string.downloaded);
                holder.status.setVisibility(View.VISIBLE);
                holder.rate.setVisibility(View.GONE);
                break;
            }
        }

        // New listeners are created on every bind so that a recycled row acts on the task it now
        // shows, not the one it showed before.
        holder.action.setOnClickListener(new DownloadActionListener(this, item));
        convertView.setOnClickListener(new DownloadItemClickListener(this, item));
        return convertView;
    }
}
