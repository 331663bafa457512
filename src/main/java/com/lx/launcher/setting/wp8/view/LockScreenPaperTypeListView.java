/*
 * Lists online wallpaper categories as a column of large text rows, and each row opens the paper
 * list screen for its category. The constructor shows a category list cached on disk if one
 * exists. A network fetch is started by onViewMovingFront, or by onPageShown when used as a tab,
 * and only when nothing is shown and no fetch is running. The loading listener clears the
 * in-flight flag, swaps in the new list and creates or refreshes the adapter.
 */
package com.lx.launcher.setting.wp8.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.common.bll.BllXmlPull;
import com.lx.launcher.util.ObjectIO;
import com.app.common.utils.ViewHelper;
import com.lx.launcher.R;
import com.lx.launcher.bll.PaperTypeListBll;
import com.lx.launcher.setting.model.PicClass;
import com.lx.launcher.setting.view.SettingView;
import com.lx.launcher.setting.view.TabPage;
import com.lx.launcher.setting.LockScreenPaperListAct;
import com.lx.launcher.setting.LockScreenPaperPickAct;
import com.lx.launcher.task.OnLoadingOverListener;
import com.lx.launcher.task.PaperTypeListTask;
import com.lx.launcher.async.DataPaths;
import com.lx.launcher.view.LoadingText;

import java.util.ArrayList;
import java.util.List;

// 锁屏图片在线分类列表
public class LockScreenPaperTypeListView implements SettingView, TabPage {

	private LockScreenPaperPickAct mAct;
	private int mPaperType;
	private ListView mListView;
	private View mMainView;
	private TypeAdapter mAdapter;
	/**
	 * The constructor overwrites this with the cached list, which may be null; the adapter treats
	 * null as zero rows.
	 */
	private List<PicClass> mTypeList = new ArrayList<PicClass>();
	/**
	 * Set when a fetch starts and cleared by the listener, so repeated front/shown calls do not
	 * start duplicate requests.
	 */
	private boolean isLoading;
	private LoadingText mLoadView;
	private final String savePath;
	
	private OnLoadingOverListener onLoadingOverListener = new OnLoadingOverListener() {
		
		@Override
		public void onLoadingOver(BllXmlPull bll) {
			// Cleared before the empty check, so a failed or empty result still allows a retry on
			// the next onViewMovingFront.
			isLoading = false;
			if (mLoadView.getVisibility() == View.VISIBLE) {
				mLoadView.setVisibility(View.GONE);
				mLoadView.stopLoading();
			}
			if (bll == null || bll.isEmpty()) {
				return;
			}
			PaperTypeListBll plb = (PaperTypeListBll)bll;
			mTypeList = plb.typeInfoList;
			// mTypeList is already replaced here, so this is true when no adapter exists yet or
			// the new list has no entries. A refresh that replaces a non-empty list through an
			// existing adapter is not written to disk.
			if (isContentEmpty()) {
				ObjectIO.saveObject(mTypeList, savePath);
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}else {
				mAdapter = new TypeAdapter();
				mListView.setAdapter(mAdapter);
			}
		}
	};
	
	public LockScreenPaperTypeListView(LockScreenPaperPickAct act, int paperType) {
		mAct = act;
		mPaperType = paperType;
		// Must run before the cache is read, because a cached list is handed straight to
		// mListView.
		createView();
		savePath = DataPaths.getTypePath(mPaperType);
		mTypeList = (List<PicClass>) ObjectIO.readObject(savePath);
		if (mTypeList != null) {
			mAdapter = new TypeAdapter();
			mListView.setAdapter(mAdapter);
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
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onViewMovingFront() {
		// Runs only when nothing is shown, so a cached list suppresses the network fetch entirely.
		// Example: paper type 0 sends typeid=2.
		if (!isLoading && isContentEmpty()) {
			isLoading = true;
			mLoadView.setVisibility(View.VISIBLE);
			mLoadView.startLoading();
			String params = "typeid="+(2-mPaperType);
			new PaperTypeListTask(mAct).setUrl("http://client.paperhost.example/wp8/PicClass.aspx")
			.setParams(params)
			.setOnLoadingOverListener(onLoadingOverListener)
			.exec();
		}
	}
	
	@Override
	public boolean onBack() {
		return false;
	}

	/** As a tab of LockScreenPaperPickAct: the same page under the TabPage names. */
	@Override
	public void notifyDataChanged() {
		onResume();
	}

	@Override
	public boolean isHeaderHidden() {
		return false;
	}

	@Override
	public LinearLayout[] getToolbarButtons() {
		return getBottomBtns();
	}

	@Override
	public void onPageShown() {
		onViewMovingFront();
	}
	
	private void createView(){
		mListView = new ListView(mAct);
		mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		mListView.setFadingEdgeLength(0);
		mListView.setCacheColorHint(0);
		
		mLoadView = new LoadingText(mAct);
        mLoadView.setGravity(Gravity.CENTER);
        mLoadView.setLoadingText(mAct.getString(R.string.loading_text), mAct.textColor);
        mLoadView.setVisibility(View.GONE);

        LinearLayout ll = new LinearLayout(mAct);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(mListView,ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        LinearLayout.LayoutParams lp = ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        ll.addView(mLoadView,lp);
		mMainView = ll;
	}
	
	private boolean isContentEmpty(){
		return mAdapter == null || mAdapter.isEmpty();
	}
	
	class TypeAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return mTypeList == null ? 0 : mTypeList.size();
		}

		@Override
		public Object getItem(int position) {
			return mTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			TextView tv;
			if (v == null) {
				tv = new TextView(mAct);
				// New rows are created in code rather than inflated; a recycled view is known to
				// be the TextView built here.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
				tv.setTextColor(mAct.textColor);
				tv.setPadding(20, 20, 20, 0);
				v = tv;
			}else {
				tv = (TextView) v;
			}
			final PicClass typeInfo = mTypeList.get(position);
			tv.setText(typeInfo.getName());
			// The listener is re-bound on every call, so a recycled row opens the category it now
			// shows. The target screen gets both the paper type and the category object.
			tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(mAct, LockScreenPaperListAct.class);
					it.putExtra("papertype", mPaperType);
					it.putExtra("type_info", typeInfo);
					mAct.startActivity(it);
				}
			});
			return v;
		}
	}

}
