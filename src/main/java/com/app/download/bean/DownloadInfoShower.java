/*
 * Builds and fills one download list row. initLayout creates, once per view, a horizontal progress
 * bar filling the row with a relative layout drawn over it in a FrameLayout: a file icon on the
 * left, an action button on the right, and a column between them holding the title above a size
 * and speed line. bindTask then rewrites the row from a DownloadTask, formatting sizes and speed,
 * setting progress, choosing the button text and icon by state and attaching a fresh
 * TaskButtonClickListener. DownloadListAdapter reuses rows, so a row can carry values from an
 * earlier task until bindTask overwrites them.
 */
package com.app.download.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.common.util.ViewUtils;
import com.app.download.res.DownloadIcons;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DownloadInfoShower extends LinearLayout {

	/** 进度条 */
	public ProgressBar progressBar; // loading 条
	/** 下载文件标题视图 */
	public TextView titleView; // 标题
	/** 文件大小大小视图 */
	public TextView sizeView; // 文件大小
	/** 下载速度 */
	public TextView speedView; // 下载速度
	/** 文件图标视图 */
	public ImageView iconView; // 文件图标
	/** 按钮 */
	public Button actionButton;// 按钮
	/** 上下文对象 */
	Context context;

	/**
	 * Both constructors build the child views at once, so the public view fields are usable as
	 * soon as construction returns.
	 */
	public DownloadInfoShower(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}

	public DownloadInfoShower(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}

	private void initLayout() {
		setPadding(0, 1, 0, 1);
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout
				.setLayoutParams(ViewUtils.linearParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
		this.addView(frameLayout);

		// Added first to the FrameLayout, so the bar fills the row underneath the icon, texts and
		// button.
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setProgressDrawable(context.getResources().getDrawable(ViewUtils.getDrawableId(context,
				DownloadIcons.downProgress)));
		progressBar
				.setLayoutParams(ViewUtils.frameParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		frameLayout.addView(progressBar);

		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(ViewUtils.frameParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		frameLayout.addView(relativeLayout);

		iconView = new ImageView(context);
		RelativeLayout.LayoutParams iconParams = ViewUtils.relativeParams(
				40, 40);
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Fixed ids let the text column be placed with RIGHT_OF and LEFT_OF; they only need to
		// differ within this row.
		iconView.setId(12);
		iconView.setLayoutParams(iconParams);
		int padding = (int) ViewUtils.dipToPx(context,
				5F);
		iconView.setPadding(padding, padding, padding, padding);
		relativeLayout.addView(iconView);

		actionButton = new Button(context);
		// A non-focusable button leaves the row able to receive the list's item clicks and long
		// presses.
		actionButton.setFocusable(false);
		actionButton.setId(13);
		RelativeLayout.LayoutParams buttonParams = ViewUtils
				.relativeParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		actionButton.setLayoutParams(buttonParams);
		relativeLayout.addView(actionButton);

		LinearLayout linearLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams columnParams = ViewUtils
				.relativeParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
		columnParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());// 在图标右侧
		columnParams.addRule(RelativeLayout.LEFT_OF, actionButton.getId());// 在按钮左侧
		linearLayout.setLayoutParams(columnParams);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		relativeLayout.addView(linearLayout);

		titleView = new TextView(context);
		titleView.setLayoutParams(ViewUtils.linearParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		linearLayout.addView(titleView);

		LinearLayout sizeLayout = new LinearLayout(context);
		sizeLayout.setLayoutParams(ViewUtils
				.linearParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
		linearLayout.addView(sizeLayout);
		sizeView = new TextView(context);
		// Weight 1 gives the size text the remaining width and pushes the speed text to the right
		// end.
		sizeView.setLayoutParams(ViewUtils
				.weightedLinearParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT, 1.0f));
		sizeLayout.addView(sizeView);
		speedView = new TextView(context);
		speedView.setLayoutParams(ViewUtils.linearParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		sizeLayout.addView(speedView);
		// 显示 文件名称
		titleView.setGravity(Gravity.LEFT);
		titleView.setTextSize(17F);
		titleView.setTextColor(0xff1a4678);
		// 显示 文件的大小
		sizeView.setTextColor(0xff666666);
		// 下载速度
		speedView.setTextColor(0xff666666);
		actionButton.setBackgroundResource(ViewUtils.getDrawableId(context,
				DownloadIcons.bgListButton));
		actionButton.setTextSize(14);
		actionButton.setTextColor(0xff444444);
		actionButton.setText(" 继 续 ");
	}

	/** 绑定数据变化 */
	public void bindTask(DownloadTask task) {
		// A null task leaves the row unchanged.
		if (task != null) {
			DecimalFormat decimalFormat = (DecimalFormat) NumberFormat
					.getInstance();
			decimalFormat.setMaximumFractionDigits(2);
			String sizeStr;
			// 已下载文件大小/文件总大小
			if ((task.getTotalSize() / 1024) < 1024) {
				// The unit comes from the total alone: totals under 1,048,576 bytes use KB, larger
				// ones M for both numbers, so 512,000 of 2,097,152 bytes reads 0.49/2 M.
				sizeStr = decimalFormat.format(task.getDownloadedSize() / 1024.0)
						+ "/"
						+ decimalFormat.format(task.getTotalSize() / 1024.0)
						+ " KB";
			} else {
				sizeStr = decimalFormat.format(task.getDownloadedSize()
						/ (1024.0 * 1024))
						+ "/"
						+ decimalFormat.format(task.getTotalSize()
								/ (1024.0 * 1024)) + " M";
			}
			// 下载速度
			String speedStr = "";

			// Speed is scaled in three bands, so 1536 shows as 1.5KB/S and 3,145,728 as 3MB/S.
			if (task.getSpeed() < 1024) {
				speedStr = decimalFormat.format(task.getSpeed()) + "b/s  ";
			}
			if (task.getSpeed() >= 1024 && task.getSpeed() < (1024 * 1024)) {
				speedStr = decimalFormat.format(task.getSpeed() / 1024.0) + "KB/S  ";
			}

			if (task.getSpeed() >= (1024 * 1024)) {
				speedStr = decimalFormat.format(task.getSpeed() / (1024.0 * 1024)) + "MB/S  ";
			}

			// Bar values are in whole KB; 2,097,152 total and 512,000 downloaded bytes give max
			// 2048 and progress 500.
			progressBar.setMax((int) (task.getTotalSize() / 1024));
			progressBar.setProgress((int) (task.getDownloadedSize() / 1024));
			// Made visible on every bind because a reused row may still be hidden by the finished
			// case below.
			progressBar.setVisibility(View.VISIBLE);
			// A fresh listener per bind makes the button act on the task now shown, not on one
			// bound earlier to this view.
			actionButton.setOnClickListener(new TaskButtonClickListener(this, task));
			// State sets the button label, state icon and third text; only state 8 hides the bar
			// and shows the total size alone.
			switch (task.getState()) {
				case 2: {
					actionButton.setText(" 暂 停 ");
					iconView.setImageResource(ViewUtils.getDrawableId(context,
							DownloadIcons.downStateIng));
					this.setTexts(task.getTitle(), sizeStr, speedStr);
					break;
				}

				case 4: {
					actionButton.setText(" 下 载 ");
					iconView.setImageResource(ViewUtils.getDrawableId(context,
							DownloadIcons.downStateStop));
					// The speed slot shows a waiting text instead of a speed.
					this.setTexts(task.getTitle(), sizeStr, "等待中...   ");
					break;
				}
			
				case 8: {
					actionButton.setText(" 打 开 ");
					iconView.setImageResource(ViewUtils.getDrawableId(context,
							DownloadIcons.downStateFinish));
					progressBar.setVisibility(View.GONE);

					// 文件总大小
					String sizeInRow;
					// Same KB threshold as above, applied to the total only.
					if ((task.getTotalSize() / 1024) < 1024) {
						sizeInRow = decimalFormat.format(task.getTotalSize() / 1024.0)
								+ "KB";
					} else {
						sizeInRow = decimalFormat.format(task.getTotalSize()/ (1024.0 * 1024)) + " M";
					}

					this.setTexts(task.getTitle(), sizeInRow, "下载完成   ");
					break;
				}
			
				case 16: {
					actionButton.setText(" 继 续 ");
					iconView.setImageResource(ViewUtils.getDrawableId(context,
							DownloadIcons.downStateStop));
					this.setTexts(task.getTitle(), sizeStr,
							"下载暂停   ");
					break;
				}
			
				case 32: {
					actionButton.setText(" 继 续 ");
					iconView.setImageResource(ViewUtils.getDrawableId(context,
							DownloadIcons.downStateError));
					this.setTexts(task.getTitle(), sizeStr, "下载出错   ");
					break;
				}
			
				default: {
					actionButton.setText(" 删 除 ");
					// Unknown states get a delete label, matching the default case of
					// TaskButtonClickListener, which deletes the task.
					this.setTexts(task.getTitle(), sizeStr, "未知状态");
					break;
				}
			}
		}
	}

	/**
	 * A null title or size keeps that view's current text.
	 */
	public void setTexts(String title, String size, String speed) {
		// 设置展示文件的名称
		if (title != null) {
			this.titleView.setText(title);
		}
		if (size != null) {
			this.sizeView.setText(size);
		}
		if (size != null) {
			this.speedView.setText(speed);
		}
	}
}
