/*
 * Lists installed app widget providers in a grid with a preview image. A tap either returns the
 * chosen provider to the caller or has the launcher's cell manager add it, and then closes the
 * screen. initData injects the bridge, reads the select-mode argument and starts a background
 * query. It then builds the adapter over the shared widgets list and sets the click handler. On
 * completion the query result replaces the list contents and the adapter is attached and
 * refreshed.
 */
package com.lansavik.module.launcher.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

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

public class SystemWidgetFragment extends BaseWpFragment {
    @Bind(name = "launcher")
    private LauncherBridge service;
    private ArrayList<WidgetInfo> widgets = new ArrayList<>();
    private WpGridView gridView;
    private SimpleListAdapter adapter;
    private DisplayMetrics dm = new DisplayMetrics();
    /**
     * Overwritten for every provider during the query, so it ends up holding the last provider's
     * package context.
     */
    private Context widgetContext = null;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_widget_select;
    }

    @Override
    protected void initData() {
        ServiceLocator.inject(this, SystemWidgetFragment.class);

        // With no arguments, or without this key, the fragment runs in add mode rather than select
        // mode.
        final boolean selectMode = getArguments() != null
                && getArguments().getBoolean("com.lansavik.module.configure.fragment.EXTRA_SELECT_WIDGET", false);

        getWpActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        loadWidgets();

        gridView = (WpGridView) findView(R.id.grid_widgets);
        adapter = new SimpleListAdapter<WidgetInfo>(getWpActivity(), widgets, R.layout.item_widget) {
            @Override
            public void bindData(int position, ViewHolderHelper holder, WidgetInfo data) {
                if (data != null) {
                    holder.setImage(R.id.screen, data.getPreview());
                    holder.setText(R.id.name, data.getLabel());
                }
            }
        };
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both the service and its cell manager must exist for a tap to do anything, even
                // in select mode, which does not use them.
                if (service != null && service.getCellManager() != null) {
                    if (selectMode) {
                        Intent data = new Intent();
                        // The result uses the same key as the argument. Its value is the tapped
                        // entry's AppWidgetProviderInfo.
                        data.putExtra("com.lansavik.module.configure.fragment.EXTRA_SELECT_WIDGET",
                                widgets.get(position).getProviderInfo());
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    } else {
                        // The return value of addWidget is not checked. The screen closes either
                        // way.
                        service.getCellManager().addWidget(widgets.get(position).getProviderInfo());
                        FragmentActivity activity = getActivity();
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

    private void loadWidgets() {
        new SimpleSafeTask<ArrayList<WidgetInfo>>() {
            @Override
            protected ArrayList<WidgetInfo> doInBackgroundSafely() throws Exception {
                return queryWidgets();
            }

            @Override
            protected void onPostExecuteSafely(ArrayList<WidgetInfo> widgetInfos, Exception e) throws Exception {
                onWidgetsLoaded(widgetInfos, e);
            }

            protected void onWidgetsLoaded(ArrayList<WidgetInfo> widgetInfos, Exception e) throws Exception {
                // A null result keeps the old grid and prints the exception, if there is one.
                if (widgetInfos != null) {
                    widgets.clear();
                    widgets.addAll(widgetInfos);
                    gridView.setAdapter(adapter);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (e != null) {
                    e.printStackTrace();
                }
            }

            protected ArrayList<WidgetInfo> queryWidgets() throws Exception {
                ArrayList<WidgetInfo> result = new ArrayList<>();
                List<AppWidgetProviderInfo> list = AppWidgetManager.getInstance(getWpActivity())
                        .getInstalledProviders();
                PackageManager pm = getActivity().getPackageManager();
                // API levels above 10 read previewImage, a field that AppWidgetProviderInfo first
                // offered in API 11. Older levels use the icon.
                if (Build.VERSION.SDK_INT > 10) {
                    for (AppWidgetProviderInfo info : list) {
                        // Providers that declare no positive minimum width and height are left
                        // out.
                        if (info.minWidth > 0 && info.minHeight > 0) {
                            try {
                                Drawable d = null;
                                String packageName = info.provider.getPackageName();
                                PackageManager packageManager = getWpActivity().getPackageManager();
                                Resources resources = packageManager.getResourcesForApplication(packageName);
                                // A context for the provider's own package, so that the provider's
                                // resource ids resolve against its resources.
                                widgetContext = getWpActivity().createPackageContext(packageName,
                                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                                Resources widgetContextResources = widgetContext.getResources();
                                // previewImage of 0 means the provider has no preview. In that
                                // case the owning app's icon is shown instead.
                                if (resources != null && info.previewImage != 0) {
                                    d = widgetContextResources.getDrawable(info.previewImage);
                                } else {
                                    ApplicationInfo appInfo = pm.getPackageInfo(packageName, 0).applicationInfo;
                                    d = pm.getApplicationIcon(appInfo);
                                }
                                if (d != null) {
                                    WidgetInfo widgetInfo = new WidgetInfo();
                                    widgetInfo.setLabel(info.label);
                                    widgetInfo.setPreview(d);
                                    widgetInfo.setProviderInfo(info);
                                    result.add(widgetInfo);
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                System.gc();
                            }
                        }
                    }
                } else {
                    // Before API 11 only the provider icon is used. A provider whose icon is 0
                    // keeps d as null and is skipped. Entries built here get a label and preview
                    // but setProviderInfo is not called.
                    for (AppWidgetProviderInfo info : list) {
                        if (info.minWidth > 0 && info.minHeight > 0) {
                            try {
                                String packageName = info.provider.getPackageName();
                                PackageManager packageManager = getWpActivity().getPackageManager();
                                Resources resources = packageManager.getResourcesForApplication(packageName);
                                widgetContext = getWpActivity().createPackageContext(packageName,
                                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                                Resources widgetContextResources = widgetContext.getResources();
                                Drawable d = null;
                                if (resources != null && info.icon != 0) {
                                    d = widgetContextResources.getDrawable(info.icon);
                                }
                                if (d != null) {
                                    WidgetInfo widgetInfo = new WidgetInfo();
                                    widgetInfo.setLabel(info.label);
                                    widgetInfo.setPreview(d);
                                    result.add(widgetInfo);
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return result;
            }
        }.execute();
    }
}
