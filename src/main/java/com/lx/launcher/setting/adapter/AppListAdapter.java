package com.lx.launcher.setting.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lx.launcher.cell.AppCell;
import com.lx.launcher.cell.FolderInfo;
import com.talnotor.app.model.AppInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The folder's app picker: every app with a check box, the folder's own apps checked. The apps
 * the user hid show only after showHiddenApps; filter narrows the list (0 all, 1 the user's own,
 * 2 system apps, 3 apps launched before, 4 hidden apps).
 */
public class AppListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<AppInfo> apps;
	private final ArrayList<AppInfo> shown = new ArrayList<AppInfo>();
	/** The checked apps by component, with the folder's cell where it had one. */
	private final LinkedHashMap<ComponentName, AppCell> checked = new LinkedHashMap<ComponentName, AppCell>();
	private boolean hiddenShown;
	private int filter;

	public AppListAdapter(Context context, ArrayList<AppInfo> apps, FolderInfo folder, boolean showHidden) {
		this.context = context;
		this.apps = apps;
		this.hiddenShown = showHidden;
		if (folder != null) {
			for (AppCell cell : folder.contents) {
				if (cell.intent != null && cell.intent.getComponent() != null) {
					checked.put(cell.intent.getComponent(), cell);
				}
			}
		}
		filter(0);
	}

	public void showHiddenApps() {
		hiddenShown = true;
		filter(4);
	}

	/** Shows the apps of one filter (see the class comment); hidden apps only once shown. */
	public void filter(int which) {
		filter = which;
		shown.clear();
		for (AppInfo app : apps) {
			boolean hidden = app.visible == 0;
			boolean pass = which == 1 ? app.isSystem == 0 : which == 2 ? app.isSystem != 0
					: which == 3 ? app.launchCount > 0 : which != 4 || hidden;
			if (pass && (!hidden || hiddenShown)) {
				shown.add(app);
			}
		}
		notifyDataSetChanged();
	}

	/** The checked apps as the folder's cells: kept cells stay as they were, new apps get new cells. */
	public ArrayList<AppCell> getSelectedApps() {
		ArrayList<AppCell> cells = new ArrayList<AppCell>();
		for (java.util.Map.Entry<ComponentName, AppCell> e : checked.entrySet()) {
			AppCell cell = e.getValue();
			if (cell == null) {
				cell = new AppCell();
				for (AppInfo app : apps) {
					if (e.getKey().equals(app.componentName)) {
						cell.intent = app.intent;
						cell.title = app.title;
						cell.appName = app.title;
					}
				}
			}
			cells.add(cell);
		}
		return cells;
	}

	public void release() {
		shown.clear();
	}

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppInfo app = getItem(position);
		CheckBox row = new CheckBox(context);
		row.setText(app.title);
		row.setTextColor(0xff000000);
		row.setPadding(10, 15, 10, 15);
		row.setChecked(checked.containsKey(app.componentName));
		row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					checked.put(app.componentName, null);
				} else {
					checked.remove(app.componentName);
				}
			}
		});
		return row;
	}
}
