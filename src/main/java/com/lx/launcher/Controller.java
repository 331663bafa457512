/*
 * Holds one process-wide instance that keeps the launcher's shared state: the all, visible and
 * gone app lists, the stored tile records, the tile grid, the workspace, the app list view, the
 * widget host and the click listeners, each handed in through setters. Package install and removal
 * callbacks change the app lists, refresh the list adapter and write the lists out through
 * ObjectIO under Share keys. Tiles are built from ScreenData records, and each record is matched
 * to its CellView in the grid by screenID. Editing, moving and deleting tiles keeps
 * mScreenDataList in step with the grid's children and saves it. setContext must run before
 * setmWidgetHost, which reads the context to get the widget manager.
 */
package com.lx.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.lx.launcher.adapter.AppListViewAdapter;
import com.lx.launcher.entity.AppInfo;
import com.lx.launcher.entity.CellLayoutParams;
import com.lx.launcher.entity.DynContactsView;
import com.lx.launcher.entity.HistoryTheme;
import com.lx.launcher.entity.ScreenData;
import com.lx.launcher.entity.TimeCellView;
import com.lx.launcher.service.LockScreenService;
import com.lx.launcher.setting.EditCellStyleAct;
import com.lx.launcher.util.ObjectIO;
import com.lx.launcher.util.Share;
import com.lx.launcher.util.ToolClass;
import com.lx.launcher.views.AppListview;
import com.lx.launcher.views.CellLayout;
import com.lx.launcher.views.CellView;
import com.lx.launcher.views.WidgetHost;
import com.lx.launcher.views.WidgetHostView;
import com.lx.launcher.views.Workspace;

import java.util.ArrayList;
import java.util.List;

/**
 * Every lookup here walks its list linearly and matches tiles to records by screenID string, so
 * two records that share a screenID are indistinguishable to these methods.
 */
public class Controller {
	//控制类
	private static Controller mController = null;
	//保存数据列表
	private ArrayList<AppInfo> mAppInfoList = null;
	/**
	 * These lists start as null and are only filled through setters; packageAdded, packageRemoved
	 * and refreshListView call add and remove on them directly, so they must be set before those
	 * methods run.
	 */
	private ArrayList<AppInfo> mVisibleAppList = null;
	private ArrayList<AppInfo> mGoneAppList = null;
	/**
	 * One record per desk tile, joined to its CellView by screenID; each record's cellX and cellY
	 * are overwritten from the grid's layout params whenever refreshScreenList runs.
	 */
	private ArrayList<ScreenData> mScreenDataList = null;
	
	/**
	 * Every child of this grid is cast to CellView by findCell, editCellStyle and
	 * refreshScreenList, so only CellView children may be added to it.
	 */
	private CellLayout mCelllLayout = null;
	/**
	 * Set when a tile with screenID timeCellView is built, and reset to null when that tile is
	 * deleted, so the getter returns null while the desk has no time tile; mDynContactsView
	 * follows the same rule for contactCellView.
	 */
	private TimeCellView mTimeCellView = null;
	private DynContactsView mDynContactsView = null;
	private AppListview mAppListview = null;	
	private Workspace mWorkspace = null;
	private WidgetHost mWidgetHost = null;
	private AppWidgetManager mWidgetManager = null;
	private View.OnLongClickListener mOnLongClickListener = null;
	private View.OnClickListener mOnClickListener = null;
	
	private Context mContext = null;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so every
	 * field set on it stays in place for the life of the process.
	 */
	public static Controller getInstance() {
		if (mController == null) {
			mController = new Controller();
		}
		
		return mController;
	}

	public AppWidgetManager getmWidgetManager() {
		return mWidgetManager;
	}

	public WidgetHost getmWidgetHost() {
		return mWidgetHost;
	}

	public CellLayout getmCelllLayout() {
		return mCelllLayout;
	}

	public void setmCelllLayout(CellLayout celllLayout) {
		this.mCelllLayout = celllLayout;
	}

	/**
	 * Returns this so that the call can be chained, as in getInstance().setContext(ctx).
	 */
	public Controller setContext(Context context) {
		mContext = context;
		return this;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	/**
	 * Stores the caller's list object itself, so any later add or remove made here is also visible
	 * through the caller's reference.
	 */
	public void SetAppInfoList(ArrayList<AppInfo> appList) {
		mAppInfoList = appList;
	}
	
	public ArrayList<AppInfo> getmAppInfoList() {
		return mAppInfoList;
	}

	public ArrayList<AppInfo> getmGoneAppList() {
		return mGoneAppList;
	}

	public void setmGoneAppList(ArrayList<AppInfo> mGoneAppList) {
		this.mGoneAppList = mGoneAppList;
	}

	public ArrayList<AppInfo> getmVisibleAppList() {
		return mVisibleAppList;
	}

	public void setmVisibleAppList(ArrayList<AppInfo> mVisibleAppList) {
		this.mVisibleAppList = mVisibleAppList;
	}

	public Workspace getmWorkspace() {
		return mWorkspace;
	}

	public void setmWorkspace(Workspace mWorkspace) {
		this.mWorkspace = mWorkspace;
	}

	public AppListview getmAppListview() {
		return mAppListview;
	}

	public void setmAppListview(AppListview mAppListview) {
		this.mAppListview = mAppListview;
	}

	public ArrayList<ScreenData> getmScreenDataList() {
		return mScreenDataList;
	}

	public void setmScreenDataList(ArrayList<ScreenData> mScreenDataList) {
		this.mScreenDataList = mScreenDataList;
	}

	public View.OnLongClickListener getmOnLongClickListener() {
		return mOnLongClickListener;
	}

	public void setmOnLongClickListener(View.OnLongClickListener mOnLongClickListener) {
		this.mOnLongClickListener = mOnLongClickListener;
	}

	public View.OnClickListener getmOnClickListener() {
		return mOnClickListener;
	}

	public void setmOnClickListener(View.OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	/**
	 * Asks PackageManager for the launcher activities of the package and turns each match into an
	 * AppInfo that is added to both the all list and the visible list, then refreshes the adapter
	 * and saves. A package with two launcher activities yields two entries; a package with none
	 * returns before anything is saved.
	 */
	public void packageAdded(String packageName) {// 安装应用程序
		if (mContext != null) {
			final PackageManager pm = mContext.getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.setPackage(packageName);

			List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
			if (apps == null || apps.size() == 0) {
				return;
			}

			ArrayList<ResolveInfo> resolveInfoList = (ArrayList<ResolveInfo>) apps;

			// Both lists are re-sorted by ToolClass after every single add, so they stay in that
			// helper's order even when a package brings several activities.
			for (ResolveInfo ri : resolveInfoList) {
				AppInfo app = new AppInfo();
				app.setAppIcon(ri.loadIcon(pm));
				app.setAppName(ri.loadLabel(pm).toString().trim());
				app.setPackageName(ri.activityInfo.packageName);
				app.setActName(ri.activityInfo.name);
				boolean isSystem = false;
				if ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
					isSystem = true;
				} else {
					if ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						isSystem = true;
					}
				}

				// The value passed on is true only when FLAG_SYSTEM is set in the application flags
				// and FLAG_UPDATED_SYSTEM_APP is not; the local flag holds the opposite of what
				// setIsSystem receives.
				app.setIsSystem(!isSystem);
				mVisibleAppList.add(app);
				mAppInfoList.add(app);

				ToolClass.getInstance().orderList(mVisibleAppList);
				ToolClass.getInstance().orderList(mAppInfoList);
			}
			
			notifyDataSetChanged();
			
			// Only the all and visible lists are saved here, because this method never touches the
			// gone list.
			ObjectIO.saveObject(mAppInfoList, Share.ALL_APP);
			ObjectIO.saveObject(mVisibleAppList, Share.VISIBLE_APP);
		}
	}  

	public void packageRemoved(String packageName) {// 卸载应用程序
		if (mContext != null) {
			AppInfo app = null;
			// The loop runs over a copy, so removing from the list does not throw
			// ConcurrentModificationException. Every entry with this package name is dropped.
			for (AppInfo appInfo : new ArrayList<AppInfo>(mAppInfoList)) {
				if (appInfo.getPackageName().equals(packageName)) {
					mAppInfoList.remove(appInfo);
					mVisibleAppList.remove(appInfo);
					mGoneAppList.remove(appInfo);
					app = appInfo;
				}
			}
			
			if (mVisibleAppList.contains(app)) {
				mVisibleAppList.remove(app);
			}
			if (mGoneAppList.contains(app)) {
				mGoneAppList.remove(app);
			}

			// All three lists are saved, since the removed package may have been in any of them.
			notifyDataSetChanged();
			
			ObjectIO.saveObject(mAppInfoList, Share.ALL_APP);
			ObjectIO.saveObject(mVisibleAppList, Share.VISIBLE_APP);
			ObjectIO.saveObject(mGoneAppList, Share.GONE_APP);
		}
	}
	
	/**
	 * Returns the first entry whose package matches, so for a package with several launcher
	 * activities only the first one is found; returns null when there is no match.
	 */
	public AppInfo getAppInfo(String pkgName) {
		for (AppInfo appInfo : mAppInfoList) {
			if (appInfo.getPackageName().equals(pkgName)) {
				return appInfo;
			}
		}
		
		return null;
	}

	public TimeCellView getmTimeCellView() {
		return mTimeCellView;
	}

	public DynContactsView getmDynContactsView() {
		return mDynContactsView;
	}

	/**
	 * Looks up the tile with the fixed screenID galleryCellView; getLockView works the same way
	 * with lockCellView.
	 */
	public CellView getmDynGalleryView() {
		return findCell("galleryCellView");
	}

	public CellView getLockView() {
		return findCell("lockCellView");
	}

	/** The desk's tile of this screenID, or null when the desk has none. */
	private CellView findCell(String screenID) {
		// A plain linear scan over the grid; it needs mCelllLayout to be set, and it relies on
		// every child being a CellView.
		for (int i = 0; i < mCelllLayout.getChildCount(); i++) {
			if (screenID.equals(((CellView) mCelllLayout.getChildAt(i)).screenID)) {
				return (CellView) mCelllLayout.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Builds the tile for a new record, appends it at the bottom of the grid and jumps the
	 * workspace to screen 0. It then copies the cell position that the grid assigned into the
	 * record, adds the record and saves it. Nothing happens while the grid is unset.
	 */
	public void addViewInScreenBottom(ScreenData mScreenData) {
		if (mCelllLayout != null) {
			CellView view = null;
			if (mScreenData.screenID.equals("timeCellView")) {
				// -1 is passed for both coordinates because the position is decided by
				// addViewBottom further down and read back from the layout params.
				mTimeCellView = new TimeCellView(mContext, -1, -1);
				view = mTimeCellView.getmCellView();
			} else if (mScreenData.screenID.equals("contactCellView")) {
				mDynContactsView = new DynContactsView(mContext, mScreenData.getmCellSize(), -1, -1);
				view = mDynContactsView.getmCellView();
			} else{
				// cell type 3 holds an app widget
				if (mScreenData.getmCellType() == 3) {
					view = new CellView(mContext, mScreenData.getmCellSize(), mScreenData.getmCellType());
					view.screenID = mScreenData.screenID;
					int bg = mScreenData.getmBackgroundColor();
					// -1 stands for the default color. As an ARGB int, -1 equals 0xFFFFFFFF, so a
					// stored opaque white also gets the default color.
					if (bg == -1) {
						view.setDefaultColor();
					} else {
						view.setChildBackGroundColor(bg);
					}
					
					final int appWidgetId = mScreenData.getmWidgetID();
					// The widget view is rebuilt from its stored id through the host; the cast
					// relies on WidgetHost creating WidgetHostView instances.
					AppWidgetProviderInfo appWidgetInfo = mWidgetManager.getAppWidgetInfo(appWidgetId);
					WidgetHostView widget = (WidgetHostView) mWidgetHost.createView(mContext, appWidgetId, appWidgetInfo);
					
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
							Gravity.CENTER);
					
					widget.setLayoutParams(params);
					// The widget takes the shared listeners, so long-pressing or tapping it
					// reaches the same handlers as ordinary tiles.
					widget.setOnLongClickListener(mOnLongClickListener);
					widget.setOnClickListener(mOnClickListener);
					view.setWidget(widget, appWidgetId);
				} else {
					view = new CellView(mContext, mScreenData.getmCellSize(), mScreenData.getmCellType());
					view.setCellName(mScreenData.getmCellName());
					int color = mScreenData.getmBackgroundColor();
					if (color == -1) {
						view.setDefaultColor();
					} else {
						view.setChildBackGroundColor(color);
					}

					view.packageName = mScreenData.getmPackageName();
					view.actName = mScreenData.getmActivityName();
					view.screenID = mScreenData.screenID;
					view.setCellNameColor(mScreenData.getmTextColor());
					// iconFrom 0 takes the stored bitmap, 1 takes the asset icon, and any other
					// value also falls back to the bitmap.
					int iconFrom = mScreenData.getmIconFrom();
					if (iconFrom == 0) {
						view.setCellIcon(mScreenData.getmIconBitmap());
					} else if (iconFrom == 1) {
						view.setCellIcon(mScreenData.getmIconAssets());
					} else {
						view.setCellIcon(mScreenData.getmIconBitmap());
					}
				}
			}
			
			mCelllLayout.addViewBottom(view);
			mWorkspace.snapToScreen(0);
			
			// The position is read only after addViewBottom has placed the view. If the record
			// list is null, the tile still shows, but it is neither recorded nor saved.
			if (mScreenDataList != null) {
				int cellX = ((CellLayoutParams)view.getLayoutParams()).cellX;
				int cellY = ((CellLayoutParams)view.getLayoutParams()).cellY;
				
				mScreenData.setmCellX(cellX);
				mScreenData.setmCellY(cellY);
				
				mScreenDataList.add(mScreenData);
				ObjectIO.saveObject(mScreenDataList, Share.SCREEN_DATA);
			}
		}
	}

	/**
	 * Builds the same kinds of tiles as addViewInScreenBottom but keeps the stored cellX and
	 * cellY. It does not add the view to the grid or the record to the list; the caller places the
	 * returned view. The time and contact tiles also replace mTimeCellView and mDynContactsView.
	 */
	public CellView CreateCellView(ScreenData mScreenData) {
		CellView view = null;
		if (mScreenData.screenID.equals("timeCellView")) {
			mTimeCellView = new TimeCellView(mContext, mScreenData.getmCellX(), mScreenData.getmCellY());
			view = mTimeCellView.getmCellView();
			
			int color = mScreenData.getmBackgroundColor();
			if (color == -1) {
				view.setDefaultColor();
			} else {
				view.setChildBackGroundColor(color);
			}
		} else if (mScreenData.screenID.equals("contactCellView")) {
			mDynContactsView = new DynContactsView(mContext, mScreenData.getmCellSize(), mScreenData.getmCellX(), mScreenData.getmCellY());
			view = mDynContactsView.getmCellView();
		} else{
			// cell type 3 holds an app widget
			if (mScreenData.getmCellType() == 3) {
				view = new CellView(mContext, mScreenData.getmCellSize(), mScreenData.getmCellType(),
						mScreenData.getmCellX(), mScreenData.getmCellY());
				view.screenID = mScreenData.screenID;
				int color = mScreenData.getmBackgroundColor();
				if (color == -1) {
					view.setDefaultColor();
				} else {
					view.setChildBackGroundColor(color);
				}
				
				final int appWidgetId = mScreenData.getmWidgetID();
				AppWidgetProviderInfo appWidgetInfo = mWidgetManager.getAppWidgetInfo(appWidgetId);
				WidgetHostView widget = (WidgetHostView) mWidgetHost.createView(mContext, appWidgetId, appWidgetInfo);
				
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
						Gravity.CENTER);
				
				widget.setLayoutParams(params);
				widget.setOnLongClickListener(mOnLongClickListener);
				widget.setOnClickListener(mOnClickListener);
				// Unlike addViewInScreenBottom, this path also binds the widget id and provider
				// info to the host view before handing it to the tile.
				widget.setAppWidget(appWidgetId, appWidgetInfo);
				view.setWidget(widget, appWidgetId);
			} else {
				view = new CellView(mContext, mScreenData.getmCellSize(), mScreenData.getmCellType(),
						mScreenData.getmCellX(), mScreenData.getmCellY());
				view.setCellName(mScreenData.getmCellName());
				int color = mScreenData.getmBackgroundColor();
				if (color == -1) {
					view.setDefaultColor();
				} else {
					view.setChildBackGroundColor(color);
				}

				view.packageName = mScreenData.getmPackageName();
				view.actName = mScreenData.getmActivityName();
				view.screenID = mScreenData.screenID;
				view.setCellNameColor(mScreenData.getmTextColor());
				int iconFrom = mScreenData.getmIconFrom();
				if (iconFrom == 0) {
					view.setCellIcon(mScreenData.getmIconBitmap());
				} else if (iconFrom == 1) {
					view.setCellIcon(mScreenData.getmIconAssets());
				} else {
					view.setCellIcon(mScreenData.getmIconBitmap());
				}
			}
		}
		return view;
	}
	
	/**
	 * Applies the edited record to the first grid child with the same screenID and makes it
	 * visible. It then ends any drag by releasing the drag window, clearing the selection and
	 * stopping the grid animation. Finally it puts the record in place of the stored one with that
	 * screenID and saves. With no matching child, the drag is still ended and the list still
	 * updated.
	 */
	public void editCellStyle(ScreenData mScreenData) {
		for (int i = 0; i < mCelllLayout.getChildCount(); i++) {
			CellView view = (CellView)mCelllLayout.getChildAt(i);
			
			if (!view.screenID.equals(mScreenData.screenID)) {
				continue;
			}
			
			view.setCellType(mScreenData.getmCellType());
			view.setCellName(mScreenData.getmCellName());
			int color = mScreenData.getmBackgroundColor();
			if (color == -1) {
				view.setDefaultColor();
			} else {
				view.setChildBackGroundColor(color);
			}

			view.packageName = mScreenData.getmPackageName();
			view.actName = mScreenData.getmActivityName();
			view.setCellNameColor(mScreenData.getmTextColor());
			view.setVisibility(View.VISIBLE);
			int iconFrom = mScreenData.getmIconFrom();
			if (iconFrom == 0) {
				view.setCellIcon(mScreenData.getmIconBitmap());
			} else if (iconFrom == 1) {
				view.setCellIcon(mScreenData.getmIconAssets());
			} else {
				view.setCellIcon(mScreenData.getmIconBitmap());
			}
			
			break;
		}
		
		if (LauncherAct.mDragView != null) {
			LauncherAct.mDragView.releaseWindow();
			LauncherAct.mDragView = null;
		}
		LauncherAct.isSelected = false;
		mCelllLayout.animationing(false);
		mCelllLayout.invalidate();
		
		// set only replaces an element, so calling it inside the for-each does not break the
		// iterator; the loop stops at the first match, and nothing is added when no record
		// matches.
		for (ScreenData sd : mScreenDataList) {
			if (sd.screenID.equals(mScreenData.screenID)) {
				int index = mScreenDataList.indexOf(sd);
				mScreenDataList.set(index, mScreenData);
				break;
			}
		}
		
		ObjectIO.saveObject(mScreenDataList, Share.SCREEN_DATA);
	}
	
	/**
	 * Copies each child's current cellX and cellY into every record with its screenID, then saves
	 * the record list. Records with no child in the grid keep their old coordinates.
	 */
	public void refreshScreenList() {
		for (int i = 0; i < mCelllLayout.getChildCount(); i++) {
			CellView view = (CellView)mCelllLayout.getChildAt(i);
			CellLayoutParams lp = (CellLayoutParams) view.getLayoutParams();
			
			for (ScreenData sd : mScreenDataList) {
				if (sd.screenID.equals(view.screenID)) {
					sd.setmCellX(lp.cellX);
					sd.setmCellY(lp.cellY);
				}
			}
		}
		
		ObjectIO.saveObject(mScreenDataList, Share.SCREEN_DATA);
	}
	
	/**
	 * Closes the adapter's popup if it is showing; the adapter is expected to be an
	 * AppListViewAdapter.
	 */
	public void dismiss() {
		if (mAppListview != null) {
			PopupWindow popup = ((AppListViewAdapter)mAppListview.getAdapter()).getmPopup();
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			}
		}
	}
	
	public void notifyDataSetChanged() {
		if (mAppListview != null) {
			AppListViewAdapter adapter = (AppListViewAdapter)mAppListview.getAdapter();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends each entry whose package is not already in the all list to both the all and the
	 * visible list. Only the package is compared, so a second activity of a known package is
	 * skipped. Example: list holds A and B, mAppInfoList holds A, so only B is added. Only the
	 * visible list is re-sorted afterwards.
	 */
	public void refreshListView(ArrayList<AppInfo> list) {
		for (AppInfo appInfo : list) {
			boolean isContained = false;
			for (AppInfo app : mAppInfoList) {
				if (app.getPackageName().equals(appInfo.getPackageName())) {
					isContained = true;
					break;
				}
			}
			
			if (!isContained) {
				mAppInfoList.add(appInfo);
				mVisibleAppList.add(appInfo);
			}
		}
		
		ToolClass.getInstance().orderList(mVisibleAppList);
		if (mAppListview != null) {
			AppListViewAdapter adapter = (AppListViewAdapter)mAppListview.getAdapter();
			adapter.notifyDataSetChanged();
			// With both arguments null, saveData takes the per-list path; it runs, together with
			// the adapter refresh, only when the list view is set.
			saveData(null, null);
		}
	}
	
	/**
	 * Cell positions are always copied from the layout and SCREEN_DATA written first. A theme file
	 * holds one list in a fixed order, as screens, all apps, visible, gone, theme, and readers
	 * rely on that order. If only one of name or historyTheme is null, the plain per-list save runs.
	 */
	public void saveData(String name, HistoryTheme historyTheme) {
		refreshScreenList();
		if (name != null && historyTheme != null) {
			ArrayList<Object> datalist = new ArrayList<Object>();
			datalist.add(mScreenDataList);
			datalist.add(mAppInfoList);
			datalist.add(mVisibleAppList);
			datalist.add(mGoneAppList);
			datalist.add(historyTheme);
			
			// The theme file name is the given name plus .dat, so blue becomes blue.dat.
			ObjectIO.saveObject(datalist, name+".dat");
		} else {
			ObjectIO.saveObject(mAppInfoList, Share.ALL_APP);
			ObjectIO.saveObject(mVisibleAppList, Share.VISIBLE_APP);
			ObjectIO.saveObject(mGoneAppList, Share.GONE_APP);
		}
	}

	/**
	 * Gets the AppWidgetManager from mContext, so setContext must run first; widget tiles need
	 * both the host and the manager.
	 */
	public void setmWidgetHost(WidgetHost mWidgetHost) {
		this.mWidgetHost = mWidgetHost;
		mWidgetManager = AppWidgetManager.getInstance(mContext);
	}

	/**
	 * Tests a drag point against two 50 by 50 pixel zones at the top corners. With width 480, the
	 * left zone is x 1 to 49 and y 1 to 49, and the right zone is x 431 to 479 and y 1 to 49; the
	 * strict comparisons leave the edges out. The left zone works only when isDown is true and
	 * opens the tile editor. The right zone works either way and deletes the dragged tile.
	 */
	public void isSettingOrDel(int x, final int y, int width, boolean isDown) {	
		final int leftX1 = 0;
		final int leftY1 = 0;
		final int leftX2 = 50;
		final int leftY2 = 50;
		
		final int rightX1 = width - 50;
		final int rightY1 = 0;
		final int rightX2 = width;
		final int rightY2 = 50;
		
		if ((x > leftX1 && x < leftX2) && (y > leftY1 && y < leftY2) && isDown) {
			// Reads the dragged tile from LauncherAct.mDragView, so a drag must be in progress
			// whenever a point falls in either zone.
			CellView cv = (CellView) LauncherAct.mDragView.getmCellInfo().cell;
			
			ScreenData sd = null;
			for (ScreenData mScreenData : mScreenDataList) {
				if (mScreenData.screenID.equals(cv.screenID)) {
					sd = mScreenData;
					break;
				}
			}
			
			if (sd != null) {
				Intent intent = new Intent(mContext, EditCellStyleAct.class);
				intent.putExtra("ScreenData", sd);
				mContext.startActivity(intent);
			}
		}
		
		if ((x > rightX1 && x < rightX2) && (y > rightY1 && y < rightY2)) {
			// The tile is taken before mDragView is cleared below, so it stays available for the
			// removal steps that follow.
			CellView cv = (CellView) LauncherAct.mDragView.getmCellInfo().cell;
			mCelllLayout.removeView(cv);
			if (LauncherAct.mDragView != null) {
				LauncherAct.mDragView.releaseWindow();
				LauncherAct.mDragView = null;
			}
			LauncherAct.isSelected = false;
			mCelllLayout.animationing(false);
			cv.setVisibility(View.VISIBLE);
			
			for (ScreenData mScreenData : mScreenDataList) {
				if (mScreenData.screenID.equals(cv.screenID)) {
					// Removing the element inside the for-each is followed at once by break, so
					// the iterator never advances past the removal.
					mScreenDataList.remove(mScreenData);
					break;
				}
			}
			
			// The grid closes the gap left by the tile; the special references are cleared so that
			// their getters return null afterwards.
			mCelllLayout.cleanVacantLine();
			if (cv.screenID.equals("timeCellView")) {
				mTimeCellView = null;
			}
			if (cv.screenID.equals("contactCellView")) {
				mDynContactsView = null;
			}
		}
	}

	/** Removes a tile from the desk and from the stored tiles. */
	public void cellDelete(CellView cell) {
		// The grid removes the view first. Then the matching record, if there is one, is dropped,
		// any special reference is cleared and the record list is saved.
		mCelllLayout.onDelCell(cell);
		ScreenData data = findScreenData(cell);
		if (data != null) {
			mScreenDataList.remove(data);
		}
		// The constant is on the left, so a tile with a null screenID does not throw here.
		if ("timeCellView".equals(cell.screenID)) {
			mTimeCellView = null;
		}
		if ("contactCellView".equals(cell.screenID)) {
			mDynContactsView = null;
		}
		ObjectIO.saveObject(mScreenDataList, Share.SCREEN_DATA);
	}

	/** Opens the tile editor for a tile. */
	public void cellSetting(CellView cell) {
		// Nothing happens when the tile has no stored record; otherwise the record travels to
		// EditCellStyleAct as the ScreenData extra.
		ScreenData data = findScreenData(cell);
		if (data != null) {
			mContext.startActivity(new Intent(mContext, EditCellStyleAct.class).putExtra("ScreenData", data));
		}
	}

	/**
	 * Returns the first record whose screenID equals the tile's, or null when there is none.
	 */
	private ScreenData findScreenData(CellView cell) {
		for (ScreenData data : mScreenDataList) {
			if (data.screenID.equals(cell.screenID)) {
				return data;
			}
		}
		return null;
	}

	/**
	 * Starts LockScreenService when isLock is true and stops it otherwise; starting it while it
	 * already runs creates no second instance.
	 */
	public void lockScreenService(boolean isLock) {
		if (isLock) {
			mContext.startService(new Intent(mContext, LockScreenService.class));
		} else {
			mContext.stopService(new Intent(mContext, LockScreenService.class));
		}
	}
}
