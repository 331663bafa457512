package com.lansavik.module.launcher;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lansavik.modules.launcher.WidgetBindingHelper;
import com.lansavik.modules.launcher.model.CellItem;

/**
 * Binds a system widget to a widget cell for an edit page. bindWidget allocates a widget id and
 * binds it at once when allowed (result 1); otherwise it asks the user through the system bind
 * screen, and a widget with a configure screen is configured next (result 2, pending). Both
 * screens answer under request 2216, which handleActivityResult takes. The cell keeps its old
 * widget until a new one is bound and configured.
 */
public class WidgetBinderImpl implements WidgetBindingHelper {

    public static final int REQUEST_BIND_WIDGET = 2216;

    private static final int STEP_NONE = 0;
    private static final int STEP_BIND = 1;
    private static final int STEP_CONFIGURE = 2;

    private final Fragment fragment;
    private CellItem cellItem;
    private AppWidgetProviderInfo pendingInfo;
    private int pendingId = -1;
    private int step = STEP_NONE;

    public WidgetBinderImpl(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int bindWidget(AppWidgetProviderInfo info, CellItem cellItem) {
        WpLauncher launcher = WpLauncher.getInstance();
        AppWidgetHost host = launcher != null ? launcher.getWidgetHost() : null;
        if (info == null || cellItem == null || host == null || fragment.getActivity() == null) {
            return 0;
        }
        this.cellItem = cellItem;
        this.pendingInfo = info;
        this.pendingId = host.allocateAppWidgetId();
        AppWidgetManager manager = AppWidgetManager.getInstance(fragment.getActivity());
        if (manager.bindAppWidgetIdIfAllowed(pendingId, info.provider)) {
            return configureOrFinish();
        }
        step = STEP_BIND;
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingId);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider);
        fragment.startActivityForResult(intent, REQUEST_BIND_WIDGET);
        return 2;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_BIND_WIDGET || step == STEP_NONE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            cancel();
            return true;
        }
        if (step == STEP_BIND) {
            configureOrFinish();
        } else {
            finishBinding();
        }
        return true;
    }

    /** 1 when the widget is bound to the cell now, 2 while its configure screen is open. */
    private int configureOrFinish() {
        if (pendingInfo.configure != null) {
            step = STEP_CONFIGURE;
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(pendingInfo.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingId);
            try {
                fragment.startActivityForResult(intent, REQUEST_BIND_WIDGET);
                return 2;
            } catch (Exception e) {
                // No configure screen to be had: the widget is used as it is.
            }
        }
        finishBinding();
        return 1;
    }

    private void finishBinding() {
        int oldId = cellItem.getWidgetId();
        cellItem.setWidgetId(pendingId);
        cellItem.setExtraOne(pendingInfo.provider.flattenToString());
        cellItem.setAppName(pendingInfo.label);
        WpLauncher launcher = WpLauncher.getInstance();
        if (oldId > 0 && oldId != pendingId && launcher != null && launcher.getWidgetHost() != null) {
            launcher.getWidgetHost().deleteAppWidgetId(oldId);
        }
        step = STEP_NONE;
        pendingId = -1;
    }

    private void cancel() {
        WpLauncher launcher = WpLauncher.getInstance();
        if (pendingId > 0 && launcher != null && launcher.getWidgetHost() != null) {
            launcher.getWidgetHost().deleteAppWidgetId(pendingId);
        }
        step = STEP_NONE;
        pendingId = -1;
    }
}
