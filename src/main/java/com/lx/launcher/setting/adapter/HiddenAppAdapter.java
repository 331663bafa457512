package com.lx.launcher.setting.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.R;
import com.talnotor.app.model.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app picker's list: one row per app (its icon and label), the apps the user hid only while
 * hidden apps are shown. With shortcuts offered the first row opens the shortcut picker; in
 * multi-select mode each row has a check box and getSelected gives the checked apps.
 */
public class HiddenAppAdapter extends BaseAdapter {

	private final Context context;
	private final boolean multiSelect;
	private final int shortCutType;
	private final ArrayList<AppInfo> shown = new ArrayList<AppInfo>();
	private final Set<ComponentName> selected = new LinkedHashSet<ComponentName>();
	private final HashMap<ComponentName, Drawable> icons = new HashMap<ComponentName, Drawable>();

	public HiddenAppAdapter(Context context, ArrayList<AppInfo> apps, boolean multiSelect,
			boolean batchAdd, int shortCutType, boolean setPwd) {
		this.context = context;
		this.multiSelect = multiSelect || batchAdd;
		this.shortCutType = shortCutType;
		updateApps(apps, false);
	}

	/** Shows the apps again, the hidden ones too when showHidden is set. */
	public void updateApps(ArrayList<AppInfo> apps, boolean showHidden) {
		shown.clear();
		for (AppInfo app : apps) {
			if (showHidden || app.visible != 0) {
				shown.add(app);
			}
		}
	}

	/** The checked apps' components, flattened, in the order they were checked. */
	public String[] getSelected() {
		String[] names = new String[selected.size()];
		int i = 0;
		for (ComponentName name : selected) {
			names[i++] = name.flattenToString();
		}
		return names;
	}

	public void release() {
		icons.clear();
		shown.clear();
	}

	private int offset() {
		return shortCutType > 0 ? 1 : 0;
	}

	@Override
	public int getCount() {
		return shown.size() + offset();
	}

	/** The app of the row; null for the shortcut row. */
	@Override
	public AppInfo getItem(int position) {
		return position < offset() ? null : shown.get(position - offset());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private Drawable icon(AppInfo app) {
		if (app.customIcon != null) {
			return new BitmapDrawable(context.getResources(), app.customIcon);
		}
		Drawable icon = icons.get(app.componentName);
		if (icon == null && app.componentName != null) {
			try {
				icon = context.getPackageManager().getActivityIcon(app.componentName);
			} catch (PackageManager.NameNotFoundException e) {
				icon = context.getPackageManager().getDefaultActivityIcon();
			}
			icons.put(app.componentName, icon);
		}
		return icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(10, 10, 10, 10);
		ImageView iconView = new ImageView(context);
		row.addView(iconView, new LinearLayout.LayoutParams(48, 48));
		TextView label = new TextView(context);
		label.setTextSize(18);
		label.setPadding(15, 0, 0, 0);
		row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		final AppInfo app = getItem(position);
		if (app == null) {
			label.setText(R.string.title_select_shortcut);
			return row;
		}
		label.setText(app.title);
		iconView.setImageDrawable(icon(app));
		if (multiSelect && app.componentName != null) {
			CheckBox check = new CheckBox(context);
			check.setChecked(selected.contains(app.componentName));
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					if (checked) {
						selected.add(app.componentName);
					} else {
						selected.remove(app.componentName);
					}
				}
			});
			row.addView(check);
		}
		return row;
	}
}
