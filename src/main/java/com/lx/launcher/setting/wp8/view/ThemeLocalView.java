/*
 * Lists saved themes in a three-column grid with a save button beneath it. ThemeAdapter reads the
 * list from ThemeHelper; for each cell it binds, it posts a delayed message, and mHandler turns
 * that message into a thumbnail load through the BitmapManager cache. Saving asks for a name,
 * takes a screenshot on the calling thread and writes the theme on a worker thread. It then
 * returns to mHandler to close the progress dialog and reload the list. onResume and
 * onViewMovingFront both reload through mHandler.
 */
package com.lx.launcher.setting.wp8.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.common.utils.ViewHelper;
import com.lx.launcher.AnallApp;
import com.lx.launcher.R;
import com.lx.launcher.db.ThemeHelper;
import com.lx.launcher.setting.view.SettingView;
import com.lx.launcher.setting.wp8.ThemeDetailAct;
import com.lx.launcher.setting.wp8.ThemeMainAct;
import com.lx.launcher.util.BitmapManager;
import com.lx.launcher.util.Utils;
import com.lx.launcher.views.PopupDialog;

import java.io.File;
import java.util.ArrayList;

public class ThemeLocalView implements SettingView {

	private View mMainView;
	private ThemeMainAct mAct;
	private ThemeAdapter mAdapter;
	private ThemeHelper mThemeHelper;
	private BitmapManager mBitmapManager;
	private ProgressDialog mDialog;
	private int w,h,gapL;
	/**
	 * Built with the no-argument constructor, this handler runs on the looper of the thread that
	 * creates the view; list reloads and thumbnail loads all run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				final ViewHolder vh = (ViewHolder) msg.obj;
				// The theme is read from the holder at delivery, so a cell recycled during the
				// delay loads the theme now bound to it.
				String cacheName=vh.theme.getCacheName();
				try {
					// Thumbnails are cached under the theme's cache name plus "_s"; a miss decodes
					// through ThemeHelper and caches only a non-null result.
					Bitmap bitmap = mBitmapManager.getCacheBitmap(
							cacheName+"_s");
					if (bitmap == null) {
						bitmap=ThemeHelper.getSaveBitmap(mAct, vh.theme, 0, true);
						if(bitmap!=null){
							mBitmapManager.addCacheBitmap(cacheName+"_s", bitmap);
						}
					}
					if (bitmap != null) {
						vh.screenShotIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
						vh.screenShotIv.setImageBitmap(bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		};
	};

	public ThemeLocalView(ThemeMainAct act) {
		super();
		mAct = act;
		createView();
	}

	private void createView() {
		mBitmapManager = BitmapManager.getInstance();
		mThemeHelper=new ThemeHelper();
		GridView gv=createGrid(3);
		mAdapter=new ThemeAdapter(mAct);
		gv.setAdapter(mAdapter);
		
		Button saveButton = new Button(mAct);
		saveButton.setText(mAct.getString(R.string.theme_save));
		saveButton.setTextSize(18);
		saveButton.setTextColor(mAct.getSelectorTextColor());
		saveButton.setBackgroundResource(mAct.getSelectorButton());
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final PopupDialog dialog = new PopupDialog(mAct);
				dialog.setMsg(mAct.getString(R.string.theme_name))
						.setEditTextVisible(true)
						.setOkButton(mAct.getString(R.string.save), new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String name = dialog.getEditText();
								if (!TextUtils.isEmpty(name)) {
									//if theme exists then rename this theme
									String path=ThemeHelper.getAbsThemePath(name);
									File file=new File(path);
									if(file.exists()){
										// An existing path is not overwritten; the name gets
										// Utils.getTime() appended instead. An empty name saves
										// nothing.
										path=ThemeHelper.getAbsThemePath(name+Utils.getTime());
									}
									saveTheme(path);
								}
							}
						})
						.setCancelButton(mAct.getString(R.string.cancel), new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
							
							}
						});
				dialog.show();
			}
		});
		
	
		LinearLayout ll=new LinearLayout(mAct);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(gv,ViewHelper.getLLParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1));
		LinearLayout.LayoutParams bParams=ViewHelper.getLLParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bParams.setMargins(20, 0, 20, 20);
		ll.addView(saveButton,bParams);
		mMainView=ll;
	}
	
	private GridView createGrid(int column){
		gapL=(int) ViewHelper.getDimension(mAct, 12);
		int sw=mAct.getResources().getDisplayMetrics().widthPixels;
		int sh=mAct.getResources().getDisplayMetrics().heightPixels;
		// Width splits what is left after column + 1 gaps, which are both paddings plus the
		// spacings between columns; height keeps the screen's aspect ratio, e.g. 720 by 1280, gap
		// 24, 3 columns gives w = 624 / 3 = 208 and h = 208 * 1280 / 720 = 369.
		w=(sw-gapL*(column+1))/column;
		h=(w*sh)/sw;
		GridView gv=new GridView(mAct);
		gv.setNumColumns(column);
		gv.setHorizontalSpacing(gapL);
		gv.setVerticalSpacing(gapL);
		gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gv.setPadding(gapL, gapL, gapL, gapL);
		gv.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
		return gv;
	}

	@Override
	public void onResume() {
		reloadThemes();
	}

	protected void reloadThemes(){
		// Posting defers the reload until the handler's thread finishes its current work.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if(mAdapter!=null){
					mAdapter.loadTheme();
					mAdapter.notifyDataSetChanged();
				}
			}
		});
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
		reloadThemes();
	}

	private void saveTheme(final String name){
		mDialog=ProgressDialog.show(mAct, mAct.getString(R.string.theme_save), mAct.getString(R.string.please_wait));
		
		// The screenshot is taken before the worker starts; the worker saves and reports, then
		// hands the dismiss and reload back to mHandler.
		final Bitmap bt = ((AnallApp) mAct.getApplication()).compoundCellScreenshot();
		
		new Thread(){
			@Override
			public void run() {
				final ThemeHelper helper = new ThemeHelper();
				int result = helper.saveTheme(mAct, name,bt);
				ThemeHelper.showResultInfo(mAct, result);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mDialog.dismiss();
						mAdapter.loadTheme();
					}
				});
			}
		}.start();
	}
	
	public void onPause() {
		// On an ordinary pause the dialog stays open for the worker to close.
		if(mAct.isFinishing()&&mDialog!=null){
			mDialog.dismiss();
		}
	}
	
	class ThemeAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater;
		private ArrayList<ThemeHelper.Theme> mData;

		public ThemeAdapter(Activity act){
			mInflater=act.getLayoutInflater();
		}
		@Override
		public int getCount() {
			// mData is null until the first loadTheme, so the grid is empty before then.
			return mData==null?0:mData.size();
		}
		private void loadTheme(){
			mData= mThemeHelper.getThemes(mAct);
			notifyDataSetChanged();
		}
		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;

		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder vh;
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.item_list_theme_new, null);
				vh=new ViewHolder();
				vh.loading=(LinearLayout) convertView.findViewById(R.id.item_loading);
				vh.fl=(FrameLayout) convertView.findViewById(R.id.item_fl);
				vh.fl.setLayoutParams(new LinearLayout.LayoutParams(w, h));
				FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(w, h);
				vh.screenShotIv=(ImageView) convertView.findViewById(R.id.item_screen_shot);
				vh.screenShotIv.setLayoutParams(lp);
				vh.textTv=(TextView) convertView.findViewById(R.id.item_text);
				vh.textTv.setTextColor(mAct.mTitleColorValue);
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder) convertView.getTag();
			}
			// Clearing first stops a recycled cell from showing the previous theme's thumbnail
			// while the delayed load is pending.
			vh.screenShotIv.setImageBitmap(null);
			final ThemeHelper.Theme theme=mData.get(position);
			vh.theme=theme;
			vh.textTv.setText(theme.mName);
			// A load is queued on every bind, so fast scrolling can queue several for one holder.
			Message msg = mHandler.obtainMessage();
			msg.what = 0;
			msg.obj = vh;
			mHandler.sendMessageDelayed(msg,100);
			vh.screenShotIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mAct,ThemeDetailAct.class);
					// The theme reaches ThemeDetailAct through the application object rather than
					// the intent; the cell and its image both open it.
					AnallApp.getContext().setParam(theme);
					mAct.startActivity(intent);

				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mAct,ThemeDetailAct.class);
					AnallApp.getContext().setParam(theme);
					mAct.startActivity(intent);

				}
			});
			return convertView;
		}
	}
	static class ViewHolder {
		ImageView screenShotIv;
		FrameLayout fl;
		LinearLayout loading;
		ThemeHelper.Theme theme;
		ScrollView sv;
		TextView textTv;
	}
}
