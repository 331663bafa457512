/*
 * Shows theme categories in two levels on one pull-to-refresh list, swapping between two adapters
 * according to mShowIndex. Level 0 holds three fixed entries built locally. Choosing the third
 * entry switches to level 1, whose categories come from a ThemeCateTask and are kept in the second
 * adapter after the first load. Picking a ranking or category opens the online theme list with
 * parallel title and URL arrays, and onBack returns from level 1 to level 0. A single bottom
 * button opens that same list with the search extra set.
 */
package com.lx.launcher.setting.wp8.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lx.launcher.task.BaseTask;
import com.app.common.utils.ViewHelper;
import com.lx.launcher.R;
import com.lx.launcher.bll.BllThemeCate;
import com.lx.launcher.setting.view.SettingView;
import com.lx.launcher.setting.wp8.ThemeMainAct;
import com.lx.launcher.setting.ThemeOnlineListAct;
import com.lx.launcher.task.ThemeCateTask;
import com.lx.launcher.view.LoadingText;
import com.lx.launcher.view.PullToRefreshBase;
import com.lx.launcher.view.RefreshMode;
import com.lx.launcher.view.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThemeTypeView implements SettingView {
	private View mMainView;

	private ThemeMainAct mAct;

	/**
	 * Holds a category as shown in a row. summary is a count appended in parentheses when it is
	 * above zero; the one-name constructor gives id 0 and summary 0, so the fixed entries show no
	 * count.
	 */
	public static class Cate implements Serializable {
		private static final long serialVersionUID = -7710781959546401529L;
		public int id;
		public String name;
		public int summary;

		public Cate(String name) {
			this(0, name, 0);
		}

		public Cate(int id, String name, int sm) {
			this.id = id;
			this.name = name;
			this.summary = sm;
		}

		public Cate() {
		}

	}

	private PullToRefreshListView mListView;
	/**
	 * A value of 0 shows the fixed top-level entries and 1 shows the loaded categories. It indexes
	 * mAdapters and is tested by the click handler, onLoadOver, isContentEmpty and onBack.
	 */
	private int mShowIndex;
	private TypeAdapter[] mAdapters;
	private LoadingText mLoadingText;

	private LinearLayout[] bottomBtns;

	public ThemeTypeView(ThemeMainAct act) {
		mAct = act;
		mMainView = createView();
		mLoadingText.setVisibility(View.GONE);
		initDefaultAdapter();
		mListView.setAdapter(mAdapters[mShowIndex]);

		bottomBtns = new LinearLayout[1];
		bottomBtns[0] = act.createBottomBtn(mAct.getString(R.string.search_text),
				new int[] { R.drawable.mb_b_search, R.drawable.mb_w_search });
		bottomBtns[0].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mAct, ThemeOnlineListAct.class);
				intent.putExtra("extral_search", true);
				mAct.startActivity(intent);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// At level 1 the row's id becomes the classid parameter of the list URL, and the
				// row's name becomes the single title.
				if (mShowIndex > 0) {
					Cate item = (Cate) parent.getItemAtPosition(position);
					String[] urls = new String[] { "http://client.launcher.example/wp8/ThemeList.aspx?classid=" + item.id };
					String[] titles = new String[] { item.name };
					startOnlineList(titles, urls);
				} else {
					String[] titles;
					String[] urls;
					switch (position) {
					case 0:
						titles = new String[] { mAct.getString(R.string.theme_new) };
						urls = new String[] { "http://client.launcher.example/wp8/ThemeList.aspx?sort=2" };
						startOnlineList(titles, urls);
						break;
					case 1:
						// The four hot rankings open together, each title paired with the URL at
						// the same index.
						titles = new String[] { mAct.getString(R.string.theme_hot_day), mAct.getString(R.string.theme_hot_week), mAct.getString(R.string.theme_hot_mouth),
								mAct.getString(R.string.theme_hot_total) };
						urls = new String[] { "http://client.launcher.example/wp8/ThemeList.aspx?sort=3",
								"http://client.launcher.example/wp8/ThemeList.aspx?sort=4",
								"http://client.launcher.example/wp8/ThemeList.aspx?sort=5",
								"http://client.launcher.example/wp8/ThemeList.aspx?sort=6" };
						startOnlineList(titles, urls);
						break;
					case 2:
						// Categories already loaded are shown at once; otherwise a load starts,
						// and onLoadOver shows the result if the level is still 1.
						// changeToPullMode here turns on pull-down only when categories exist.
						mShowIndex = 1;
						changeToPullMode();
						if (mAdapters[1] != null && mAdapters[1].getCount() != 0) {
							mListView.setAdapter(mAdapters[1]);
						} else {
							onLoadTask(false);
						}
						break;
					}
				}
			}
		});
	}

	protected void startOnlineList(String[] titles, String[] urls) {
		Intent intent = new Intent(mAct, ThemeOnlineListAct.class);
		intent.putExtra("extral_titles", titles);
		intent.putExtra("extral_urls", urls);
		mAct.startActivity(intent);
	}

	private View createView() {
		mListView = createListView();
		mListView.setMode(RefreshMode.DISABLED);
		mLoadingText = new LoadingText(mAct);
		mLoadingText.setGravity(Gravity.CENTER);
		mLoadingText.setLoadingText(mAct.getString(R.string.loading_text), mAct.mTitleColorValue);
		mLoadingText.setVisibility(View.GONE);
		LinearLayout ll = new LinearLayout(mAct);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(mListView, ViewHelper.getLLParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
		LinearLayout.LayoutParams params = ViewHelper.getLLParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		ll.addView(mLoadingText, params);
		return ll;
	}

	private PullToRefreshListView createListView() {
		int offMargin = (int) ViewHelper.getDimension(mAct, 12.0F);
		int screenWidth = mAct.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = mAct.getResources().getDisplayMetrics().heightPixels;
		int mItemWidth = (screenWidth - offMargin * 3) / 2;
		int mItemHeight = (mItemWidth * screenHeight) / screenWidth;
		PullToRefreshListView view = new PullToRefreshListView(mAct);
		// offMargin serves as both the padding around the list and the gap between rows.
		view.setPadding(offMargin, offMargin, offMargin, offMargin);
		ListView lv = view.getRefreshableView();
		lv.setFadingEdgeLength(0);
		lv.setDividerHeight(offMargin);
		lv.setCacheColorHint(0);
		lv.setDivider(new ColorDrawable());
		lv.setSelector(new ColorDrawable(mAct.getSecondBgColor()));
		view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		return view;
	}

	private void initDefaultAdapter() {
		// Slot 1 stays null until the first category load succeeds.
		mAdapters = new TypeAdapter[2];
		ArrayList<Cate> list = new ArrayList<Cate>(5);
		list.add(new Cate(mAct.getString(R.string.theme_new)));
		list.add(new Cate(mAct.getString(R.string.theme_hot)));
		list.add(new Cate(mAct.getString(R.string.theme_cate)));
		mAdapters[0] = new TypeAdapter(list);
	}

	void onLoadTask(boolean isReload) {
		// Only the initial load shows the loading text; a pull-down reload leaves it hidden.
		if (!isReload) {
			mLoadingText.setVisibility(View.VISIBLE);
		}
		// Before the first success, mAdapters[1] is null, so the list shows nothing while loading.
		mListView.setAdapter(mAdapters[1]);
		new ThemeCateTask(mAct).setReload(isReload).setTaskListener(new BaseTask.TaskListener() {
			@Override
			public void onTaskStart(int type, boolean isReload) {
			}

			@Override
			public void onTaskEnd(int type, boolean isReload, Message msg) {
				onLoadOver((BllThemeCate) msg.obj, isReload);
			}
		}).exec();
	}

	protected void onLoadOver(BllThemeCate bll, boolean isReload) {
		mLoadingText.setVisibility(View.GONE);
		mListView.onRefreshComplete();
		if (bll != null && !bll.isEmpty()) {
			// A fresh adapter replaces the old categories. It is attached only if the user is
			// still on level 1, since onBack may have switched back to level 0 in the meantime.
			mAdapters[1] = new TypeAdapter(bll.mCates);
			if (mShowIndex > 0) {
				mListView.setAdapter(mAdapters[1]);
			}
			changeToPullMode();
		}
	}

	private void changeToPullMode() {
		// Pull-down is enabled only on level 1 with categories present; level 0 keeps refresh off.
		if (!isContentEmpty()) {
			mListView.setMode(RefreshMode.PULL_DOWN_TO_REFRESH);
			mListView.setOnRefreshListener(mOnRefreshListener);
		}
	}

	PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			onLoadTask(true);
		}

		@Override
		public String getRefreshText() {
			return null;
		}
	};

	@Override
	public void onResume() {

	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public boolean onBack() {
		boolean handled = false;
		// At level 1, back restores the fixed list, hides the loading text, turns refresh off and
		// returns true; at level 0 it returns false.
		if (mShowIndex > 0) {
			mShowIndex = 0;
			mLoadingText.setVisibility(View.GONE);
			mListView.setAdapter(mAdapters[0]);
			mListView.setMode(RefreshMode.DISABLED);
			handled = true;
		}
		return handled;
	}

	@Override
	public View getView() {
		return mMainView;
	}

	@Override
	public LinearLayout[] getBottomBtns() {
		return bottomBtns;
	}

	@Override
	public void onViewMovingFront() {

	}

	private boolean isContentEmpty() {
		return mShowIndex == 0 || mAdapters[1] == null || mAdapters[1].isEmpty();
	}

	class TypeAdapter extends BaseAdapter {
		List<Cate> mList;

		public TypeAdapter(List<Cate> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mAct).inflate(R.layout.item_theme_type, null);
				vh = new ViewHolder();
				vh.mTv = (TextView) convertView.findViewById(R.id.text);
				vh.mTv.setTextColor(mAct.mTitleColorValue);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			Cate ct = mList.get(position);
			String text = ct.name;
			// For example, a Cate named Nature with summary 12 shows "Nature(12)", while a zero
			// summary shows the name alone.
			if (ct.summary > 0) {
				text += String.format("(%d)", ct.summary);
			}
			vh.mTv.setText(text);
			return convertView;
		}

		class ViewHolder {
			TextView mTv;
		}
	}
}
