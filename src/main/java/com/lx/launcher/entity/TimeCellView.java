package com.lx.launcher.entity;

import android.content.Context;
import android.text.format.DateFormat;

import com.lx.launcher.util.Share;
import com.lx.launcher.util.ToolClass;
import com.lx.launcher.view.TimeCellUpdater;
import com.lx.launcher.views.CellView;

import java.util.Calendar;

/**
 * The old desk's clock tile: a two by two tile of the four-text kind with the time above and the
 * weekday and date below, refreshed by its updateTask while the tile is on screen.
 */
public class TimeCellView {

	private final CellView mCellView;
	private final Context mContext;

	/** Shows the time and posts itself again; it starts once the tile is shown. */
	public final Runnable updateTask = new TimeCellUpdater(this);

	public TimeCellView(Context context, int cellX, int cellY) {
		mContext = context;
		mCellView = new CellView(context, Share.SIZE_TWO_TWO, Share.TYPE_FOUR_TEXT, cellX, cellY);
		mCellView.screenID = "timeCellView";
		mCellView.post(updateTask);
	}

	/** Sets the time, the weekday and month/day of now on the tile. */
	public void updateTime() {
		Calendar now = Calendar.getInstance();
		mCellView.getmTextTopLeft().setText(DateFormat.format("kk:mm", now));
		mCellView.getmTextBottomLeft().setText(ToolClass.getInstance().getWeek(now.get(Calendar.DAY_OF_WEEK) - 1, mContext));
		mCellView.getmTextBottomRight().setText((now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH));
	}

	public boolean postDelayed(Runnable action, long delayMillis) {
		return mCellView.postDelayed(action, delayMillis);
	}

	public CellView getmCellView() {
		return mCellView;
	}
}
