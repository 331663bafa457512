/*
 * Tile that hosts an app widget above the inherited icon. initContentViews adds an empty container
 * after the icon view. bindWidget fills it with an AppWidgetHostView for the item's widget id, or
 * with a centered message naming the app when the id is not positive. widgetBound records whether
 * a host view was set.
 */
package com.lansavik.module.launcher.view.cell;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lansavik.module.launcher.R;
import com.lansavik.modules.launcher.model.CellItem;

public class WidgetCellView extends IconCellView {

    public WidgetCellView(Context context, CellItem item) {
        super(context, item);
    }

    private boolean widgetBound = false;

    private FrameLayout widgetContainer;

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    protected void initContentViews(Context context) {
        super.initContentViews(context);
        // Added after the inherited views, so the widget draws over the icon.
        widgetContainer = new FrameLayout(context);
        FrameLayout.LayoutParams params = generateDefaultLayoutParams();
        widgetContainer.setLayoutParams(params);
        addView(widgetContainer);
    }

    private void setWidgetView(View widgetView) {
        if (widgetContainer != null) {
            // Clearing first keeps a single child when bindWidget runs again.
            widgetContainer.removeAllViews();
            FrameLayout.LayoutParams params = generateDefaultLayoutParams();
            params.gravity = Gravity.CENTER;
            widgetView.setLayoutParams(params);
            widgetContainer.addView(widgetView);
        }
    }

    public boolean bindWidget(AppWidgetManager appWidgetManager, AppWidgetHost appWidgetHost) {
        int widgetId = cellItem.getWidgetId();
        // Ids of 0 or below mean no widget is allocated, and that case shows the message.
        if (widgetId > 0) {
            AppWidgetProviderInfo providerInfo = appWidgetManager.getAppWidgetInfo(widgetId);
            // When the manager has no info for the id, the container and widgetBound stay as they
            // were.
            if (providerInfo != null) {
                try {
                    AppWidgetHostView widgetView = appWidgetHost.createView(getContext(), widgetId, providerInfo);
                    widgetView.setAppWidget(widgetId, providerInfo);
                    setWidgetView(widgetView);
                    widgetBound = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            widgetBound = false;
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextColor(0xff_ffffff);
            text.setTextSize(14f);
            String title = cellItem.getDisplayTitle(getContext());
            // The title falls back to the app name, then to an empty string, so the format always
            // gets a non-null argument.
            if (TextUtils.isEmpty(title)) {
                title = cellItem.getAppName();
                if (title == null) {
                    title = "";
                }
            }
            text.setText(getContext().getString(R.string.launcher_cell_can_not_add_widget, title));
            setWidgetView(text);
        }
        // True on every path, including failures; isWidgetBound tells whether a widget was
        // attached.
        return true;
    }

    public boolean isWidgetBound() {
        return widgetBound;
    }
}
