/*
 * Fills a contacts tile with a 3x3 grid of image tiles, each showing either a theme-color fill or
 * a contact picture loaded through DynTileManager. A Handler message picks a tile to animate. Its
 * shrink animation ends by swapping the image through getBitmapRandom, and its grow animation ends
 * by scheduling another random tile after DELAY, so only one tile animates at a time. The count
 * field caps the chain at 25 steps, onPause stops it and onResume restarts it. Pictures can appear
 * only after onRefresh(true) has set filePath and contactCount; setDefaultColor reapplies a
 * changed theme color.
 */
package com.lx.launcher.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lx.launcher.R;
import com.lx.launcher.util.DynTileManager;
import com.lx.launcher.util.Share;
import com.lx.launcher.util.ThemeSettingHelp;
import com.lx.launcher.views.CellView;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

public class DynContactsView extends LinearLayout {

	/**
	 * Nine tiles in row-major order; a tile's index is also its view id and its slot in
	 * picRemember.
	 */
	private DynView dynViews[] = null;

	private Context mContext = null;
	private Random r = new Random();
	/**
	 * Milliseconds between the end of one tile's grow animation and the message that starts the
	 * next tile.
	 */
	private int DELAY = 1000;
	private String filePath = null;
	private int contactCount = 0;
	private ThemeSettingHelp mSettings = null;
	private Drawable themeColorDraws[] = null;
	/**
	 * Remaining animation steps: each scheduled step takes one, at 0 the next request calls
	 * onPause, and onPause sets -1 so onResume can tell the chain has stopped.
	 */
	private int count = 25;
	private int cellSize = 0;
	private int cellX = -1;
	private int cellY = -1;

	/**
	 * Used only when there are fewer than 9 contacts: maps the round-robin cursor to a picture
	 * index, with -1 past the last contact.
	 */
	private int picIds[] = null;
	/**
	 * Picture index each tile shows now, or -1 for a color fill; isExited scans it so two tiles
	 * don't show the same picture.
	 */
	private int picRemember[] = null;

	int lastId = 0;

	/**
	 * Lets only one tile animate at a time: cleared when a tile starts and set again when its grow
	 * animation ends. A message that arrives while it is false is dropped, not retried.
	 */
	boolean isAnimationOver = true;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0 && isAnimationOver) {
				isAnimationOver = false;
				int id = (Integer) msg.obj;
				dynViews[id].startAnimation();
			}
		}
	};

	/**
	 * A non-positive cellSize falls back to 6. Tiles are placed as three equal-weight rows of
	 * three equal-weight tiles, so index i*3+j puts, for example, tile 5 in row 1, column 2.
	 */
	public DynContactsView(Context context, int cellSize, int cellX, int cellY) {
		super(context);
		mContext = context;
		SharedPreferences share = PreferenceManager
				.getDefaultSharedPreferences(context);
		mSettings = new ThemeSettingHelp(share);

		this.cellSize = cellSize > 0 ? cellSize : 6;
		this.cellX = cellX;
		this.cellY = cellY;

		picRemember = new int[9];
		picIds = new int[9];
		Arrays.fill(picRemember, -1);
		Arrays.fill(picIds, -1);

		initData();
		setOrientation(VERTICAL);
		for (int i = 0; i < 3; i++) {
			LinearLayout ll = new LinearLayout(context);
			ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0,
					1));
			ll.setOrientation(HORIZONTAL);
			for (int j = 0; j < 3; j++) {
				DynView dynView = dynViews[i * 3 + j];
				dynView.setLayoutParams(new LayoutParams(0,
						LayoutParams.MATCH_PARENT, 1));
				ll.addView(dynView);
			}
			addView(ll);
		}
	}

	/**
	 * A theme color of 0 means none is set, so tiles use dark gray on a transparent background
	 * instead of the theme color on white. The three drawables are that color at full, 204/255
	 * (80%) and 153/255 (60%) opacity, and each tile starts with one picked at random.
	 */
	private void initData() {
		SharedPreferences share = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		mSettings = new ThemeSettingHelp(share);
		int color = mSettings.getThemeColor();
		int bgColor = Color.WHITE;
		if (color == 0) {
			color = mContext.getResources().getColor(
					android.R.color.darker_gray);
			bgColor = Color.TRANSPARENT;
		}
		themeColorDraws = new Drawable[3];
		themeColorDraws[0] = new ColorDrawable(color);
		themeColorDraws[1] = new ColorDrawable(color);
		themeColorDraws[1].setAlpha(204);
		themeColorDraws[2] = new ColorDrawable(color);
		themeColorDraws[2].setAlpha(153);
		dynViews = new DynView[9];
		for (int i = 0; i < 9; i++) {
			DynView dynView = new DynView(mContext);
			dynViews[i] = dynView;
			dynViews[i].setBackgroundColor(bgColor);
			dynViews[i].setImageDrawable(themeColorDraws[getRandom(3)]);
			// The shrink animation's listener passes this id to getBitmapRandom, which ties the
			// tile to its picRemember slot.
			dynViews[i].setId(i);
		}
	}

	/**
	 * 开始动画
	 * 
	 * @param id
	 * @param delay
	 */
	private void startAnimation(int id, int delay) {
		// Trace from count 25: 25 calls send messages and bring count to 0, and the 26th calls
		// onPause, which sets -1 and clears queued messages.
		if (count > 0) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = id;
			if (delay > 0) {
				handler.sendMessageDelayed(msg, delay);
			} else {
				handler.sendMessage(msg);
			}
			count--;
		} else {
			onPause();
		}
	}

	/**
	 * Requests an immediate animation of a random tile.
	 */
	public void startAnimation() {
		startAnimation(getRandom(9), 0);
	}

	/**
	 * 根据sdcard是否挂载刷新联系人图片
	 * 
	 * @param mounted
	 */
	public void onRefresh(boolean mounted) {
		// Pictures are read from the contacts folder under Share.HISTORY_SAVE_PATH. With 9 or more
		// contacts, picIds is left alone because getBitmapRandom then uses the cursor as the
		// picture index directly. Unmounted storage sets contactCount to 0, so every later image
		// choice is a color fill.
		if (mounted) {
			filePath = Share.HISTORY_SAVE_PATH + "contacts" + File.separator;
			contactCount = DynTileManager.initItemCount(filePath);
			if (contactCount < 9) {
				Arrays.fill(picIds, -1);
				for (int i = 0; i < contactCount; i++) {
					picIds[i] = i;
				}
			}
		} else {
			contactCount = 0;
			filePath = null;
		}
	}

	/**
	 * 主题色变化
	 */
	public void setDefaultColor() {
		// Rebuilds the three fills from the current theme color the same way initData does, then
		// reassigns every tile's image at once. New picture choices go through getBitmapRandom so
		// picRemember stays current, and a missing bitmap falls back to a random fill.
		int color = mSettings.getThemeColor();
		int bgColor = Color.WHITE;
		if (color == 0) {
			color = mContext.getResources().getColor(
					android.R.color.darker_gray);
			bgColor = Color.TRANSPARENT;
		}
		themeColorDraws = new Drawable[3];
		themeColorDraws[0] = new ColorDrawable(color);
		themeColorDraws[1] = new ColorDrawable(color);
		themeColorDraws[1].setAlpha(204);
		themeColorDraws[2] = new ColorDrawable(color);
		themeColorDraws[2].setAlpha(153);

		for (int i = 0; i < 9; i++) {
			int position = getBitmapRandom(i);
			if (position == -1) {
				dynViews[i].setImageDrawable(themeColorDraws[getRandom(3)]);
			} else {
				Bitmap bitmap = DynTileManager
						.getInstance()
						.getBitmap(filePath, position, dynViews[i].getWidth(),
								dynViews[i].getHeight());
				if (bitmap != null) {
					dynViews[i].setImageBitmap(bitmap);
				} else {
					dynViews[i].setImageDrawable(themeColorDraws[getRandom(3)]);
				}
			}
			dynViews[i].setBackgroundColor(bgColor);
		}
	}

	/**
	 * With both cellX and cellY at -1 the CellView is built without a position. Each call builds a
	 * new CellView hosting this grid and also requests an animation step, which uses up one count.
	 */
	private CellView createCellView() {
		CellView cellView;
		if (cellX == -1 && cellY == -1)
			cellView = new CellView(mContext, cellSize, 1);
		else
			cellView = new CellView(mContext, cellSize, 1, cellX, cellY);
		cellView.setCellName(mContext.getString(R.string.contacts));
		cellView.isThemeColor = false;
		cellView.packageName = "com.android.contacts";
		cellView.actName = "com.android.contacts.DialtactsContactsEntryActivity";
		cellView.screenID = "contactCellView";
		cellView.setCellNameColor(Color.WHITE);
		cellView.setSelfDefineWidget(this);
		startAnimation();
		return cellView;
	}

	public CellView getmCellView() {
		return createCellView();
	}

	/**
	 * Removing what=0 messages cancels any pending step. An animation already running still
	 * finishes and requests another step, and that step stops at once because count is negative.
	 */
	public void onPause() {
		count = -1;
		handler.removeMessages(0);
	}

	/**
	 * If the chain has stopped (count 0 or -1) it restarts with a random tile; otherwise only the
	 * step budget is reset to 25 and the running chain goes on.
	 */
	public void onResume() {
		if (count <= 0) {
			count = 25;
			startAnimation(getRandom(9), 0);
		} else {
			count = 25;
		}
	}

	/**
	 * Tile that animates in two phases: it shrinks with anim1, swaps its image, then grows with
	 * anim2.
	 */
	class DynView extends ImageView {
		private Animation anim1 = null;
		private Animation anim2 = null;

		public DynView(Context context) {
			super(context);
			setScaleType(ImageView.ScaleType.FIT_XY);
			anim1 = AnimationUtils.loadAnimation(getContext(),
					R.anim.big_to_small);
			anim2 = AnimationUtils.loadAnimation(getContext(),
					R.anim.small_to_big);
			anim1.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The next image for this tile's slot is chosen between the two animations.
					int position = getBitmapRandom(getId());
					if (position == -1) {
						setImageDrawable(themeColorDraws[getRandom(3)]);
					} else {
						Bitmap bitmap = DynTileManager.getInstance()
								.getBitmap(filePath, position, getWidth(),
										getHeight());
						if (bitmap != null) {
							setImageBitmap(bitmap);
						} else {
							setImageDrawable(themeColorDraws[getRandom(3)]);
						}
					}
					startAnimation(anim2);
				}
			});
			anim2.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isAnimationOver = true;
					// Qualified with DynContactsView.this because DynView declares its own
					// startAnimation, which hides every outer method of that name.
					DynContactsView.this.startAnimation(getRandom(9), DELAY);
				}
			});
		}

		public void startAnimation() {
			startAnimation(anim1);
		}
	}

	/**
	 * Uniform integer from 0 to bound-1.
	 */
	private int getRandom(int bound) {
		return r.nextInt(bound);
	}

	/**
	 * There is a 50% chance of -1, which means a theme color. Otherwise the next picture index is
	 * taken round-robin through lastId. It also becomes -1 if any tile, this one included, already
	 * shows that picture. With 3 contacts, picIds is {0,1,2,-1,...}, so lastId values 3 to 8 give
	 * -1. The result is stored in picRemember[slot].
	 */
	private int getBitmapRandom(int slot) {
		if (contactCount == 0) {
			picRemember[slot] = -1;
			return -1;
		}
		int coin = r.nextInt(2);
		int picture = 0;
		if (coin == 0) {
			picture = -1;
		} else {
			if (contactCount < 9) {
				if (lastId > 8 || lastId < 0) {
					lastId = 0;
				}
				picture = picIds[lastId++];
			} else {
				if (lastId > contactCount - 1 || lastId < 0) {
					lastId = 0;
				}
				picture = lastId++;
			}
			if (isExited(picture))
				picture = -1;
		}
		picRemember[slot] = picture;
		return picture;
	}

	/**
	 * Returns true when any tile's remembered picture equals i, including -1.
	 */
	private boolean isExited(int i) {
		for (int j = 0; j < picRemember.length; j++) {
			if (picRemember[j] == i) {
				return true;
			}
		}
		return false;
	}

}
