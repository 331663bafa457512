package com.lx.launcher.views;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/** The old desk's widget host: its widgets come in WidgetHostViews, which hand long presses to the desk. */
public class WidgetHost extends AppWidgetHost {

	public WidgetHost(Context context, int hostId) {
		super(context, hostId);
	}

	@Override
	protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
		return new WidgetHostView(context);
	}
}
