package com.lx.launcher.entity;

import android.content.Context;

import com.lx.launcher.util.MyCallback;
import com.lx.launcher.util.Share;
import com.lx.launcher.util.ToolClass;
import com.lx.launcher.views.CellView;

import java.util.Calendar;

/**
 * The old desk's clock tile: a two by two tile of the four-text kind with the time above and the
 * weekday and date below, refreshed by ToolClass's clock.
 */
public class TimeCellView {

	private final CellView mCellView;

	public TimeCellView(Context context, int cellX, int cellY) {
		mCellView = new CellView(context, Share.SIZE_TWO_TWO, Share.TYPE_FOUR_TEXT, cellX, cellY);
		mCellView.screenID = "timeCellView";
		final Context con = context;
		ToolClass.getInstance().getTime(new MyCallback() {
			@Override
			public void callback(Object... obj) {
				// "yyyy#MM#dd#kk:mm#ss"
				String[] time = ((String) obj[0]).split("#");
				ToolClass tool = ToolClass.getInstance();
				int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
				mCellView.getmTextTopLeft().setText(time[3]);
				mCellView.getmTextBottomLeft().setText(tool.getWeek(week, con));
				mCellView.getmTextBottomRight().setText(Integer.parseInt(time[1]) + "/" + Integer.parseInt(time[2]));
			}
		});
	}

	public CellView getmCellView() {
		return mCellView;
	}
}
