/*
 * Shows lock-screen wallpapers fetched page by page from a server in a pull-to-refresh grid, with
 * a locally cached first page shown before any network load. onRefresh and onLoadMore both go
 * through loadPaperList, whose task reports to onLoadingOverListener. That listener either
 * replaces the list (first page) or appends to it, and it records the returned page in mCurPage
 * for the next request. The adapter decodes previews lazily through the shared ImageLoader, which
 * the scroll listener pauses while the grid moves. A tap opens the detail screen with the whole
 * list and the tapped index.
 */
package com.lx.launcher.setting.wp8.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnotor.screenlock.provider.LockSetting;
import com.app.common.bll.BllXmlPull;
import com.app.common.bll.CPage;
import com.lx.launcher.util.ObjectIO;
import com.app.common.utils.ViewHelper;
import com.lx.launcher.R;
import com.lx.launcher.bll.PaperListBll;
import com.lx.launcher.setting.bean.PaperInfo;
import com.lx.launcher.setting.view.SettingView;
import com.lx.launcher.setting.wp8.LockScreenPaperDetailAct;
import com.lx.launcher.setting.LockScreenPaperPickAct;
import com.lx.launcher.task.OnLoadingOverListener;
import com.lx.launcher.task.PaperListTask;
import com.lx.launcher.async.DataPaths;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.util.ImageLoader.OnLoadingListener;
import com.lx.launcher.util.Utils;
import com.lx.launcher.view.LoadingText;
import com.lx.launcher.view.PullToRefreshBase;
import com.lx.launcher.view.RefreshMode;
import com.lx.launcher.view.PullRefreshListener;
import com.lx.launcher.view.PullToRefreshGridView;

import java.io.Serializable;
import java.util.List;

// 锁屏图片在线浏览
public class LockScreenPaperOnlineView implements SettingView {

	private static final int REQUEST_SELECT_IMAGE = 25;
	private LockScreenPaperPickAct mAct;
	private int mFlag;
	private int mPaperType;
	private LockSetting mLockSet;
	/**
	 * Compared against each item's getActUrl to show the selected marker; initSelectedPath keeps
	 * it non-null, and "none" is the value for no saved background.
	 */
	private String mSelectedPath;
	private View mMainView;
	private PullToRefreshGridView mGridView;
	private LoadingText mLoadView;
	/**
	 * Page state of the last successful load; null means the next request fetches the first page
	 * and replaces the list rather than appending.
	 */
	private CPage mCurPage;
	private List<PaperInfo> mPaperList;
	private int screenWidth, screenHeight;
	private LockScreenPaperAdapter mAdapter;
	/**
	 * File where the first page of results is cached; the constructor reads it and the loading
	 * listener rewrites it.
	 */
	private String mSavePath;
	/**
	 * Cell size in pixels, computed once by createGrid and applied to every cell's frame and
	 * image.
	 */
	private int mWidth, mHeight;
	
	private OnLoadingOverListener onLoadingOverListener = new OnLoadingOverListener() {
		
		@Override
		public void onLoadingOver(final BllXmlPull bll) {
			if (mLoadView.getVisibility() == View.VISIBLE) {
				mLoadView.setVisibility(View.GONE);
				mLoadView.stopLoading();
			}
			// Called even when the result is empty or null, so a pull gesture never stays stuck in
			// its refreshing state.
			mGridView.onRefreshComplete();
			if (bll == null || bll.isEmpty()) {
				return;
			}
			PaperListBll paperList = (PaperListBll)bll;
			// First-page result: replace the list and cache it. Pulling in either direction is
			// enabled only here, so the grid stays DISABLED until one load succeeds.
			if (mCurPage == null) {
				mPaperList = paperList.piList;
				ObjectIO.saveObject(mPaperList, mSavePath);
				mGridView.setMode(RefreshMode.BOTH);
				mGridView.setFooterVisible(true);  
				mGridView.setOnRefreshListener(onRefreshListener2);
			}else{
				// Later pages append, so positions already shown keep their items.
				mPaperList.addAll(paperList.piList);
			}
			
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}else {
				mAdapter = new LockScreenPaperAdapter();
				mGridView.setAdapter(mAdapter);
			}
			// Stored last, so the branch above still sees null for a first-page load.
			mCurPage = bll.mPage;
		}
	};
	
	private PullRefreshListener<GridView> onRefreshListener2 = new PullRefreshListener<GridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			onRefresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			onLoadMore();
		}

		@Override
		public String getLastUpdateLabel() {
			// Once the server reports no next page, the footer label says there is no more
			// content; otherwise null.
			if (mCurPage != null && !mCurPage.hasNextPage()) {
				return mAct.getString(R.string.no_more_content);
			}
			return null;
		}
	};
	
	public LockScreenPaperOnlineView(LockScreenPaperPickAct act, int flag, int paperType) {
		mAct = act;
		mFlag = flag;
		mPaperType = paperType;
		mLockSet = new LockSetting(mAct);
		mSelectedPath = "none";
		
		DisplayMetrics dm = mAct.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		LinearLayout ll = new LinearLayout(mAct);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		// The grid must be built after screenWidth and mPaperType are set, because createGrid
		// derives the cell size from them.
		mGridView = createGrid(3);
		mGridView.setMode(RefreshMode.DISABLED);
		mGridView.setOnScrollListener(mOnScrollListener);
        ll.addView(mGridView,ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        
        mLoadView = new LoadingText(mAct);
        mLoadView.setGravity(Gravity.CENTER);
        mLoadView.setLoadingText(mAct.getString(R.string.loading_text), mAct.mTitleColorValue);
        mLoadView.setVisibility(View.GONE);
        ll.addView(mLoadView, ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        ll.setPadding(15, 0, 0, 0);
        mMainView = ll;
        
        // The cached list from an earlier session is shown at once; onViewMovingFront still
        // fetches because mCurPage is null until a network load completes.
        mSavePath = DataPaths.getOnlineListPath(mPaperType, flag);
        Object obj = ObjectIO.readObject(mSavePath);
        if (obj != null) {
        	mPaperList = (List<PaperInfo>) obj;
        	if (mPaperList != null) {
        		mAdapter = new LockScreenPaperAdapter();
				mGridView.setAdapter(mAdapter);
			}
        }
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
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
	
	@Override
	public void onResume() {
		// The saved background may have changed in the detail screen, so the selection marker is
		// recomputed and cells are redrawn.
		initSelectedPath();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onViewMovingFront() {
		// Loads from the first page when nothing is shown or only cached data is shown; otherwise
		// it just redraws.
		if (isContentEmpty() || mCurPage == null) {
			onRefresh();
		}else if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean onBack() {
		return false;
	}
	
	private PullToRefreshGridView createGrid(int colNum) {
        int padding = (int)ViewHelper.getDimension(mAct, 12);      
        // For paper type 1, one column fewer and a doubled reference width give wider, flatter
        // cells. Example with a 1080x1920 screen and a padding of 36: type 0 gives 3 columns,
        // mWidth=(972-144)/3=276 and mHeight=1920*276/1080=490. Type 1 gives 2 columns,
        // mWidth=(972-108)/2=432 and mHeight=1920*432/2160=384.
        int width = screenWidth;
        if (mPaperType == 1) {
            colNum--;
            width*=2;
        }
        // Keeps 90% of the screen width, less one gap per column plus one, and splits the rest
        // evenly between the columns.
        mWidth = (int)((screenWidth*0.9-(colNum+1)*padding)/colNum);
        mHeight = screenHeight*mWidth/width;
        
        PullToRefreshGridView gridView = new PullToRefreshGridView(mAct);
        gridView.setNumColumns(colNum);
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(padding);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setFadingEdgeLength(0);
        gridView.setPadding(padding*3, 0, padding*3, 0);
        gridView.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);        
        return gridView;
    }
	
	private void initSelectedPath() {
		// For types other than 1, a missing or "none" theme background means the default paper is
		// in use, so it is treated as the selected one. Type 1 keeps "none", which matches no
		// item.
		if (mPaperType != 1) {
			mSelectedPath = mLockSet.getThemeLockBg();
			if (mSelectedPath == null) {
				mSelectedPath = "none";
			}
			if ("none".equals(mSelectedPath)) {
				mSelectedPath = Utils.DEFAULT_LOCKSCREEN_PAPER;
			}
		}else {
			mSelectedPath = mLockSet.getPaperBg();
			if (mSelectedPath == null) {
				mSelectedPath = "none";
			}
		}
	}
	
	private boolean isContentEmpty(){
    	return mAdapter == null || mAdapter.isEmpty();
    }
	
	private void onRefresh(){
		// Clearing the page makes the result replace the list instead of appending to it.
		mCurPage = null;
        mLoadView.setVisibility(View.VISIBLE);
        mLoadView.startLoading();
		loadPaperList();
	}
	
	private void onLoadMore(){
        // A null page also loads, so a pull-up before any page state exists starts from the first
        // page.
        if (mCurPage == null || mCurPage.hasNextPage()) {
        	mGridView.setRefreshing();
            loadPaperList();
        }
    }
	
	private void loadPaperList(){
    	// typeid is 2-mPaperType: type 0 sends 2 and type 1 sends 1. Each page asks for 21 items
    	// sized for this screen.
    	String params = "typeid="+(2-mPaperType)+"&order="+mFlag+"&pagesize="+21+"&width="+screenWidth+"&height="+screenHeight;
    	new PaperListTask(mAct).setUrl("http://client.paperhost.example/wp8/PicList.aspx")
    		.setParams(params)
    		.setPageCount(mCurPage)
    		.setOnLoadingOverListener(onLoadingOverListener)
    	.exec();
    }
	
	OnScrollListener mOnScrollListener = new OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Decoding is paused while the user drags or flings. When scrolling stops, it resumes
			// only for the visible range.
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				ImageLoader.getInstance().Lock();
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				loadImage();
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				ImageLoader.getInstance().Lock();
				break;

			default:
				break;
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
	};
	
	private void loadImage() {
		int cnt = 0;
		if (mAdapter != null) {
			cnt = mAdapter.getCount();
		}
		int start = mGridView.getFirstVisiblePosition();
		int end = mGridView.getLastVisiblePosition();
		// The last visible position can reach past the adapter's count, for example over the
		// footer, so it is clamped. With an empty adapter end becomes -1.
		if (end >= cnt) {
			end = cnt -1;
		}
		ImageLoader.getInstance().SetLoadLimit(start, end);
		ImageLoader.getInstance().UnLock();
	}
	
	class LockScreenPaperAdapter extends BaseAdapter{
		public LockScreenPaperAdapter() {
			
		}
		
		@Override
		public int getCount() {
			return mPaperList == null ? 0 : mPaperList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaperList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, final View convertView, ViewGroup parent) {
			ViewHolder h;
			View v = convertView;
			if (v == null) {
				v = LayoutInflater.from(mAct).inflate(R.layout.item_list_paper_wp8, null);
				h = new ViewHolder();
				
				h.loading = (LinearLayout) v.findViewById(R.id.item_loading);
				h.fl = (FrameLayout) v.findViewById(R.id.item_fl);
				LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(mWidth, mHeight);
				h.fl.setLayoutParams(pp);
				h.fl.setBackgroundColor(mAct.getSecondBgColor());
				
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mWidth, mHeight, Gravity.CENTER);
				h.screenShotIv = (ImageView) v.findViewById(R.id.item_screen_shot);
				h.screenShotIv.setLayoutParams(lp);
				
				h.textTv = (TextView) v.findViewById(R.id.item_text);
				h.textTv.setVisibility(View.GONE);
				
				h.selected = (TextView) v.findViewById(R.id.item_selected);
				
				v.setTag(h);
			}else {
				h = (ViewHolder) v.getTag();
			}
			// A recycled cell may still show an earlier item's image, so it is reset to the
			// loading state before binding.
			h.loading.setVisibility(View.VISIBLE);
			h.screenShotIv.setVisibility(View.GONE);
			h.selected.setVisibility(View.GONE);
			PaperInfo pi = mPaperList.get(position);
			h.pi = pi;
			
			h.textTv.setText(h.pi.getTitle());
			
			Bitmap bm = null;
			if (h.pi.getPreUrl() != null) {
				// A non-null return means the bitmap is already cached and is shown below;
				// otherwise onLoaded fires later.
				bm = ImageLoader.getInstance().loadImage(h.pi.getPreUrl(), ImageLoader.convertURLToCache(h.pi.getPreUrl()), new OnLoadingListener() {
					
					@Override
					public void onLoading(int step) {
					}
					
					@Override
					public void onLoaded(Bitmap b) {
						// The holder's item is compared with this call's item, so a late bitmap is
						// dropped if the cell has since been rebound to another position.
						if (b != null && h.pi == pi) {
							h.screenShotIv.setImageBitmap(b);
							h.screenShotIv.setVisibility(View.VISIBLE);
							h.loading.setVisibility(View.GONE);
							if (mSelectedPath.equals(h.pi.getActUrl())) {
								h.selected.setVisibility(View.VISIBLE);
							}
						}
					}
				}, screenWidth, screenHeight, 2, position);
			}
			
			if (bm != null) {
				h.screenShotIv.setImageBitmap(bm);
				h.screenShotIv.setVisibility(View.VISIBLE);
				h.loading.setVisibility(View.GONE);
				if (mSelectedPath.equals(h.pi.getActUrl())) {
					h.selected.setVisibility(View.VISIBLE);
				}
			}
			
			final int p = position;
			
			h.screenShotIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(mAct, LockScreenPaperDetailAct.class);
					// The detail screen receives the whole list plus this index, and its result
					// comes back with request code REQUEST_SELECT_IMAGE.
					it.putExtra("extral_value", (Serializable)mPaperList);
					it.putExtra("papertype", mPaperType);
					it.putExtra("extral_value1", p);
					mAct.startActivityForResult(it, REQUEST_SELECT_IMAGE);
				}
			});
			
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(mAct, LockScreenPaperDetailAct.class);
					it.putExtra("extral_value", (Serializable)mPaperList);
					it.putExtra("papertype", mPaperType);
					it.putExtra("extral_value1", p);
					mAct.startActivityForResult(it, REQUEST_SELECT_IMAGE);
				}
			});
			
			return v;
		}
		
		class ViewHolder{
			LinearLayout loading;
			FrameLayout fl;
			ImageView screenShotIv;
			TextView textTv, selected;
			PaperInfo pi;
		}
	}

}
