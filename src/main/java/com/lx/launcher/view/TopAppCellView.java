package com.lx.launcher.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Random;

/**
 * A tile of app icons in rows and columns that flip in and out by turns: refresh mode 1 flips the
 * whole tile around its first icon, other modes flip one icon of each row. The icons are those of
 * the apps the launcher lists.
 */
public class TopAppCellView extends FrameLayout {

	final Context context;
	final int columns;
	final int rows;
	final int refreshMode;
	final Handler handler = new TopAppCellHandler(this);
	final LinearLayout iconContainer;
	int flipCount;
	boolean flipping;
	private final Random random = new Random();
	private final List<ResolveInfo> apps;
	private int nextApp;

	public TopAppCellView(Context context, int columns, int rows, int refreshMode) {
		super(context);
		this.context = context;
		this.columns = columns;
		this.rows = rows;
		this.refreshMode = refreshMode;
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		apps = context.getPackageManager().queryIntentActivities(launcher, 0);
		iconContainer = new LinearLayout(context);
		iconContainer.setOrientation(LinearLayout.VERTICAL);
		for (int r = 0; r < rows; r++) {
			LinearLayout row = new LinearLayout(context);
			for (int c = 0; c < columns; c++) {
				TopAppIconView icon = new TopAppIconView(this, context);
				icon.selected = true;
				icon.setThumbnail(getImageBitmap(), false);
				row.addView(icon, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
			iconContainer.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		addView(iconContainer);
	}

	/** Flips the icons count times, one flip every few seconds. */
	public void startFlip(int count) {
		flipCount = count;
		if (!flipping) {
			flipping = true;
			handler.sendEmptyMessage(0);
		}
	}

	int randomInt(int bound) {
		return random.nextInt(bound);
	}

	/** The icon of the next listed app, in turn; null when there is none. */
	Bitmap getImageBitmap() {
		if (apps.isEmpty()) {
			return null;
		}
		ResolveInfo info = apps.get(nextApp++ % apps.size());
		PackageManager pm = context.getPackageManager();
		Drawable icon;
		try {
			icon = pm.getActivityIcon(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		if (icon instanceof BitmapDrawable) {
			return ((BitmapDrawable) icon).getBitmap();
		}
		int size = Math.max(icon.getIntrinsicWidth(), 1);
		Bitmap bitmap = Bitmap.createBitmap(size, Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		icon.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(0);
		flipping = false;
		super.onDetachedFromWindow();
	}
}
