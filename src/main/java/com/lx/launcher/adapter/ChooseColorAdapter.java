/*
 * Shows named colours as rows, each with a swatch and its name. Callers may pass their own list. A
 * null list is replaced by the list from ToolClass.getTenColor, so colorList is non-null after
 * construction unless setColorList later stores null.
 */
package com.lx.launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.entity.ColorInfo;
import com.lx.launcher.util.ToolClass;

import java.util.ArrayList;

public class ChooseColorAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ColorInfo> colorList;

	public ChooseColorAdapter(Context con, ArrayList<ColorInfo> colors) {
		mContext = con;
		colorList = colors;
		if (colorList == null) {
			colorList = ToolClass.getInstance().getTenColor(mContext);
		}
	}

	@Override
	public int getCount() {

		// The row count follows colorList, which setColorList can swap out. After a swap,
		// notifyDataSetChanged is needed for the list to redraw.
		return colorList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_preview_listview_item, null);
			holder = new ViewHolder();
			holder.color = (FrameLayout) convertView
					.findViewById(R.id.preview_listview_item_color);
			holder.tv = (TextView) convertView
					.findViewById(R.id.preview_listview_item_icon_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ColorInfo color = colorList.get(position);
		// The colour value and name are rebound on every call, so recycled rows always match the
		// current position.
		holder.color.setBackgroundColor(color.getColorValue());
		holder.tv.setText(color.getColorName());
		return convertView;
	}

	class ViewHolder {
		public FrameLayout color;
		public TextView tv;
	}

	public ArrayList<ColorInfo> getColorList() {
		return colorList;
	}

	public void setColorList(ArrayList<ColorInfo> colorList) {
		this.colorList = colorList;
	}

}
