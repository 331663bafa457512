package com.lansavik.module.multiaccount.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.multiaccount.R;
import com.lansavik.module.multiaccount.models.AppModel;
import com.lansavik.modules.launcher.model.AppCellItem;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The installed apps, one row each (icon and name). A tap on a row reports its app to the
 * listener, and so does a long press when the listener takes it.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    /** Told which app was tapped. */
    public interface OnAppSelectListener {
        void onAppSelected(AppModel app);
    }

    /** Told which app was long pressed, when the select listener is one too. */
    public interface OnAppLongPressListener {
        void onAppLongPressed(AppModel app);
    }

    private List<AppModel> apps;
    private final OnAppSelectListener listener;

    public AppListAdapter(List<AppModel> apps, OnAppSelectListener listener) {
        this.apps = apps;
        this.listener = listener;
    }

    /** Replaces the list and shows it. */
    public void setApps(List<AppModel> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multiaccount_item_app_check, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppModel app = apps.get(position);
        holder.nameText.setText(app.appName);
        int size = LocalDisplay.dp2px(48);
        Picasso.with(holder.itemView.getContext()).load(AppCellItem.buildIconUri(app.packageName))
                .resize(size, size).into(holder.iconView);
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView nameText;
        final ImageView iconView;

        AppViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            // The row picks an app; it has no check of its own.
            View check = itemView.findViewById(R.id.check);
            if (check != null) {
                check.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(this);
            if (listener instanceof OnAppLongPressListener) {
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            ((OnAppLongPressListener) listener).onAppLongPressed(apps.get(position));
                        }
                        return true;
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onAppSelected(apps.get(position));
            }
        }
    }
}
