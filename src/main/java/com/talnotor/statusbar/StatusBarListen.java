package com.talnotor.statusbar;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lx.launcher.R;
import com.lx.launcher.setting.ViewPageAct;
import com.lx.launcher.view.LoadingText;

import java.util.ArrayList;

/**
 * The apps whose notifications the status bar follows: every installed app, monitored ones
 * first, each with a switch and, once tapped open, the boxes for where its notifications show
 * (state, toast, tile, lock). AppLoader reads the apps off the main thread and posts back.
 */
public class StatusBarListen extends ViewPageAct {

    ArrayList<AppInfo> appList;
    final AppComparator comparator = new AppComparator(this);
    final Handler handler = new Handler();
    boolean lightTheme;
    AppListAdapter adapter;
    View expandedView;

    private FrameLayout content;
    private ListView listView;
    private LoadingText loadingText;

    @Override
    protected void initContent() {
        titleBar.setText(getString(R.string.notification_app));
        lightTheme = settings.getThemeStyle() == 0;
        content = new FrameLayout(this);
        loadingText = new LoadingText(this);
        loadingText.setLoadingText(getString(R.string.loading_text), textColor);
        content.addView(loadingText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        loadingText.startLoading();
        addPage(getString(R.string.notification_app), content);
        new Thread(new AppLoader(this)).start();
    }

    /** Builds the list over appList; runs on the main thread before the apps arrive. */
    final void initViews() {
        listView = new ListView(this);
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        listView.setVisibility(View.GONE);
        adapter = new AppListAdapter(this, this, settings.getFitColor());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListItemClickListener(this));
        content.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** Shows the list in place of the loading text once the apps are read. */
    final void updateItemVisibility() {
        loadingText.stopLoading();
        loadingText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
}
