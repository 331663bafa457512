/*
 * Grid screen listing launcher apps, either for hiding them (mode 0, the default) or, when started
 * with the "TYPE" extra set to 1, for choosing an app to bind to a tile. setupViews injects
 * modules, reads the mode, starts LoadAppsTask and builds HideAppAdapter over appList. The OK item
 * and, in mode 0, the back key go through commitHiddenApps, which needs at least one entry in
 * selectedApps and then runs HideAppsTask when the launcher module is present.
 */
package com.lansavik.module.configure.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lansavik.baseui.adapter.ItemAdapter;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.inject.core.Injector;
import com.lansavik.inject.core.NamedInject;
import com.lansavik.module.configure.R;
import com.lansavik.baseui.view.wp8.WpGridView;
import com.lansavik.modules.eventnotify.EventNotifyModule;
import com.lansavik.modules.launcher.LauncherModule;
import com.lansavik.modules.launcher.model.AppInfoModel;
import com.lansavik.modules.launcher.model.AppInfo;

import java.util.ArrayList;

public class HideAppActivity extends BaseWpActivity {
    WpGridView appGrid;
    AppInfoModel appModel;
    ItemAdapter<AppInfo> appAdapter;
    ArrayList<AppInfo> appList = new ArrayList<>();
    ArrayList<AppInfo> selectedApps = new ArrayList<>();

    boolean changed = false;
    /**
     * 0 is hide mode, 1 is bind-to-tile mode; a missing intent or extra leaves 0.
     */
    int mode = 0;
    SparseIntArray selectionStates;
    TextView tipView;

    @Override
	protected void setupViews() {
		setContentView(R.layout.layout_hide_app);
		Injector.inject(this,HideAppActivity.class);
		setTitle("应用设置");
		Intent intent=getIntent();
		if(intent!=null){
			mode=intent.getIntExtra("TYPE", 0);
		}
        appModel = new AppInfoModel(this);
        // The task starts before the adapter is built; the adapter is given the same appList
        // object the task works with.
        loadApps();
        appGrid = (WpGridView) findViewById(R.id.grid_app_list);
        appAdapter = new HideAppAdapter(this, this, appList, R.layout.item_hide_app);
        appGrid.setOnItemClickListener(new AppItemClickListener(this));
        tipView = (TextView) findView(R.id.hide_tip);
        if (mode == 1) {
        	tipView.setText("选择您想绑定该磁贴的应用");
		}
    }

    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater inflater) {
        if (menu.findItem(R.id.menu_ok) == null) {
            inflater.inflate(R.menu.menu_hide_app, menu);
        }
        return super.onCreateWpMenu(menu, inflater);
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem wpMenuItem) {
        int id = wpMenuItem.getItemId();
        if (id == R.id.menu_ok) {
            commitHiddenApps();
        } else if (id == R.id.menu_cancel) {
            finish();
        } else {
            return super.onWpItemSelected(wpMenuItem);
        }
        return true;
    }

    private void loadApps() {
        new LoadAppsTask(this).start();
    }

    /**
     * True for preinstalled apps and for system apps that were later updated.
     */
    public boolean isSystemApp(ResolveInfo resolveInfo) {

        return (resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                || (resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    @NamedInject(name = "eventNotify")
    EventNotifyModule eventNotifier;

    @NamedInject(name = "launcher")
    LauncherModule launcherModule;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; in mode 1 it does nothing, and in mode 0 it only commits.
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	if (mode==0) {
				commitHiddenApps();
			}
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void commitHiddenApps() {
        // With nothing selected the user gets a toast and stays on the screen.
        if(selectedApps.size() < 1){
        	showToast("请选择需要隐藏的应用！");
            return;
        }
        if(launcherModule != null && mode == 0) {
        	new HideAppsTask(this).execute();
        }
    }
}
