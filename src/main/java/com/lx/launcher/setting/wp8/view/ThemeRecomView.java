/*
 * Shows a pull-to-refresh list of recommended themes, each row with a screen image and a lock
 * image, with an ad strip below it. The constructor shows the list cached on disk at once, and
 * onViewMovingFront then starts a ThemeListTask. That task's result reaches onLoadOver, which
 * replaces the list for a first page or appends later pages, keeping mCurPage as the paging
 * cursor. The shared ImageLoader is locked while the list scrolls and unlocked on idle, with its
 * load range set to the visible rows.
 */
package com.lx.launcher.setting.wp8.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.common.bll.CPage;
import com.lx.launcher.task.BaseTask;
import com.lx.launcher.util.ObjectIO;
import com.app.common.utils.ViewHelper;
import com.lx.launcher.R;
import com.lx.launcher.bll.BllThemeList;
import com.lx.launcher.setting.bean.Theme;
import com.lx.launcher.setting.view.SettingView;
import com.lx.launcher.setting.wp8.ThemeDetailAct;
import com.lx.launcher.setting.wp8.ThemeMainAct;
import com.lx.launcher.task.ThemeListTask;
import com.lx.launcher.async.DataPaths;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.util.WpAdUtil;
import com.lx.launcher.view.LoadingText;
import com.lx.launcher.view.PullRefreshListener;
import com.lx.launcher.view.PullToRefreshBase;
import com.lx.launcher.view.RefreshMode;
import com.lx.launcher.view.PullToRefreshListView;

import java.util.List;

public class ThemeRecomView implements SettingView {
	private View mMainView;
	private ThemeMainAct mAct;
	private PullToRefreshListView mListView;
	private LoadingText mLoadView;
	private CPage mCurPage;
	private List<Theme> mThemeList;
	private RecommandAdapter mAdapter;
	private int screenWidth;
	private int screenHeight;
	private int mItemWidth;
	private int mItemHeight;
	private String mSavePath;

	public ThemeRecomView(ThemeMainAct act) {
		mAct = act;
		DisplayMetrics metrics = mAct.getResources().getDisplayMetrics();
		// Taking the min and max keeps the portrait width and height whatever the current
		// rotation, so tile sizes and image requests stay the same when the device turns.
		screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
		screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
		LinearLayout ll = new LinearLayout(act);
		ll.setOrientation(LinearLayout.VERTICAL);
		mListView = createListView();
		mListView.setDividerHeight(0);
		// Refresh stays off until the first page arrives; onLoadOver then turns on both pull
		// directions.
		mListView.setMode(RefreshMode.DISABLED);
		mListView.setOnScrollListener(mOnScrollListener);
		ListView lv = mListView.getRefreshableView();
		lv.setSelector(new ColorDrawable(mAct.getSecondBgColor()));
		lv.setCacheColorHint(0);
		// Height 0 with weight 1 lets the list take whatever space the loading text and the ad
		// below it leave.
		LinearLayout.LayoutParams lp = ViewHelper.getLLParam(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F);
		ll.addView(mListView, lp);
		mLoadView = new LoadingText(mAct);
		mLoadView.setGravity(Gravity.CENTER);
		mLoadView.setLoadingText(mAct.getString(R.string.loading_text), mAct.mTitleColorValue);
		mLoadView.setVisibility(View.GONE);
		ll.addView(mLoadView, ViewHelper.getLLParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ll.setPadding(15, 0, 0, 0);
		mMainView = ll;
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Theme item = (Theme) parent.getItemAtPosition(position);
				if (item != null) {
					Intent intent = new Intent(mAct, ThemeDetailAct.class);
					intent.putExtra("extral_id", item.id);
					mAct.startActivity(intent);
				}
			}
		});
		// Show the cached list until fresh data arrives
		mSavePath = DataPaths.getThemeListPath(1, 0);
		mThemeList = (List<Theme>) ObjectIO.readObject(mSavePath);
		// When readObject returns null, no adapter is set, so isContentEmpty stays true and the
		// first successful load creates the adapter.
		if (mThemeList != null) {
			mAdapter = new RecommandAdapter();
			mListView.setAdapter(mAdapter);
		}

		View adView = LayoutInflater.from(mAct).inflate(R.layout.layout_ad, null);
		((LinearLayout) mMainView).addView(adView);
		ImageView wpAd = (ImageView) adView.findViewById(R.id.wp_ad);
		ImageView wpClose = (ImageView) adView.findViewById(R.id.wp_ad_close);
		WpAdUtil.getInstance().showAd(mAct, wpAd, wpClose, 3);
	}

	private PullToRefreshListView createListView() {
		int offMargin = (int) ViewHelper.getDimension(mAct, 12.0F);
		// The two columns need three margins: left, middle and right. With screenWidth 720,
		// offMargin 36 and screenHeight 1280, the width is (720 - 108) / 2 = 306 and the height is
		// 306 * 1280 / 720 = 544, so each tile keeps the screen's aspect ratio.
		mItemWidth = (screenWidth - offMargin * 3) / 2;
		mItemHeight = (mItemWidth * screenHeight) / screenWidth;
		PullToRefreshListView view = new PullToRefreshListView(mAct);
		view.setPadding(offMargin, offMargin, offMargin, offMargin);
		ListView lv = view.getRefreshableView();
		lv.setFadingEdgeLength(0);
		lv.setDividerHeight(offMargin);
		lv.setDivider(new ColorDrawable());
		view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		return view;
	}

	@Override
	public void onResume() {
		// Rebinding the rows on return asks the image loader again for each visible image.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public View getView() {
		return mMainView;
	}

	@Override
	public LinearLayout[] getBottomBtns() {
		return null;
	}

	@Override
	public void onViewMovingFront() {
		// mCurPage is null at start even when cached items are shown, so the first time the view
		// comes to the front it always fetches fresh data. After that it fetches again only if a
		// reload came back empty, which leaves mCurPage null, or if the list is still empty.
		if (isContentEmpty() || mCurPage == null) {
			onLoadTask(true);
		}
	}

	private boolean isContentEmpty() {
		return mAdapter == null || mAdapter.isEmpty();
	}

	protected void onLoadOver(BllThemeList bll, boolean isReload) {
		if (mLoadView.getVisibility() == View.VISIBLE) {
			mLoadView.setVisibility(View.GONE);
			mLoadView.stopLoading();
		}
		mListView.onRefreshComplete();
		// A null or empty result leaves the list and page as they were. A reload, though, has
		// already cleared mCurPage, so the next onViewMovingFront tries again.
		if (bll != null && !bll.isEmpty()) {
			// A null page means this is the first page. The list is then replaced rather than
			// appended, written back to the cache path, and paging in both directions is switched
			// on.
			if (mCurPage == null) {
				mThemeList = bll.mThemes;
				ObjectIO.saveObject(mThemeList, mSavePath);
				mListView.setMode(RefreshMode.BOTH);
				mListView.setFooterVisible(true);
				mListView.setOnRefreshListener(mOnRefreshListener);
			} else {
				mThemeList.addAll(bll.mThemes);
			}
			// The adapter reads mThemeList directly, so reassigning the field above is enough for
			// a notify to show the new list.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new RecommandAdapter();
				mListView.setAdapter(mAdapter);
			}
			// The page is stored only after a non-empty result, so a failed next-page request asks
			// for the same page again on the next pull up.
			mCurPage = bll.mPage;
		}
	}

	protected void onLoadTask(boolean isReload) {
		if (isReload) {
			// Clearing the page makes the task start from the first page and makes onLoadOver
			// replace the list rather than append to it.
			mCurPage = null;
			mLoadView.setVisibility(View.VISIBLE);
			mLoadView.startLoading();
		}
		String url = "http://client.launcher.example/wp8/ThemeList.aspx?sort=1";
		new ThemeListTask(mAct, url, mCurPage).setReload(isReload).setTaskListener(new BaseTask.TaskListener() {
			@Override
			public void onTaskStart(int type, boolean isReload) {
			}

			@Override
			public void onTaskEnd(int type, boolean isReload, Message msg) {
				onLoadOver((BllThemeList) msg.obj, isReload);
			}
		}).exec();
	}

	PullRefreshListener<ListView> mOnRefreshListener = new PullRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			onLoadTask(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			onLoadTask(false);
		}

		@Override
		public String getLastUpdateLabel() {
			// Once the last loaded page reports no next page, the footer label says there is no
			// more content; otherwise the label is null.
			if (mCurPage != null && !mCurPage.hasNextPage()) {
				return mAct.getString(R.string.no_more_content);
			}
			return null;
		}
	};

	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				loadImage();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// Image loading is held while the finger drags or the list flings, and loadImage
				// resumes it once scrolling stops.
				ImageLoader.getInstance().Lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				ImageLoader.getInstance().Lock();
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	// Restricts image loading to the visible rows and resumes the loader
	private void loadImage() {
		int count = (mAdapter == null ? 0 : mAdapter.getCount());
		int firstVisible = mListView.getFirstVisiblePosition();
		int lastVisible = mListView.getLastVisiblePosition();
		// The last visible position can exceed the last data index, so it is clamped to count - 1,
		// which gives -1 for an empty list.
		if (lastVisible >= count) {
			lastVisible = count - 1;
		}
		ImageLoader.getInstance().SetLoadLimit(firstVisible, lastVisible);
		ImageLoader.getInstance().UnLock();
	}

	class RecommandAdapter extends BaseAdapter {

		public RecommandAdapter() {
		}

		@Override
		public int getCount() {
			return mThemeList == null ? 0 : mThemeList.size();
		}

		@Override
		public Object getItem(int position) {
			return mThemeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// First inflation sizes both image frames to the tile computed in createListView and
			// sets the text colours. Recycled rows reuse the holder and keep those settings.
			if (convertView == null) {
				convertView = LayoutInflater.from(mAct).inflate(R.layout.item_theme_recommand, null);
				vh = new ViewHolder();
				vh.titleTv = (TextView) convertView.findViewById(R.id.item_text);
				vh.nameTv = (TextView) convertView.findViewById(R.id.item_text1);
				vh.screenIv = (ImageView) convertView.findViewById(R.id.item_image);
				vh.paperIv = (ImageView) convertView.findViewById(R.id.item_image1);
				View view = convertView.findViewById(R.id.item_fl);
				ViewGroup.LayoutParams rlp = view.getLayoutParams();
				rlp.width = mItemWidth;
				rlp.height = mItemHeight;
				rlp = convertView.findViewById(R.id.item_fl1).getLayoutParams();
				rlp.width = mItemWidth;
				rlp.height = mItemHeight;
				vh.titleTv.setTextColor(mAct.mTitleColorValue);
				vh.nameTv.setTextColor(0xff00CCFF);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// The final copy lets the load callbacks reach this row's image views.
			final ViewHolder h = vh;
			Theme tp = mThemeList.get(position);
			vh.titleTv.setText(tp.name);
			vh.nameTv.setText(tp.author);
			String originUrl;
			String cacheUrl;
			Bitmap bit;

			originUrl = tp.screenUrl;
			if (originUrl != null) {
				cacheUrl = ImageLoader.convertURLToCache(originUrl);
				// Whatever loadImage returns is shown at once below, and onLoaded sets any bitmap
				// that arrives later. The row position goes to the loader alongside the range that
				// loadImage sets through SetLoadLimit.
				bit = ImageLoader.getInstance().loadImage(originUrl, cacheUrl, new ImageLoader.OnLoadingListener() {
					@Override
					public void onLoading(int size) {
					}

					@Override
					public void onLoaded(Bitmap bitmap) {
						setBitmap(h.screenIv, bitmap);
					}
				}, screenWidth, screenHeight, -1, position);
				setBitmap(h.screenIv, bit);
			}

			originUrl = tp.lockUrl;
			if (originUrl != null) {
				cacheUrl = ImageLoader.convertURLToCache(originUrl);
				bit = ImageLoader.getInstance().loadImage(originUrl, cacheUrl, new ImageLoader.OnLoadingListener() {
					@Override
					public void onLoading(int size) {
					}

					@Override
					public void onLoaded(Bitmap bitmap) {
						setBitmap(h.paperIv, bitmap);
					}
				}, screenWidth, screenHeight, -1, position);
				setBitmap(h.paperIv, bit);
			}
			return convertView;
		}

		private void setBitmap(ImageView iv, Bitmap bt) {
			// A null bitmap leaves a dark grey placeholder background; a real bitmap clears the
			// background to transparent.
			iv.setBackgroundColor(bt == null ? 0xff313131 : 0);
			iv.setImageBitmap(bt);
		}

		class ViewHolder {
			TextView titleTv;
			TextView nameTv;
			ImageView paperIv;
			ImageView screenIv;
		}
	}
}
