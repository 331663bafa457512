/*
 * Detail tab page of a theme. It shows size, version, model and time, plus a download progress bar
 * for a remote theme. The details are read from the owning ThemeDetailAct in onPageShown while the
 * loaded flag is false. Both onPageShown and notifyDataChanged refresh the bar through
 * updateProgress. The percent and the bar's visibility are kept in the activity's lastIndex and
 * menuVisibility fields, which the activity and this page share.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.db.AppDatabase;
import com.lx.launcher.download.DownloadTask;
import com.lx.launcher.setting.ThemeDetailAct;

public class ThemeDetailView implements TabPage {

	private View root;
	private TextView sizeTv, versionTv, modelTv, timeTv, designerTv,
			shareInfoTv;
	private Button actionBtn;
	public ProgressBar pbPercent;
	private boolean readOnly;

	final ThemeDetailAct activity;
	private boolean loaded;

	public ThemeDetailView(ThemeDetailAct activity, boolean readOnly) {
		this.activity = activity;
		this.readOnly = readOnly;
		root = LayoutInflater.from(activity).inflate(
				R.layout.layout_theme_detail, null);
		sizeTv = (TextView) root.findViewById(R.id.size);
		versionTv = (TextView) root.findViewById(R.id.version);
		modelTv = (TextView) root.findViewById(R.id.model);
		timeTv = (TextView) root.findViewById(R.id.time);
		designerTv = (TextView) root.findViewById(R.id.designer);
		shareInfoTv = (TextView) root.findViewById(R.id.tv_share_info);
		actionBtn = (Button) root.findViewById(R.id.btn1);
		View detailView = root.findViewById(R.id.layout_theme_detail);

		pbPercent = (ProgressBar) root.findViewById(R.id.pb_percent);
		pbPercent.setProgressDrawable(activity.getResources().getDrawable(
				R.drawable.progress_style_orange));

		int color = activity.textColor;
		sizeTv.setTextColor(color);
		versionTv.setTextColor(color);
		modelTv.setTextColor(color);
		timeTv.setTextColor(color);
		designerTv.setTextColor(color);
		shareInfoTv.setTextColor(color);
		actionBtn.setTextColor(color);
		detailView.setBackgroundColor(this.activity.getBottomColor());

		// Read-only pages hide the share info text and the action button; editable pages give the
		// button the themed background and the share listener.
		if (readOnly) {
			shareInfoTv.setVisibility(View.INVISIBLE);
			actionBtn.setVisibility(View.INVISIBLE);
		} else {
			actionBtn.setBackgroundResource(activity.getButtonBackground());
			actionBtn.setOnClickListener(new ShowDetailClickListener(this));
		}

		// This line runs in both branches, so the action button ends up invisible either way; when
		// the page is editable, its listener stays attached.
		actionBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public View getView() {
		return root;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public LinearLayout[] getToolbarButtons() {
		return null;
	}

	@Override
	public void onPageShown() {
		if (!loaded) {
			String[] details = activity.getThemeDetails();
			// With null details, no text view is filled and the progress bar is left as it is.
			if (details != null) {
				sizeTv.setText(String.format(
						activity.getString(R.string.theme_dt_size), details[0]));
				versionTv.setText(String.format(
						activity.getString(R.string.theme_dt_version),
						details[1]));
				modelTv.setText(String.format(
						activity.getString(R.string.theme_dt_model),
						details[2]));
				timeTv.setText(String.format(
						activity.getString(R.string.theme_dt_time), details[3]));
				updateProgress();
			}
		}
	}

	/**
	 * Recomputes the bar from the stored download task; nothing happens while the activity has no
	 * themeInfo.
	 */
	private void updateProgress() {
		final int maxProgress = 99;
		if (activity.themeInfo != null) {
			// Local themes only hide the bar and keep the previous lastIndex.
			if (!activity.isRemoteTheme()) {
				activity.menuVisibility = View.INVISIBLE;
				pbPercent.setVisibility(activity.menuVisibility);
			} else {
				activity.lastIndex = 0;
				String key = activity.themeInfo.themeKey;
				DownloadTask task = AppDatabase.getInstance().getFromKey(key);

				// Task state 8 hides the bar and any other state shows it, but the percent rules
				// below can hide it again.
				if (task.getState() != 8) {
					activity.menuVisibility = View.VISIBLE;
				} else {
					activity.menuVisibility = View.INVISIBLE;
				}
				if (task.getTotalSize() > 0) {
					// Percent downloaded, clamped to 0..99: 50 of 200 gives 25, and a finished 200
					// of 200 gives 100, which is stored as 99. With no total size the percent
					// stays 0.
					activity.lastIndex = (int) (100 * task.getDownloadedSize() / task
							.getTotalSize());
					activity.lastIndex = activity.lastIndex <= maxProgress ? activity.lastIndex
							: maxProgress;
					if (activity.lastIndex < 0) {
						activity.lastIndex = 0;
					}
				}
				// Below 1 percent, the bar is hidden unless the task state is 2.
				if (activity.lastIndex < 1) {
					if (task.getState() != 2) {
						activity.menuVisibility = View.INVISIBLE;
					}
				}
				pbPercent.setProgress(activity.lastIndex);
				pbPercent.setVisibility(activity.menuVisibility);
			}
		}
	}

	@Override
	public void notifyDataChanged() {
		updateProgress();
	}

	@Override
	public boolean isHeaderHidden() {
		return false;
	}
}
