package com.lansavik.modules.launcher;

import android.appwidget.AppWidgetProviderInfo;
import com.lansavik.modules.launcher.model.CellItem;

/**
 * Binds a widget to a cell.
 */
public interface WidgetBindingHelper extends WidgetBinder {

    /** Returns 0 when bound, otherwise the step that is still pending or failed. */
    int bindWidget(AppWidgetProviderInfo info, CellItem cellItem);
}
