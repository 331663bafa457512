/*
 * Binds the shared app list to rows that each have an icon, a label, a master switch and four
 * option checkboxes. All rows share one click listener for the boxes and one listener for the
 * switch. Each row caches its views in a ViewHolder. That holder is set as the tag on the switch
 * and on every checkbox, so the listeners can find which AppInfo was touched. A row's checked
 * state is read from MonitorAppManager each time the row is bound, as a bit mask: 1 tile, 2 toast,
 * 4 state, 8 lock.
 */
package com.talnotor.statusbar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.views.SeekButton;
import com.lx.launcher.setting.view.SeekButtonListener;

import java.util.Collections;

class AppListAdapter extends BaseAdapter {

	final StatusBarListen activity;
	LayoutInflater inflater;
	/**
	 * Passed to each switch through setFitColor when a row is first inflated.
	 */
	int fitColor;
	/**
	 * A single instance serves every checkbox in every row, because each box carries its row's
	 * holder as a tag.
	 */
	View.OnClickListener checkListener = new CheckClickListener(this);
	SeekButtonListener switchListener = new SwitchChangeListener(this);

	public AppListAdapter(StatusBarListen activity, Context context,
			int themeFitColor) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.fitColor = themeFitColor;
	}

	/**
	 * Re-sorts the activity's list in place with its comparator (checked first, then by label).
	 * The caller must still refresh the view. A null or empty list is left alone.
	 */
	public void sortItems() {
		if ((activity.appList == null) || (activity.appList.isEmpty()))
			return;
		Collections.sort(activity.appList, activity.comparator);
	}

	@Override
	public int getCount() {
		return activity.appList == null ? 0 : activity.appList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever sortItems reorders the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int level;
		// Rows are inflated and wired only once. Recycled rows reuse the listeners and colours,
		// and only the per-item data below is rebound.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_app_listen, null);
			holder = new ViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_image);
			holder.title = (TextView) convertView.findViewById(R.id.item_text);
			holder.toggle = (SeekButton) convertView
					.findViewById(R.id.item_check);
			holder.stateCheck = (CheckBox) convertView
					.findViewById(R.id.check_state);
			holder.toastCheck = (CheckBox) convertView
					.findViewById(R.id.check_toast);
			holder.tileCheck = (CheckBox) convertView
					.findViewById(R.id.check_tile);
			holder.lockCheck = (CheckBox) convertView
					.findViewById(R.id.check_lock);
			holder.container = convertView.findViewById(R.id.layout_check);
			// Colours follow the theme: black text and the black switch for light, white otherwise.
			holder.title.setTextColor(activity.lightTheme ? Color.BLACK : Color.WHITE);
			holder.toggle.setOnTouchOverListener(switchListener);
			holder.toggle.setThemeColor(activity.lightTheme ? SeekButton.THEME_BLACK : SeekButton.THEME_WHITE);
			// The switch and the boxes are made non-focusable so that a tap on the row body still
			// reaches the list's item click listener.
			holder.toggle.setFocusableInTouchMode(false);
			holder.toggle.setFitColor(fitColor);
			holder.toggle.setFocusable(false);
			holder.stateCheck.setOnClickListener(checkListener);
			holder.toastCheck.setOnClickListener(checkListener);
			holder.tileCheck.setOnClickListener(checkListener);
			holder.lockCheck.setOnClickListener(checkListener);
			holder.stateCheck.setFocusable(false);
			holder.toastCheck.setFocusable(false);
			holder.tileCheck.setFocusable(false);
			holder.lockCheck.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppInfo appInfo = activity.appList.get(position);
		holder.icon.setImageDrawable(appInfo.icon);
		holder.title.setText(appInfo.label);
		holder.info = appInfo;
		// The level is read fresh on every bind, so the boxes always match the stored mask and not
		// a stale value on the AppInfo.
		level = MonitorAppManager.getInstance(activity).getLevel(
				appInfo.packageName);
		// Every bind collapses the option row, so a recycled row never shows another item's
		// expanded options.
		holder.container.setVisibility(View.GONE);
		// Each box tests its own bit. For example, level 13 (8+4+1) checks state, tile and lock
		// and leaves toast clear.
		holder.stateCheck.setChecked((level & 4) != 0);
		holder.toastCheck.setChecked((level & 2) != 0);
		holder.tileCheck.setChecked((level & 1) != 0);
		holder.lockCheck.setChecked((level & 8) != 0);
		// The switch shows on whenever any bit is set.
		holder.toggle.setState(level != 0);
		// Tags are reset on each bind because recycled views would otherwise still point at the
		// holder's previous AppInfo.
		holder.toggle.setTag(holder);
		holder.stateCheck.setTag(holder);
		holder.toastCheck.setTag(holder);
		holder.tileCheck.setTag(holder);
		holder.lockCheck.setTag(holder);
		return convertView;
	}

}
