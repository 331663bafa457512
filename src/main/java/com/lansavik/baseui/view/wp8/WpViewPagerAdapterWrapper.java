/*
 * Wraps another PagerAdapter and adds a dummy page before the first real page and after the last,
 * so a pager can scroll from either end onto a copy of the opposite end. Every call is translated
 * from the padded (virtual) position to the wrapped adapter's position through getRealPosition.
 * When the wrapped adapter supplies Fragments and has exactly two pages, the dummy positions show
 * ImageView snapshots of the fragment views' drawing caches instead of asking the wrapped adapter
 * for the same page twice. With offscreen caching on, items destroyed at the first and last real
 * positions are kept in mPendingItems and returned by the next instantiateItem at that position,
 * until notifyDataSetChanged destroys them. setPrimaryItem tracks one primary Fragment and moves
 * the user-visible hint and menu visibility onto it.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.adapter.FragmentProvider;
import com.lansavik.baseui.view.menu.LogHelper;

public class WpViewPagerAdapterWrapper extends PagerAdapter {

	/**
	 * Adapter being padded; count, state and update calls are forwarded to it.
	 */
	private PagerAdapter mWrappedAdapter;
	/**
	 * True when the wrapped adapter can hand out Fragments; it enables getFragment, the visibility
	 * handling and the two-page snapshot mode.
	 */
	private boolean mFragmentBacked;
	/**
	 * mNestedWrapper is set when the wrapped adapter is itself a wrapper; positions are then
	 * passed on unchanged instead of through getRealPosition.
	 */
	private boolean mCacheOffscreen, mNestedWrapper = false;
	boolean enabled = true;
	/**
	 * Items held back by destroyItem while caching offscreen, keyed by virtual position; each
	 * entry stores the real position needed to destroy it later.
	 */
	private SparseArray<PendingItem> mPendingItems = new SparseArray<PendingItem>();
	/**
	 * Snapshot ImageViews for dummy positions, keyed by virtual position, so a dummy reuses its
	 * view each time it is instantiated.
	 */
	private SparseArray<View> viewCache=new SparseArray<View>(3);
	/**
	 * Fragment last made primary by setPrimaryItem; instantiateItem hides the menu and visible
	 * hint of any other fragment.
	 */
	private Fragment mPrimaryFragment = null;

	WpViewPagerAdapterWrapper(PagerAdapter adapter) {
		mWrappedAdapter = adapter;
		// Fragment-backed mode is decided only from the adapter's type, once, at construction.
		if((mWrappedAdapter instanceof FragmentPagerAdapter)||(mWrappedAdapter instanceof FragmentStatePagerAdapter)||(mWrappedAdapter instanceof FragmentProvider)){
			mFragmentBacked=true;
		}
		if(mWrappedAdapter instanceof WpViewPagerAdapterWrapper){
			mNestedWrapper=true;
		}
	}

	void setCacheOffscreen(boolean cacheOffscreen) {
		mCacheOffscreen = cacheOffscreen;
	}

	/**
	 * Returns null when not fragment backed or when no type matches; FragmentProvider is checked
	 * first, so an adapter that is both a provider and a Fragment adapter goes through
	 * getFragment.
	 */
	private Fragment getFragment(int position) {
		Fragment fragment = null;
		if (mFragmentBacked) {
			if (mWrappedAdapter instanceof FragmentProvider) {
				fragment = ((FragmentProvider) mWrappedAdapter).getFragment(position);
			} else if (mWrappedAdapter instanceof FragmentPagerAdapter) {
				fragment = ((FragmentPagerAdapter) mWrappedAdapter)
						.getItem(position);
			} else if (mWrappedAdapter instanceof FragmentStatePagerAdapter) {
				fragment = ((FragmentStatePagerAdapter) mWrappedAdapter)
						.getItem(position);
			}
		}
		return fragment;
	}

	@Override
	public void notifyDataSetChanged() {
		// Pending items are keyed by virtual position, which may not match after a data change, so
		// they are all destroyed and dropped.
		for (int i = 0; i < mPendingItems.size(); i++) {
			PendingItem pending = mPendingItems.valueAt(i);
			// PendingItem.position already holds the real position, so it goes straight to the
			// wrapped adapter.
			mWrappedAdapter.destroyItem(pending.container, pending.position, pending.item);
		}
		mPendingItems = new SparseArray<PendingItem>();
		super.notifyDataSetChanged();
	}
	/**
	 * Shifts left by one and wraps modulo n: with n = 3, position 0 maps to 2 (the head dummy
	 * shows the last page), 1..3 map to 0..2, and 4 maps to 0 (the tail dummy shows the first
	 * page). With n = 1 every position gives 0.
	 */
	int getRealPosition(int position) {
		int n = getWrappedCount();
		if (n == 0)
			return 0;

		int realPosition;
		realPosition = (position - 1) % n;
		// Java's % keeps the dividend's sign, so position 0 gives -1 and is moved into 0..n-1.
		if (realPosition < 0)
			realPosition += n;
		return realPosition;
	}

	/**
	 * Inverse of getRealPosition for real indexes: with n >= 2, real 0 is virtual 1; a single page
	 * has no dummy, so its index is unchanged.
	 */
	public int getVirtualPosition(int position) {
		if (getWrappedCount() == 1)
			return position;
		return position + 1; // skip the head "dummy"!
	}

	// With n >= 2 elements, a "dummy" is placed before the first and after
	// the last original element, so the real elements occupy positions
	// 1..n and the total is n + 2.
	private int getFirstPosition() {
		return 1;
	}

	/**
	 * With n = 3 this is 3; with n = 1 it is 1; with n = 0 it is 0, below the first position.
	 */
	private int getLastPosition() {
		return getFirstPosition() + getWrappedCount() - 1;
	}

	@Override
	public int getCount() {
		int n = mWrappedAdapter.getCount();
		if (n == 0)
			return 0; // empty.
		if (n == 1)
			return 1; // single element, no dummy needed
		// E.g. n = 2 gives 4 virtual pages, where 0 and 3 are dummies showing real pages 1 and 0.
		return mWrappedAdapter.getCount() + 2; // first and last dummy.
	}

	/**
	 * Null-safe count used by the position maths; getCount reads the adapter directly.
	 */
	public int getWrappedCount() {
		return mWrappedAdapter != null ? mWrappedAdapter.getCount() : 0;
	}

	public PagerAdapter getWrappedAdapter() {
		return mWrappedAdapter;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		int firstPosition = getFirstPosition();
		int lastPosition = getLastPosition();

		int realPosition = position;
		if(!mNestedWrapper){
			realPosition = getRealPosition(position);
		}
		// Only the first and last real positions are held back while caching; other real
		// positions, and every position of a non-fragment adapter, go to the wrapped adapter;
		// fragment dummies are never passed on, and with a page count other than two they are left
		// alone.
		if (mCacheOffscreen && (position == firstPosition || position == lastPosition)) {
			mPendingItems.put(position, new PendingItem(container, realPosition,
					obj));
		}else if (!mFragmentBacked || (position >= firstPosition && position <= lastPosition))
			mWrappedAdapter.destroyItem(container, realPosition, obj);
		else if (mFragmentBacked && getWrappedCount() == 2) {
			// Remove the snapshot view that stands in for a dummy position.
			View fragView = viewCache.get(position);
			detachView(container, position, fragView);
		}
	}
	/**
	 * A position with no cached view is skipped; the view stays in viewCache for reuse.
	 */
	private  void  detachView(ViewGroup container,int position,View view){
		if (view!=null){
			container.removeView(view);
		}
	}
	@Override
	public void finishUpdate(ViewGroup container) {
		mWrappedAdapter.finishUpdate(container);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Snapshot views are their own page objects, so they match only by identity; any other
		// object is judged by the wrapped adapter.
		if (obj instanceof InnerImageView){
			return view==obj;
		}else{
			return mWrappedAdapter.isViewFromObject(view, obj);
		}
	}

	/**
	 * Translates the position, hides the page's fragment unless it is the primary one, then
	 * returns in order: a held-back item for this position, a snapshot for a dummy in two-page
	 * fragment mode, or the wrapped adapter's item.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int realPosition = position;
		if(!mNestedWrapper){
			realPosition = getRealPosition(position);
		}
		if(Logger.isDebug()){
			LogHelper.getInstance().debug("pos: "+position+" realPos:"+realPosition);
		}
		Fragment fragment = getFragment(realPosition);
		if (mPrimaryFragment != fragment && fragment != null) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		if (mCacheOffscreen) {
			// Reuse the item kept back when it was destroyed.
			PendingItem item = mPendingItems.get(position);
			if (item != null) {
				// Removing the entry hands the item back to the pager, so notifyDataSetChanged
				// will no longer destroy it.
				mPendingItems.remove(position);
				return item.item;
			}
		}

		// With n = 2, position 0 maps to real 1 and gets a snapshot, while position 1 gets null
		// from instantiateFragmentView and falls through to the wrapped adapter.
		if (mFragmentBacked && getWrappedCount() == 2) {
			if (fragment != null) {
				View fragView = fragment.getView();
				// The drawing cache is switched on once per view so that getDrawingCache in
				// downloadCache returns a bitmap of it.
				if(fragView!=null&&!fragView.isDrawingCacheEnabled()){
					fragView.setDrawingCacheEnabled(true);
					fragView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
				}
			}
			Object snapshot = instantiateFragmentView(container, position, realPosition,fragment);
			if (snapshot!=null)
				return snapshot;
			else
				return mWrappedAdapter.instantiateItem(container, realPosition);
		} else {
			return mWrappedAdapter.instantiateItem(container, realPosition);
		}
	}

	private Object instantiateFragmentView(ViewGroup container, int position, int realPos,Fragment fragment) {
		
		// The real positions use the adapter's own views; only the dummies
		// get a snapshot view.
		int firstPosition = getFirstPosition();
		int lastPosition = getLastPosition();
		if (position == firstPosition || position == lastPosition) {
			return null;
		}
		return downloadCache(container, position, fragment);
	}

	private View downloadCache(ViewGroup container, int position,
			Fragment fragment) {
		// Reuses this dummy's ImageView or creates one; the view is added to the container on
		// every instantiation.
		View fragView=viewCache.get(position);
		if(fragView==null){
			fragView=new InnerImageView(container.getContext());
		}
		if (fragment != null) {
			if(Logger.isDebug()){
				LogHelper.getInstance().debug("fragment:"+fragment.getClass().getName());
			}
			// Show the fragment's drawing cache in place of its view.
			View view = fragment.getView();
			
			if (view != null) {
				// Get bitmap from view:
				Bitmap bitmap=view.getDrawingCache();
				// A missing or recycled cache leaves the image unchanged, which for a new view
				// means empty.
				if (bitmap != null && !bitmap.isRecycled())
					((ImageView)fragView).setImageBitmap(bitmap);
			}
		}
		attachView(container, position, fragView);
		return fragView;
	}

	private void attachView(ViewGroup container, int position, View view) {
		// Registering under the virtual position lets destroyItem find the view and remove it.
		container.addView(view);
		viewCache.put(position, view);
	}

	/**
	 * Snapshot views have no fragment and are skipped; otherwise, when the primary fragment
	 * changes, the old one loses its visible hint and menu and the new one gains the hint, and
	 * menu visibility is reapplied to the primary on every call.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object obj) {
		int realPos=position;
		if(!mNestedWrapper){
			realPos = getRealPosition(position);
		}
		if(Logger.isDebug()){
			LogHelper.getInstance().debug("pos: "+position+" realPos:"+realPos);
		}
		if(obj instanceof InnerImageView){
			return;
		}
		Fragment fragment = getFragment(realPos);
		if (fragment != mPrimaryFragment) {
			if (fragment != null) {
				if(Logger.isDebug()){
					LogHelper.getInstance().debug("Current PrimaryItem: " + fragment.getClass().getSimpleName());
				}
			}
			if (mPrimaryFragment != null) {
				if(Logger.isDebug()){
					LogHelper.getInstance().debug("Previous PrimaryItem: " + mPrimaryFragment.getClass().getSimpleName());
				}
				mPrimaryFragment.setUserVisibleHint(false);
				mPrimaryFragment.setMenuVisibility(false);
			}
			mPrimaryFragment = fragment;
			if (fragment != null) {
				fragment.setUserVisibleHint(true);
			}
		}
		if (mPrimaryFragment!=null){
			mPrimaryFragment.setMenuVisibility(true);
		}
	}

	@Override
	public void restoreState(Parcelable inState, ClassLoader loader) {
		mWrappedAdapter.restoreState(inState, loader);
	}

	@Override
	public Parcelable saveState() {
		return mWrappedAdapter.saveState();
	}

	@Override
	public void startUpdate(ViewGroup container) {
		mWrappedAdapter.startUpdate(container);
	}

		
	/**
	 * Item held back by destroyItem, with its container and real position kept so
	 * notifyDataSetChanged can destroy it through the wrapped adapter.
	 */
	static  class PendingItem {

		ViewGroup container;
		int position;
		Object item;

		public PendingItem(ViewGroup container, int position, Object item) {
			this.container = container;
			this.position = position;
			this.item = item;
		}

	}
	
	
	/**
	 * Marker type for snapshot views, letting isViewFromObject and setPrimaryItem tell them from
	 * wrapped items.
	 */
	private static class InnerImageView extends ImageView{

		public InnerImageView(Context context) {
			super(context);
		}
		public InnerImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public InnerImageView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			// Drawing the snapshot bitmap may fail; log instead of crashing.
			try{
				super.onDraw(canvas);
			}catch(RuntimeException e){
				Logger.get().logException(e);
			}
		}
	}
}
