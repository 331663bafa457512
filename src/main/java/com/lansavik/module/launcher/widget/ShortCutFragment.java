/*
 * Lists the activities that answer ACTION_CREATE_SHORTCUT in a grid. A tap asks the injected
 * launcher bridge's cell manager to add that shortcut and then closes the screen. initData injects
 * the service and starts a background query. It then builds the adapter over the shortcuts list
 * and sets the click handler. The query result is copied into that same list on completion, and
 * the adapter is attached and refreshed.
 */
package com.lansavik.module.launcher.widget;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lansavik.baseui.adapter.SimpleListAdapter;
import com.lansavik.baseui.adapter.ViewHolderHelper;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.view.wp8.WpGridView;
import com.lansavik.general.async.SimpleSafeTask;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.R;
import com.lansavik.modules.launcher.LauncherBridge;

import java.util.ArrayList;
import java.util.List;

public class ShortCutFragment extends BaseWpFragment {
    /**
     * Filled by ServiceLocator.inject in initData. Taps do nothing while it is null.
     */
    @Bind(name = "launcher")
    private LauncherBridge service;
    /**
     * One list instance shared by the adapter and the click handler. Loading clears and refills it
     * instead of replacing it, so both keep seeing the current items.
     */
    private ArrayList<WidgetInfo> shortcuts = new ArrayList<>();
    private WpGridView gridView;
    private SimpleListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_widget_select;
    }

    @Override
    protected void initData() {
        ServiceLocator.inject(this, ShortCutFragment.class);
        // onShortcutsLoaded uses gridView and adapter, which are assigned further down in this
        // method.
        loadShortcuts();

        gridView = (WpGridView) findView(R.id.grid_widgets);
        adapter = new SimpleListAdapter<WidgetInfo>(getWpActivity(), shortcuts, R.layout.item_widget) {
            @Override
            public void bindData(int position, ViewHolderHelper holder, WidgetInfo data) {
                if (data != null) {
                    ImageView preview = (ImageView) holder.getView(R.id.screen);
                    // CENTER_INSIDE shrinks large icons to fit and never enlarges small ones.
                    preview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    preview.setImageDrawable(data.getPreview());

                    holder.setText(R.id.name, data.getLabel());
                    // Every shortcut is labelled as one cell in size.
                    holder.setText(R.id.span, "1x1");
                }
            }
        };

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (service != null) {
                    boolean result;
                    try {
                        // A return value of zero or more counts as success. A negative value or
                        // any exception shows the error toast and leaves the screen open.
                        result = service.getCellManager().addShortcut(shortcuts.get(position).getResolveInfo()) >= 0;
                    } catch (Exception e) {
                        result = false;
                    }

                    if (!result) {
                        showToastRes(R.string.global_unknown_error);
                    } else {
                        FragmentActivity activity = getActivity();
                        // Inside WidgetManagerActivity the activity's finishWithSelection closes
                        // it. Any other host finishes with a slide-out animation.
                        if (activity instanceof WidgetManagerActivity) {
                            ((WidgetManagerActivity) activity).finishWithSelection();
                        } else if (activity != null) {
                            activity.finish();
                            activity.overridePendingTransition(0, R.anim.slide_out_to_bottom);
                        }
                    }
                }
            }
        });
    }

    private void loadShortcuts() {
        new SimpleSafeTask<ArrayList<WidgetInfo>>() {
            @Override
            protected ArrayList<WidgetInfo> doInBackgroundSafely() throws Exception {
                return queryShortcuts();
            }

            @Override
            protected void onPostExecuteSafely(ArrayList<WidgetInfo> widgetInfos, Exception e) throws Exception {
                onShortcutsLoaded(widgetInfos, e);
            }

            protected void onShortcutsLoaded(ArrayList<WidgetInfo> widgetInfos, Exception e) throws Exception {
                // A null result, which is what a failed query gives, leaves the current grid
                // unchanged.
                if (widgetInfos != null) {
                    shortcuts.clear();
                    shortcuts.addAll(widgetInfos);
                    gridView.setAdapter(adapter);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            protected ArrayList<WidgetInfo> queryShortcuts() throws Exception {
                ArrayList<WidgetInfo> result = new ArrayList<>();
                // Matches every activity that can create a shortcut. Entries whose icon loads as
                // null are skipped.
                Intent mainIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
                List<ResolveInfo> resolves = getWpActivity().getPackageManager().queryIntentActivities(mainIntent, 0);
                for (ResolveInfo info : resolves) {
                    Drawable drawable = info.loadIcon(getWpActivity().getPackageManager());
                    if (drawable != null) {
                        WidgetInfo widgetInfo = new WidgetInfo();
                        widgetInfo.setLabel(
                                info.activityInfo.loadLabel(getWpActivity().getPackageManager()).toString());
                        widgetInfo.setPreview(drawable);
                        widgetInfo.setResolveInfo(info);
                        result.add(widgetInfo);
                    }
                }
                return result;
            }
        }.execute();
    }
}
