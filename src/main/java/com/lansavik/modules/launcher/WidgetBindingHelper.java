package com.lansavik.modules.launcher;

import android.appwidget.AppWidgetProviderInfo;
import com.lansavik.modules.launcher.model.CellItem;

/**
 * Binds a widget to a cell.
 */
public interface WidgetBindingHelper extends WidgetBinder {

    /** Returns 1 when bound now, 0 when nothing could be bound, another value while a step is pending. */
    int bindWidget(AppWidgetProviderInfo info, CellItem cellItem);
}
