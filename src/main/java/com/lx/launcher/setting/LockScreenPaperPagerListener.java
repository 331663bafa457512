/*
 * Moves the paper detail screen one page forward (refresh) or back (goBack) over paperList and
 * imageViews, which share indexes. Each move clamps the index and updates the current paper and
 * view. It then loads that page with mode 1, frees the bitmap two pages away in the opposite
 * direction, and preloads the next page ahead with mode 3. This keeps bitmaps only on pages near
 * the current one.
 */
package com.lx.launcher.setting;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.lx.launcher.setting.model.DownloadItem;
import com.lx.launcher.view.MyImageView;
import com.lx.launcher.view.TabPage;

class LockScreenPaperPagerListener implements TabPage {
	final LockScreenPaperDetailAct activity;

	LockScreenPaperPagerListener(LockScreenPaperDetailAct activity) {
		this.activity = activity;
	}

	public void refresh() {
		activity.currentIndex = activity.currentIndex + 1;
		// At the last page the index stays put and the same page is loaded again.
		if (activity.currentIndex >= activity.paperList.size())
			activity.currentIndex = activity.paperList.size() - 1;
		activity.currentImageView = (MyImageView) activity.imageViews.get(activity.currentIndex);
		activity.currentPaper = activity.paperList.get(activity.currentIndex);
		activity.loadPaper(activity.currentPaper, activity.currentImageView, 1);
		// Example with five papers: moving from 2 to 3 loads 3, frees page 1 and preloads 4.
		// Moving on to 4 frees page 2 and preloads nothing.
		if (activity.currentIndex >= 2) {
			ImageView imageView = activity.imageViews.get(activity.currentIndex - 2);
			BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
			if (bitmapDrawable != null) {
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				// The holder is marked unloaded so a later visit loads the page again. The bitmap
				// was recycled above and must not be drawn.
				imageView.setImageDrawable(null);
				((LockScreenPaperItemHolder) imageView.getTag()).loaded = false;
			}
		}
		if (activity.currentIndex <= this.activity.paperList.size() - 2)
			activity.loadPaper(activity.paperList.get(activity.currentIndex + 1), activity.imageViews.get(activity.currentIndex + 1), 3);
	}

	public void goBack() {
		activity.currentIndex = activity.currentIndex - 1;
		if (activity.currentIndex < 0)
			activity.currentIndex = 0;
		activity.currentImageView = (MyImageView) activity.imageViews.get(activity.currentIndex);
		activity.currentPaper = activity.paperList.get(activity.currentIndex);
		activity.loadPaper(activity.currentPaper, activity.currentImageView, 1);
		// Mirror of refresh: moving back from 3 to 2 with five papers frees page 4 and preloads
		// page 1.
		if (activity.currentIndex <= this.activity.paperList.size() - 3) {
			ImageView imageView = activity.imageViews.get(activity.currentIndex + 2);
			BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
			if (bitmapDrawable != null) {
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				imageView.setImageDrawable(null);
				((LockScreenPaperItemHolder) imageView.getTag()).loaded = false;
			}
		}
		if (activity.currentIndex >= 1)
			activity.loadPaper(activity.paperList.get(activity.currentIndex - 1), activity.imageViews.get(activity.currentIndex - 1), 3);
	}

}
