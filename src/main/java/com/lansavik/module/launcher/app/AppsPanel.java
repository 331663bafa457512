/*
 * Builds its views in code when attached: a vertical layout with a search field above a ListView,
 * added to the given parent. It keeps two lists. apps holds every known app, sorted; shown holds
 * the subset that filter picks by visibility setting and by the lower-cased query. The adapter
 * reads only shown, so every change to apps or to query goes through filter. A tap starts the
 * entry at the tapped position in shown.
 */
package com.lansavik.module.launcher.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.LauncherModel;
import com.lansavik.module.launcher.R;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.modules.configure.AppListConfig;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.configure.event.AppListChangeEvent;
import com.lansavik.module.app.applist.AppListManager;
import com.lansavik.modules.config.ConfigModule;
import com.lansavik.modules.configure.event.SearchChangeEvent;
import com.lansavik.modules.launcher.model.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * The app drawer on the launcher's second screen: a search field over the list of installed
 * launchable apps, sorted by label, less those hidden in the app settings. A tap starts the app.
 */
public class AppsPanel {
    private final WpLauncher launcher;
    /**
     * All known apps, re-sorted after each setApps.
     */
    private final ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
    /**
     * What the list displays; filter rebuilds it, and row positions index into it.
     */
    private final ArrayList<AppInfo> shown = new ArrayList<AppInfo>();
    private ViewGroup root;
    private LinearLayout content;
    private EditText searchView;
    private ListView listView;
    private AppAdapter adapter;
    /**
     * Trimmed, lower-cased search text; empty means no text filter.
     */
    private String query = "";

    public AppsPanel(WpLauncher launcher) {
        this.launcher = launcher;
    }

    /**
     * With a null parent no views are built; the methods below check their views for null.
     */
    public void attach(ViewGroup parent) {
        root = parent;
        if (root == null) {
            return;
        }
        content = new LinearLayout(launcher);
        content.setOrientation(LinearLayout.VERTICAL);

        searchView = new EditText(launcher);
        searchView.setSingleLine(true);
        searchView.setHint(R.string.launcher_app_search_hint);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is lowered with the default locale, the same one filter uses for
                // labels, so matching ignores case.
                query = s.toString().trim().toLowerCase(Locale.getDefault());
                filter();
            }
        });
        content.addView(searchView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(launcher);
        adapter = new AppAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startApp(shown.get(position));
            }
        });
        // Height 0 with weight 1 lets the list fill whatever space the search field leaves.
        content.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        root.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Apps the model already cached are shown at once. They are copied into a new list, so
        // later changes to the cache don't touch this panel's list.
        if (!LauncherModel.cachedApps.isEmpty()) {
            setApps(new ArrayList<AppInfo>(LauncherModel.cachedApps), true);
        }
        // Background and search-field visibility come from the current settings, and
        // onSearchChanged also runs the first filter.
        onWallpaperModeChanged();
        onSearchChanged(null);
    }

    /**
     * Removes the content from the parent. The other view fields keep their objects, and attach
     * builds new ones.
     */
    public void release() {
        if (root != null && content != null) {
            root.removeView(content);
        }
        content = null;
        root = null;
    }

    /** With replace the list becomes these apps; otherwise they are added to it. */
    public void setApps(ArrayList<AppInfo> appInfos, boolean replace) {
        // Without replace, entries equal to incoming ones are removed first, so an update replaces
        // rather than duplicates; e.g. list A,B plus A',C (A' equal to A) gives A',B,C.
        if (replace) {
            apps.clear();
        } else {
            apps.removeAll(appInfos);
        }
        apps.addAll(appInfos);
        Collections.sort(apps);
        filter();
    }

    public void removeApps(ArrayList<AppInfo> appInfos) {
        if (appInfos != null) {
            apps.removeAll(appInfos);
            filter();
        }
    }

    /** A forced change reloads the apps from the PackageManager. */
    public void onAppListChanged(AppListChangeEvent event) {
        LauncherModel model = launcher.getModel();
        if (model != null) {
            // A null event, or one without force, calls loadApps(false).
            model.loadApps(event != null && event.isForceReload());
        }
    }

    /** The search settings changed: the search field shows as the "search box in app list" setting says. */
    public void onSearchChanged(SearchChangeEvent event) {
        ConfigModule config = ServiceLocator.getModule("configure", ConfigModule.class);
        if (searchView != null && config != null) {
            searchView.setVisibility(config.isAppSearchEnabled() ? View.VISIBLE : View.GONE);
        }
        // Filtering runs even when the field is hidden, so a query left in it still applies.
        filter();
    }

    /** The app-list settings changed: the rows are drawn again in their colours. */
    public void onConfigChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Leaving the drawer clears the search and returns the list to its top. */
    public void onHidden() {
        // Clearing the text fires the watcher, which empties query and filters again.
        if (searchView != null && searchView.length() > 0) {
            searchView.setText("");
        }
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    /** The search results count as an overlay over the app list. */
    public boolean isOverlayShowing() {
        return !TextUtils.isEmpty(query);
    }

    /** The drawer stays in front while a search is being made. */
    public boolean isKeepingScreen() {
        return isOverlayShowing();
    }

    /**
     * Pads the content by the system bar heights so the search field and the last rows clear the
     * bars.
     */
    public void setSystemBarInsets(int top, int bottom) {
        if (content != null) {
            content.setPadding(0, top, 0, bottom);
        }
    }

    /** The drawer opens no screens for a result. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Over the wallpaper the drawer is see-through; otherwise it takes the background colour. */
    public void onWallpaperModeChanged() {
        if (content == null) {
            return;
        }
        LockConfig config = ServiceLocator.getModule("configure", LockConfig.class);
        // A missing config counts as wallpaper mode.
        if (config == null || config.isWallpaperBackground()) {
            content.setBackgroundColor(Color.TRANSPARENT);
        } else {
            content.setBackgroundColor(config.getBackgroundColor());
        }
    }

    /**
     * Rebuilds shown from apps. Hidden apps are dropped first; then, with a query, only labels
     * containing it survive. E.g. query "ma" keeps "Maps" and "Gmail" but not "Music". Apps with a
     * null label show only when the query is empty.
     */
    private void filter() {
        shown.clear();
        AppListManager settings = AppListManager.getInstance(launcher);
        for (AppInfo app : apps) {
            // Visibility is looked up by package name, so all entries of one package share the
            // same setting.
            if (!settings.getSetting(app.packageName).isVisible()) {
                continue;
            }
            if (query.length() == 0 || (app.label != null
                    && app.label.toLowerCase(Locale.getDefault()).contains(query))) {
                shown.add(app);
            }
        }
        // The adapter is null before attach; apps and shown are still kept up to date.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void startApp(AppInfo app) {
        // The app's own intent wins; an app with only a component gets a standard launcher intent.
        Intent intent = app.intent;
        if (intent == null && app.component != null) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(app.component);
        }
        if (intent == null) {
            return;
        }
        // Copies the intent so the added flags don't change the one stored in AppInfo.
        intent = new Intent(intent);
        // Opens the app in its own task rather than on top of the launcher's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            launcher.startActivity(intent);
            // The launch count rises only after startActivity returns without throwing.
            app.launchCount++;
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught; the toast names the app's label.
            launcher.showToast(launcher.getString(R.string.launcher_cannot_find_app, app.label));
        }
    }

    private class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public AppInfo getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions in shown, so they change whenever the filter changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built once and then recycled. Child 0 is the icon and child 1 the label,
            // the indexes used below.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                int pad = dp(8);
                row = new LinearLayout(launcher);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(pad, pad, pad, pad);
                ImageView icon = new ImageView(launcher);
                row.addView(icon, new LinearLayout.LayoutParams(dp(40), dp(40)));
                TextView label = new TextView(launcher);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                label.setPadding(pad * 2, 0, 0, 0);
                row.addView(label, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            AppInfo app = shown.get(position);
            // Colours are read each time a row binds, so notifyDataSetChanged after a settings
            // change recolours the visible rows.
            AppListConfig colours = ServiceLocator.getModule("configure", AppListConfig.class);
            ((TextView) row.getChildAt(1)).setTextColor(colours.getFontColor());
            row.getChildAt(0).setBackgroundColor(colours.getIconBgColor());
            ((TextView) row.getChildAt(1)).setText(app.label);
            ((ImageView) row.getChildAt(0)).setImageDrawable(loadIcon(app));
            return row;
        }

        private Drawable loadIcon(AppInfo app) {
            // Without a component there is no icon, and a missing activity also gives null; either
            // way the row has no image.
            if (app.component == null) {
                return null;
            }
            try {
                return launcher.getPackageManager().getActivityIcon(app.component);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        /**
         * Converts dp to whole pixels by truncation, e.g. at density 1.5, 8 dp gives 12 px and 40
         * dp gives 60.
         */
        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    launcher.getResources().getDisplayMetrics());
        }
    }
}
