/*
 * Runs the launcher home screen. It holds two pages in a Workspace: page 0 is a scrollable
 * CellLayout of tiles (CellView) built from saved ScreenData, and page 1 is the app list with a
 * sidebar and a search box. onCreate applies theme settings, wires the shared Controller singleton
 * to the views and app lists, then calls initView and initData in that order, since initData needs
 * the views. A long press on a tile starts dragging it through a MyDragView window. The ScrollView
 * touch listener then moves the window and drops the tile. Widget picking goes through
 * onActivityResult into WidgetSettingsAct.
 */
package com.lx.launcher;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.common.config.AppConfig;
import com.logging.util.LogUtil;
import com.lx.launcher.adapter.AppListViewAdapter;
import com.lx.launcher.adapter.GridViewAdapter;
import com.lx.launcher.application.LauncherApplication;
import com.lx.launcher.entity.AppInfo;
import com.lx.launcher.entity.CellInfo;
import com.lx.launcher.entity.DefaultScreenData;
import com.lx.launcher.entity.ScreenData;
import com.lx.launcher.setting.EditCellStyleAct;
import com.lx.launcher.setting.WidgetSettingsAct;
import com.lx.launcher.async.CheckUpdateTask;
import com.lx.launcher.task.GetAdsDifferentFrom;
import com.lx.launcher.util.MyCallback;
import com.lx.launcher.util.ObjectIO;
import com.lx.launcher.util.Share;
import com.lx.launcher.util.ThemeSettingHelp;
import com.lx.launcher.util.ToolClass;
import com.lx.launcher.views.AppListview;
import com.lx.launcher.views.CellLayout;
import com.lx.launcher.views.CellView;
import com.lx.launcher.views.MenuDialog;
import com.lx.launcher.views.MyDragView;
import com.lx.launcher.views.WidgetHost;
import com.lx.launcher.views.Workspace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 桌面主Activity
 * 内容器:AppListview、CellLayout
 */
public class LauncherAct extends MianActivity implements View.OnLongClickListener, View.OnClickListener {

    /**
     * Intent extra key read in addAppWidget; the value "search_widget" makes the picked widget get
     * discarded instead of added.
     */
    public static final String EXTRA_CUSTOM_WIDGET = "custom_widget";
    /**
     * Host id passed to the WidgetHost created in onCreate.
     */
    public static final int WIDGET_HOST_ID = 1024;// 自定义AppWidgetHost的ID
    /**
     * Request code for the widget-picker result; onActivityResult routes it to addAppWidget.
     */
    public static final int REQUEST_PICK_APPWIDGET = 2;  //添加AppWidget
    /**
     * Request code for the widget configure step. addAppWidget also feeds it back into
     * onActivityResult directly when the widget has no configure activity.
     */
    public static final int REQUEST_CREATE_APPWIDGET = 3;// 创建AppWidget
    /**
     * Started in onCreate and again in every onResume, stopped in onPause and onDestroy.
     */
    private WidgetHost mWidgetHost;// Widget控件的Host

    /**
     * Multiplier on the short screen side in setWallpaperDimension; 2 asks for a wallpaper twice
     * as wide as the portrait screen.
     */
    private static final int WALLPAPER_SCREENS_SPAN = 2;

    /*
     * 数据
     */
    private ArrayList<CellView> mCellList;//工作区控件集合
    /**
     * Singleton shared with the rest of the launcher; onCreate and initView hand it the lists,
     * listeners and views it works on.
     */
    private Controller mController;//Launcher总控

    /*
     * 主Activity实例
     */
    public static Activity mSelf;//获取主Activity
    /*
     * 主布局界面
     */
    private View mRootView;// 根布局
    /**
     * Static, so a single drag window exists for the process; null whenever no tile is being
     * dragged, and resetUI sets it back to null.
     */
    public static MyDragView mDragView;//被拖拽的ImageView在Activity的mRootView上完成
    /**
     * Filled by loadDefaultScreen from saved data, a history file, or DefaultScreenData, then
     * registered with the Controller.
     */
    private ArrayList<ScreenData> mScreenDataList;//获得并设置界面cell属性数据

    /*
     * WorkSpace上的控件
     */
    private Workspace mWorkspace;//承载Cell的虚拟屏控件
    /**
     * Page 0 grid; its tag holds the CellInfo for the spot last pressed, which onLongClick and
     * onClick read.
     */
    private CellLayout mCellLayout;//加载应用的表格控件，界面1
    private ScrollView mScrollView;//滚动控制器
    private ImageView mLauncherDragView;//拖拽时的ImageView

    /*
     * AppList上的控件
     */
    private AppListview mAppListView;//程序列表控件，界面2
    private GridView mAppGridView;//程序网格控件
    private GridViewAdapter mGridAdapter;//程序网格控件的Adapter
    private LinearLayout mSidebar;//界面2的侧边栏
    private TextView mChangeScreen;//回转到界面1
    private TextView mSearch;//界面2的搜索按钮
    private EditText mSearchEditText;//界面2的搜索栏
    /**
     * Recoloured with the theme colour in initView and when onResume sees the colour change.
     */
    private TextView mHeaderText;//界面2的头部控件（这个控件随着FrameLayout移动，仅显示）
    private FrameLayout mCharStroke;//界面2的头部控件（这个控件随着手指在ListView上移动，仅显示）

    /*
     * 其他的控件
     */
    private MenuDialog menuDialog;//菜单界面

    /*
     * AppList的Adapter
     */
    private AppListViewAdapter mAppListAdapter;//程序列表控件的Adapter

    /*
     * 几个总的应用列表数据
     */
    private ArrayList<AppInfo> mVisibleAppList;//可显示程序数据集合
    private ArrayList<AppInfo> mGoneAppList;// 不可见程序数据集合
    private ArrayList<AppInfo> mAppList;//所有的程序

    /*
     * 一些全局变量信息
     */
    private CellInfo mCellInfo;//存放拖拽的CellView的信息
    /**
     * True from the moment minCallback starts a drag until resetUI; it switches onClick and the
     * ScrollView touch handler into drag handling.
     */
    public static boolean isSelected = false;//拖拽事件的标识
    /**
     * Last day on which ads and update checks were requested, as stored in settings; the string
     * "none" marks a first launch.
     */
    private String today;//请求服务的日期记录
    /**
     * Kept so onDestroy can pass the same callback to removeTime.
     */
    private MyCallback timeCallback;
    /**
     * Root background: transparent for wallpaper mode 0, black for 1, white for 2; any other mode
     * leaves the previous value.
     */
    private int mBgColor;//当前背景颜色
    /**
     * Value 1 means fullscreen (status bar hidden); any other value shows the status bar.
     */
    private int mThemeStatusBar;//当前状态栏是否隐藏
    private int mThemeColor;//当前颜色值
    /**
     * Cached copy of the stored mode so onResume can detect a change made in settings and repaint
     * only then.
     */
    private int mThemeWallPaper;//背景模式
    /**
     * Header is only attached to the list in modes 1 and 2, and only when this is true.
     */
    private boolean mIsShowHeader;//是否显示AppList的Header
    private View mHeaderView;//界面2的头部控件父布局
    private ThemeSettingHelp mSettings;//主题配置数据
    /**
     * Set at the start of every accepted long press and cleared only when the press hit a tile.
     * After a long press on empty space, the next onClick therefore takes the launch branch even
     * while a drag is active.
     */
    private boolean longClick = false;//是否发生过长按事件

    /**
     * 拖拽CellView回调
     */
    private MyCallback minCallback = new MyCallback() {
        @Override
        public void callback(Object... obj) {
            // obj[0] is the drag view's flag telling whether drag mode was already on; a null
            // entry counts as false.
            boolean wasSelected = false;
            if (obj[0] != null) {
                wasSelected = (Boolean) obj[0];
            }
            // First report starts drag mode: the flag turns on, the grid starts its animation, and
            // the original tile is hidden so only the floating copy shows. Later reports only keep
            // the tile hidden.
            if (!wasSelected) {
                isSelected = true;
                ScaleOutAnimation(mCellLayout);
                mCellInfo.cell.setVisibility(View.GONE);
            } else {
                mCellInfo.cell.setVisibility(View.GONE);
            }
        }
    };

    // 用于程序列表搜索框功能
    private ArrayList<AppInfo> mSearchResult = new ArrayList<AppInfo>();
    /**
     * Put between every typed character so the search becomes an in-order subsequence match.
     */
    String wildcard = ".*"; // 匹配任何字串

    /**
     * Attached to the search box by the search button; it filters mAppList, which includes hidden
     * apps, not only the visible list.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The empty concatenation turns the CharSequence into a String.
            String searchKey = s + "";
            if (!searchKey.equals("")) {
                mSearchResult.clear();
                String regex = "";
                // Splits into single characters. Each one is quoted so characters such as '.' or
                // '+' match literally. For example, "ck" becomes ".*\Qc\E.*\Qk\E", which with
                // CASE_INSENSITIVE finds "Clock", because a 'c' is followed later by a 'k'.
                String[] chars = searchKey.split("");
                for (String item : chars) {
                    regex += wildcard + Pattern.quote(item);
                }
                // Rebuilt on every keystroke; results are collected into the reused mSearchResult
                // list, cleared first so earlier matches do not pile up.
                Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                for (AppInfo app : mAppList) {
                    String name = app.getAppName();
                    Matcher matcher = pattern.matcher(name);
                    if (matcher.find()) {
                        mSearchResult.add(app);
                    }
                }
                // The adapter now shows the result list itself, so later clears of mSearchResult
                // also change what it holds.
                mAppListAdapter.setLisetData(mSearchResult);
                mAppListAdapter.notifyDataSetChanged();

            } else {
                // An empty box shows every app, matching what the search button set up.
                mAppListAdapter.setLisetData(mAppList);
                mAppListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Window flags are set before super.onCreate and setContentView so the first layout already
     * uses the chosen status bar mode. Theme fields and the Controller are set before initView
     * because initView reads mBgColor, mThemeColor, mIsShowHeader and mThemeWallPaper and passes
     * views to mController.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set first because Controller, adapters and the drag view are all built with this static
        // reference.
        mSelf = this;
        // 配置数据
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(this);
        mSettings = new ThemeSettingHelp(share);

        // 状态栏全屏
        mThemeStatusBar = mSettings.getThemeStatusBar();
        // FLAG_FULLSCREEN hides the status bar and FLAG_LAYOUT_NO_LIMITS lets the window extend
        // under system areas; the else branch removes both again.
        if (mThemeStatusBar == 1) {// 隐藏状态栏
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {// 显示状态栏
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        super.onCreate(savedInstanceState);
        mRootView = LayoutInflater.from(this).inflate(R.layout.act_launcher, null);
        setContentView(mRootView);

        // The three lists come from the application object, so the activity, the Controller and
        // the adapters all work on the same list instances.
        mVisibleAppList = LauncherApplication.getInstance().getmVisibleAppList();
        mGoneAppList = LauncherApplication.getInstance().getmGoneAppList();
        mAppList = LauncherApplication.getInstance().getmAppList();

        // A failure to start listening is only logged, so the activity still comes up without live
        // widget updates.
        mWidgetHost = new WidgetHost(this, WIDGET_HOST_ID);
        try {
            mWidgetHost.startListening();
        } catch (Exception e) {
            LogUtil.error("[LauncherAact]_mWidgetHost.startListening()_ERROR!");
        }

        // setContext returns the Controller, which allows the chained call; the later setters give
        // it everything it needs to create and save cells.
        mController = Controller.getInstance().setContext(mSelf);
        mController.SetAppInfoList(mAppList);// 设置总的应用集合
        mController.setmGoneAppList(mGoneAppList);// 设置隐藏应用
        mController.setmVisibleAppList(mVisibleAppList);// 设置显示应用集合
        mController.setmWidgetHost(mWidgetHost);
        mController.setmOnLongClickListener(this);
        mController.setmOnClickListener(this);

        // 主题相关的设置
        mThemeColor = mSettings.getThemeColor();
        mIsShowHeader = mSettings.isShowAppListHeader();
        mThemeWallPaper = mSettings.getThemeWallPaper();
        // A transparent root lets the system wallpaper show through in mode 0.
        if (mThemeWallPaper == 0) { // 动态壁纸
            mBgColor = 0x00000000;
        } else if (mThemeWallPaper == 1) {// 黑色背景 白色字体
            mBgColor = 0xFF000000;
        } else if (mThemeWallPaper == 2) { // 白色背景 黑色字体
            mBgColor = 0xFFFFFFFF;
        }
        mRootView.setBackgroundColor(mBgColor);

        // Must run before initView so the header view gets the already chosen background colour.
        setWallpaperDimension();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // Listening restarts here because onPause stops it every time the activity leaves the
        // foreground.
        try {
            mWidgetHost.startListening();
        } catch (Exception e) {
            LogUtil.error("[LauncherAact]_mWidgetHost.startListening()_ERROR!");
        }

        /* 固定竖屏 */
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // Applied on each resume, so the home screen returns to portrait even if something
            // changed the orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        /* 根据设置开关锁屏服务 */
        if (mSettings.getThemeLock() == 0) {
            // Lock setting 0 stops the lock screen service and 1 starts it; other values leave it
            // as it is.
            Controller.getInstance().lockScreenService(false);
        } else if (mSettings.getThemeLock() == 1) {
            Controller.getInstance().lockScreenService(true);
        }

        /* 每次重新启动刷新 */
        mAppListAdapter.notifyDataSetChanged();

        // 设置新的颜色
        if (mThemeColor != mSettings.getThemeColor()) {
            // Only tiles flagged isThemeColor take the new colour; tiles with their own colour
            // keep it. The result is then saved through the Controller.
            mThemeColor = mSettings.getThemeColor();
            mCharStroke.setBackgroundResource(ToolClass.getInstance().getStrokeByColor(mThemeColor));
            mHeaderText.setTextColor(mThemeColor);
            // Assumes every child of the grid is a CellView; the cast would fail for any other
            // child type.
            for (int i = 0; i < mCellLayout.getChildCount(); i++) {
                CellView view = (CellView) mCellLayout.getChildAt(i);
                if (view.isThemeColor) {
                    view.setDefaultColor();
                }
            }
            mController.saveData(null, null);
        }

        // 背景模式或Header设置变化时更新
        if (mThemeWallPaper != mSettings.getThemeWallPaper() || mIsShowHeader != mSettings.isShowAppListHeader()) {
            mIsShowHeader = mSettings.isShowAppListHeader();
            mThemeWallPaper = mSettings.getThemeWallPaper();

            // Mode 0 never shows the header; modes 1 and 2 show it only when the setting allows.
            // White sidebar icons are used only on the black background of mode 1.
            if (mThemeWallPaper == 0) {
                mBgColor = 0x00000000;
                mAppListView.setHeaderView(null);
                mChangeScreen.setBackgroundResource(R.drawable.change_app_black);
                mSearch.setBackgroundResource(R.drawable.search_black);
            } else if (mThemeWallPaper == 1) {
                mBgColor = 0xFF000000;
                if (mIsShowHeader) {
                    mAppListView.setHeaderView(mHeaderView);
                } else {
                    mAppListView.setHeaderView(null);
                }
                mChangeScreen.setBackgroundResource(R.drawable.change_app_white);
                mSearch.setBackgroundResource(R.drawable.search_white);
            } else if (mThemeWallPaper == 2) {
                mBgColor = 0xFFFFFFFF;
                if (mIsShowHeader) {
                    mAppListView.setHeaderView(mHeaderView);
                } else {
                    mAppListView.setHeaderView(null);
                }
                mChangeScreen.setBackgroundResource(R.drawable.change_app_black);
                mSearch.setBackgroundResource(R.drawable.search_black);
            }
            mRootView.setBackgroundColor(mBgColor);
            // The header is recoloured even when it is detached, so it already has the right
            // colour when it is attached again.
            mHeaderView.setBackgroundColor(mBgColor);
        }

        // 设置状态栏
        if (mThemeStatusBar != mSettings.getThemeStatusBar()) {
            // Same flag handling as onCreate, but run only when the stored value differs from the
            // cached one.
            mThemeStatusBar = mSettings.getThemeStatusBar();
            if (mThemeStatusBar == 1) {// 隐藏状态栏
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(params);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {// 显示状态栏
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(params);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Paired with startListening in onResume.
        mWidgetHost.stopListening();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Saving in onStop keeps tile changes from drag, edit and theme recolouring when the
        // launcher goes to the background.
        mController.saveData(null, null); // 保存数据
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A NullPointerException here is only logged so the teardown steps below still run.
        try {
            mWidgetHost.stopListening();
        } catch (NullPointerException ex) {
            LogUtil.error("problem while stopping AppWidgetHost during Launcher destruction");
        }
        // Releases any drag window still open, so it does not outlive the activity.
        resetUI(); // 重置拖拽状态，恢复被拖拽控件的显示
        Share.initScreen(mSelf); // 初始化屏幕
        Controller.getInstance().lockScreenService(false);
        // Unregisters the date callback added in initData so it no longer calls back into this
        // activity.
        ToolClass.getInstance().removeTime(timeCallback);
    }

    /**
     * Binds page 0 and page 1 views. The grid view is set up with the visible apps but left
     * hidden. The list adapter also serves as the list's scroll and item-click listener. The
     * CellLayout, Workspace and app list are passed to the Controller at the end.
     */
    private void initView() {
        mCellLayout = (CellLayout) findViewById(R.id.launcher_screen_table);
        mCellLayout.setOnLongClickListener(this);
        mCellLayout.setOnClickListener(this);
        mScrollView = (ScrollView) findViewById(R.id.launcher_scrollview);
        mWorkspace = (Workspace) findViewById(R.id.launcher_workspace);
        mLauncherDragView = (ImageView) findViewById(R.id.launcher_dragview);

        mAppListView = (AppListview) findViewById(R.id.launcher_applist);
        mAppListView.setDivider(new ColorDrawable(0x000000));
        mAppListView.setDividerHeight(3);

        mAppGridView = (GridView) findViewById(R.id.launcher_appgrid);
        // Three columns with 20 pixel gaps; the grid starts GONE, and only the list is shown here.
        mAppGridView.setNumColumns(3);
        mAppGridView.setHorizontalSpacing(20);
        mAppGridView.setVerticalSpacing(20);
        mGridAdapter = new GridViewAdapter(mSelf);
        mGridAdapter.setData(mVisibleAppList);
        mAppGridView.setAdapter(mGridAdapter);
        mAppGridView.setVisibility(View.GONE);
        // 设置AppList的header
        mHeaderView = LayoutInflater.from(mSelf).inflate(R.layout.list_header, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeaderView.setLayoutParams(lp);
        mHeaderView.setBackgroundColor(mBgColor);

        mCharStroke = (FrameLayout) mHeaderView.findViewById(R.id.applist_header_layout);
        mCharStroke.setBackgroundResource(ToolClass.getInstance().getStrokeByColor(mThemeColor));

        mHeaderText = (TextView) mHeaderView.findViewById(R.id.applist_header_view);
        mHeaderText.setTextColor(mThemeColor);

        // Same header rule as onResume: none in mode 0, otherwise shown only when enabled.
        if (mThemeWallPaper == 0) { // 默认
            mAppListView.setHeaderView(null);
        } else {// 非默认
            if (mIsShowHeader) {
                mAppListView.setHeaderView(mHeaderView);
            } else {
                mAppListView.setHeaderView(null);
            }
        }

        // 设置AppList的自定义adapter
        mAppListAdapter = new AppListViewAdapter(mSelf);
        mAppListAdapter.setLisetData(mVisibleAppList);
        mAppListView.setAdapter(mAppListAdapter);
        mAppListView.setOnScrollListener(mAppListAdapter);
        mAppListView.setOnItemClickListener(mAppListAdapter);

        mSidebar = (LinearLayout) findViewById(R.id.launcher_sidebar);
        mSidebar.setVisibility(View.VISIBLE);

        mChangeScreen = (TextView) findViewById(R.id.launcher_sidebar_change_screen);
        mSearch = (TextView) findViewById(R.id.launcher_sidebar_search_app);
        // White icons only on the black background of mode 1; modes 0 and 2 use the black set.
        if (mThemeWallPaper == 1) {
            mChangeScreen.setBackgroundResource(R.drawable.change_app_white);
            mSearch.setBackgroundResource(R.drawable.search_white);
        } else {
            mChangeScreen.setBackgroundResource(R.drawable.change_app_black);
            mSearch.setBackgroundResource(R.drawable.search_black);
        }
        mSearchEditText = (EditText) findViewById(R.id.launcher_search_editText);
        mSearchEditText.setVisibility(View.GONE);

        mController.setmCelllLayout(mCellLayout);
        mController.setmWorkspace(mWorkspace);
        mController.setmAppListview(mAppListView);

        // 切回界面1
        mChangeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page index 0 is the tile grid.
                mWorkspace.snapToScreen(0);
            }
        });

        // 搜索功能
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters search mode: the sidebar hides, the edit box shows, and the list switches
                // to all apps without a header. Back on page 1 undoes each of these steps in
                // onKeyDown.
                mSidebar.setVisibility(View.GONE);
                mSearchEditText.setVisibility(View.VISIBLE);
                mSearchEditText.requestFocus();
                // Clearing the box also triggers the watcher if it is already attached from an
                // earlier search, which shows all apps again.
                mSearchEditText.setText("");

                mSearchEditText.addTextChangedListener(mTextWatcher);

                mAppListView.setHeaderView(null);// 清除header
                mAppListAdapter.SetIsSearch(true);
                mAppListAdapter.setLisetData(mAppList);
                mAppListAdapter.notifyDataSetChanged();

                mSearchResult.clear();
            }
        });

        delYellowTitle();

    }

    /**
     * Initialises screen values and the history path before loadDefaultScreen, which reads from
     * that path. It then asks for the current date to decide on the daily ad and update request,
     * and installs the drag touch handling on the ScrollView.
     */
    private void initData() {
        Share.initScreen(mSelf); // 初始化屏幕
        Share.HISTORY_SAVE_PATH = LauncherApplication.SAVE_COMMON_PATH + "history/";

        // Reset before the tiles are added, so the value is recomputed from this load only.
        CellLayout.mLongMax = 0;

        loadDefaultScreen();// 加载本地cell数据显示在第1屏上

        /*
         * 获取时间，与上次请求日期比较，若不同则请求广告并检查更新
         */
        today = mSettings.getRequestTime();
        // The callback takes the third '#'-separated field of the returned string as the day. It
        // requests ads at most once per new day: on first launch ("none"), or when the stored day
        // differs. A stored "null" skips the request. Ads finish before the update check, because
        // CheckUpdateTask starts inside displayAds.
        ToolClass.getInstance().getTime(timeCallback = new MyCallback() {
            @Override
            public void callback(Object... obj) {
                if (obj != null && obj[0] != null) {
                    String timeInforArr[] = ((String) obj[0]).split("#");
                    String day = timeInforArr[2];
                    if (today.equals("none")) {
                        today = day;/* 第一次启动 */
                        // The day is stored before the tasks start, so another callback on the
                        // same day finds it equal and does nothing.
                        mSettings.setRequestTime(today);

                        GetAdsDifferentFrom adsTask = new GetAdsDifferentFrom(
                                LauncherAct.mSelf, new GetAdsDifferentFrom.OnDisplayAds() {
                            @Override
                            public void displayAds() {
                                new CheckUpdateTask(LauncherAct.mSelf, AppConfig.getSoftId(), true).exec();// 智能检查更新
                            }
                        });
                        adsTask.exec();
                    } else if (!today.equals("null") && !today.equals(day)) {
                        today = day;
                        mSettings.setRequestTime(today);
                        GetAdsDifferentFrom adsTask = new GetAdsDifferentFrom(
                                LauncherAct.mSelf, new GetAdsDifferentFrom.OnDisplayAds() {
                            @Override
                            public void displayAds() {
                                new CheckUpdateTask(LauncherAct.mSelf, AppConfig.getSoftId(), true).exec();// 智能检查更新
                            }
                        });
                        adsTask.exec();
                    }
                }
            }
        });

        // Drives a tile drag. DOWN cancels any pending selection, MOVE moves the floating copy,
        // and UP drops it. The event is reported as handled only for MOVE during a drag, so normal
        // scrolling keeps working otherwise.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                boolean handled = false;// 事件是否处理标识

                int x = (int) e.getX();
                int y = (int) e.getY();

                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Clearing isDraging before resetUI means a later UP from this gesture is
                        // not treated as a drop.
                        if (mDragView != null) {
                            mDragView.isDraging = false;
                        }
                        resetUI();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mDragView != null && isSelected) {
                            handled = true;
                            mDragView.onDrag(x, y);
                            // Edge auto-scroll: with the finger below y=700 the view scrolls down
                            // 10 pixels per move event, and above y=100 it scrolls up 10. For
                            // example, a move at y=720 with scrollY 300 scrolls to 310.
                            if (y > 700) {
                                mScrollView.scrollTo(x, mScrollView.getScrollY() + 10);
                            }
                            if (y < 100) {
                                mScrollView.scrollTo(x, mScrollView.getScrollY() - 10);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isSelected && mDragView != null && mDragView.isDraging) {
                            mDragView.isDraging = false;
                            // 处理Cell移动
                            if (!mCellLayout.actionUp(x, y)) {
                                mDragView.goBack(x, y, mScrollView.getScrollY());
                            } else {
                                resetUI();
                            }
                            // Runs after every drop, placed or not, so the Controller's screen
                            // list follows the grid.
                            mController.refreshScreenList();
                        }
                        break;
                    default:
                        break;
                }
                return handled;
            }
        });
    }

    private void delYellowTitle() {

    }

    private void setWallpaperDimension() {
        WallpaperManager wpm = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
        Display display = getWindowManager().getDefaultDisplay();
        // The short side is used as width and the long side as height, so the result does not
        // depend on the current rotation. For example, 720x1280 or 1280x720 both give a suggested
        // 1440x1280 with the span of 2.
        boolean isPortrait = display.getWidth() < display.getHeight();//是否竖直展示
        final int width = isPortrait ? display.getWidth() : display.getHeight();
        final int height = isPortrait ? display.getHeight() : display.getWidth();
        wpm.suggestDesiredDimensions(width * WALLPAPER_SCREENS_SPAN, height);
    }

    /**
     * 重写CellLayout长按事件<br>
     * 告知主Activity:要开始拖拽一个Cell<br>
     * 动画播放结束后把该Cell事件回调:minCallback
     */
    @Override
    public boolean onLongClick(View view) {
        // Returns false while a drag is active, so the press falls through to normal view handling
        // instead of starting a second drag.
        boolean isHandlerDone = false;// 此事件是否完成
        if (isSelected) {
            return isHandlerDone;
        }
        longClick = true;

        // Any view other than the grid itself is mapped to the grid, because the grid's tag holds
        // the CellInfo of the touched spot.
        View tempView = view;
        if (!(view instanceof CellLayout)) {
            tempView = mCellLayout;
        }
        CellInfo info = (CellInfo) tempView.getTag();
        if (info == null) {
            isHandlerDone = true;
        } else {// 获得被长按的Cell
            // A press on an empty spot gives only haptic feedback, and only if the spot is valid.
            if (info.cell == null) {// 空表格
                if (info.valid) {
                    // FLAG_IGNORE_VIEW_SETTING makes the vibration happen even when the view
                    // disables haptics.
                    mWorkspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                }
            } else {// 为Cell
                longClick = false;// 标记为拖拽事件

                // The CellInfo is copied because the grid reuses its own tag object for later
                // touches.
                mCellInfo = new CellInfo();
                mCellInfo.cell = info.cell;
                mCellInfo.cellX = info.cellX;
                mCellInfo.cellY = info.cellY;
                mCellInfo.clickX = info.clickX;
                mCellInfo.clickY = info.clickY;

                mWorkspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                // The drag window is placed relative to the current scroll offset. minCallback
                // switches on drag mode once MyDragView reports back.
                mDragView = new MyDragView(mSelf, mLauncherDragView);
                mDragView.setCallback(minCallback);
                mDragView.addView(mCellInfo, mScrollView.getScrollY());
            }
            isHandlerDone = true;
        }
        return isHandlerDone;
    }

    /**
     * CellLayout的Cell单击事件<br>
     * 无拖拽时：启动Cell对应的应用，或打开Cell编辑界面<br>
     * 拖拽中单击某个Cell时修改当前拖拽Cell<br>
     * mCellInfo.cell.setVisibility(View.VISIBLE)设置旧Cell可见<br>
     * mCellInfo修改<br>
     * mDragView.releaseWindow()销毁旧window<br>
     * => mDragView.addView(mCellInfo,mScrollView.getScrollY())创建新window显示新的Cell<br>
     */
    public void onClick(View view) {
        // The launch branch runs when no drag is active, or when the last long press did not pick
        // up a tile. It clears that long-press mark first.
        if (!isSelected || this.longClick) {// 表示全局无拖拽Cell或者该次事件是一次长按
            longClick = false;// 重置长按标记
            CellInfo info = (CellInfo) view.getTag();
            if (info != null && info.cell != null) {
                CellView tempCell = (CellView) info.cell;
                try {
                    // Tiles with both a package and an activity name launch that app as a new
                    // task. Tiles without them, and launches that fail with
                    // ActivityNotFoundException or SecurityException, open EditCellStyleAct for
                    // the tile's ScreenData instead.
                    if (tempCell.packageName != null && tempCell.actName != null) {// 有快捷启动路径,则跳转
                        // 根据应用程序的Package name和main activity的名称开启应用程序
                        ComponentName cn = new ComponentName(tempCell.packageName, tempCell.actName);
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.LAUNCHER");
                        intent.setComponent(cn);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);//在新任务中启动，必要时重置任务
                        startActivity(intent);
                    } else {//无快捷启动路径，则打开编辑界面
                        Iterator<ScreenData> iterator = this.mController.getmScreenDataList().iterator();
                        ScreenData sd;
                        // Searches the Controller's screen list for the entry with the tile's
                        // screenID; if none matches, the method returns without opening anything.
                        do {
                            if (!iterator.hasNext())
                                return;
                            sd = iterator.next();
                        } while (!sd.screenID.equals(tempCell.screenID));
                        Intent editIntent = new Intent(this, EditCellStyleAct.class);
                        editIntent.putExtra("ScreenData", sd);
                        startActivity(editIntent);
                        overridePendingTransition(R.anim.act_in, R.anim.act_out);// 转场动画
                    }
                } catch (ActivityNotFoundException e) {
                    Iterator<ScreenData> iterator = this.mController.getmScreenDataList().iterator();
                    ScreenData sd;
                    do {
                        if (!iterator.hasNext())
                            return;
                        sd = iterator.next();
                    } while (!sd.screenID.equals(tempCell.screenID));
                    Intent editIntent = new Intent(this, EditCellStyleAct.class);
                    editIntent.putExtra("ScreenData", sd);
                    startActivity(editIntent);

                } catch (SecurityException e) {
                    Iterator<ScreenData> iterator = this.mController.getmScreenDataList().iterator();
                    ScreenData sd;
                    do {
                        if (!iterator.hasNext())
                            return;
                        sd = iterator.next();
                    } while (!sd.screenID.equals(tempCell.screenID));
                    Intent editIntent = new Intent(this, EditCellStyleAct.class);
                    editIntent.putExtra("ScreenData", sd);
                    startActivity(editIntent);
                }
            }
        }else {//表示全局有拖拽CellView正在进行
            View tempView = view;
            if (!(tempView instanceof CellLayout)) {
                tempView = mCellLayout;
            }
            CellInfo info = (CellInfo) tempView.getTag();
            if (info != null) {
                if (info.cell == null) {
                    if (info.valid) {
                        mWorkspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                    }
                    // Tapping an empty spot ends the drag, unless it is the same spot as the
                    // dragged tile's recorded position.
                    if(mCellInfo == null || !(mCellInfo.cellX == info.cellX && mCellInfo.cellY == info.cellY)){
                            resetUI();
                    }
                } else {
                    // The previously dragged tile is shown again and flagged as animating before
                    // the selection moves to the new tile.
                    if (mCellInfo != null && mCellInfo.cell != null) {
                        mCellInfo.cell.setVisibility(View.VISIBLE);
                        ((CellView) mCellInfo.cell).isAnimationing = true;
                    }

                    mCellInfo = new CellInfo();
                    mCellInfo.cell = info.cell;
                    mCellInfo.cellX = info.cellX;
                    mCellInfo.cellY = info.cellY;
                    mCellInfo.clickX = info.clickX;
                    mCellInfo.clickY = info.clickY;

                    // The old drag window is released before a new one is created, so only one
                    // floating copy is on screen.
                    if (mDragView != null) {
                        mDragView.releaseWindow();
                        mDragView = null;
                    }

                    mDragView = new MyDragView(mSelf, mLauncherDragView);
                    mDragView.setCallback(minCallback);
                    mDragView.addView(mCellInfo, mScrollView.getScrollY());
                }
            }
        }
    }

    /**
     * 重置UI控件状态
     */
    private void resetUI() {
        // Used to end or cancel a drag. It also clears the static flag, so onClick and the touch
        // handler leave drag mode. The hidden tile is shown again at the end, because minCallback
        // set it to GONE.
        if (mDragView != null) {
            mDragView.releaseWindow();
            mDragView = null;
        }
        isSelected = false;
        // requestLayout lets the grid place its children again after the drag animation is
        // switched off.
        mCellLayout.animationing(false);
        mCellLayout.requestLayout();
        if (mCellInfo !=null && mCellInfo.cell != null)
            mCellInfo.cell.setVisibility(View.VISIBLE);
    }

    /**
     * 开始CellLayout的拖拽动画
     * @param view
     */
    public void ScaleOutAnimation(View view) {
        // The view argument is not read; the animation always runs on mCellLayout.
        mCellLayout.animationing(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so it never leaves the launcher. On page 0 it only cancels a
        // drag. Other keys go to the superclass.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int whichScreen = mWorkspace.getmCurrentScreen();
            if (whichScreen == 0) {
                if (isSelected) {
                    resetUI();
                }
            } else if (whichScreen == 1) {
                // On page 1, back first leaves search mode and restores the sidebar, header and
                // visible-only list. A second back returns to page 0.
                if (mAppListAdapter.isSearch()) {
                    mAppListAdapter.SetIsSearch(false);
                    mSidebar.setVisibility(View.VISIBLE);
                    mSearchEditText.setVisibility(View.GONE);

                    if (mThemeWallPaper == 0) {// 默认
                        mAppListView.setHeaderView(null);
                    } else {// 非默认
                        if (mIsShowHeader && mHeaderView != null) {
                            mAppListView.setHeaderView(mHeaderView);
                        } else {
                            mAppListView.setHeaderView(null);
                        }
                    }

                    mAppListAdapter.setLisetData(mVisibleAppList);
                    mAppListAdapter.notifyDataSetChanged();
                } else {
                    mWorkspace.snapToScreen(0);
                }
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * =======创建选项菜单==========
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A placeholder item; the menu key only needs a non-empty menu so that onMenuOpened is
        // called.
        menu.add("menu");
        return true;
    }

    /**
     * =======显示菜单界面==========
     */
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The dialog is created on first use and reused afterwards; addAppWidget relies on it
        // existing, because it takes the widget host and manager from it.
        if (menuDialog != null) {
            menuDialog.switchShowState(2);
        } else {
            menuDialog = new MenuDialog(mSelf);
            menuDialog.switchShowState(2);
        }

        // Returning false keeps the system menu panel closed, so only the custom dialog shows.
        return false;
    }

    /**
     * ======处理子界面返回结果==========
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. Request code 0 resets the wallpaper mode to 0
        // in settings.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    mSettings.setThemeWallPaper(0);
                    break;
                case REQUEST_PICK_APPWIDGET:
                    addAppWidget(data);
                    break;
                case REQUEST_CREATE_APPWIDGET:
                    completeAddAppWidget(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 添加AppWidget
     */
    private void addAppWidget(Intent data) {
        // -1 is the fallback when the result carries no widget id.
        int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        String customWidget = data.getStringExtra(EXTRA_CUSTOM_WIDGET);

        if ("search_widget".equals(customWidget)) {
            // 自定义搜索控件不添加，释放ID
            menuDialog.getmAppWidgetHost().deleteAppWidgetId(appWidgetId);
        } else {
            AppWidgetProviderInfo appWidget = menuDialog.getmAppWidgetManager().getAppWidgetInfo(appWidgetId);
            // Widgets with a configure activity go through it first and return as
            // REQUEST_CREATE_APPWIDGET. Others call onActivityResult directly with the same
            // Intent, so completeAddAppWidget reads the id from the picker's extras.
            if (appWidget.configure != null) {// 配置设置
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                intent.setComponent(appWidget.configure);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
            } else {
                onActivityResult(REQUEST_CREATE_APPWIDGET, Activity.RESULT_OK, data);
            }
        }
    }

    /**
     * 完成添加
     */
    private void completeAddAppWidget(Intent data) {
        // Reads the id through getExtras, which works for both the configure result and the Intent
        // passed on from addAppWidget.
        Bundle extras = data.getExtras();
        int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

        // The widget is not placed here. A new ScreenData with a fresh id, cell type 3 and the
        // widget id is passed to WidgetSettingsAct, which decides the rest.
        ScreenData sd = new ScreenData(ToolClass.getInstance().getScreenID());
        sd.setmCellType(3);
        sd.setmWidgetID(appWidgetId);

        Intent intent = new Intent(this, WidgetSettingsAct.class);
        intent.putExtra("ScreenData", sd);
        startActivity(intent);
    }

    /**
     * 加载默认界面（把已缓存的Cell显示在第1屏上）
     */
    public void loadDefaultScreen() {
        // A one-shot history name in settings takes priority over the normal save file. It is
        // reset to "none" before loading, so a history entry is applied once even if reading it
        // fails. Element 0 of a history file is the screen list.
        this.mCellList = new ArrayList<CellView>();
        String history = this.mSettings.getHistory();
        if (history.equals("none")) {
            mScreenDataList = (ArrayList<ScreenData>) ObjectIO.readObject(Share.SCREEN_DATA);
        } else {
            this.mSettings.setHistory("none");
            ArrayList<?> historyData = (ArrayList<?>) ObjectIO
                    .readObject(Share.HISTORY_SAVE_PATH + history + ".dat");
            if (historyData != null)
                mScreenDataList = (ArrayList<ScreenData>) historyData.get(0);
        }
        // A missing or empty list falls back to DefaultScreenData, so the grid always gets some
        // tiles.
        if (this.mScreenDataList == null || this.mScreenDataList.size() == 0)
            this.mScreenDataList = new DefaultScreenData(this).getDefaultData();
        Controller.getInstance().setmScreenDataList(this.mScreenDataList);
        Iterator<ScreenData> iterator = this.mScreenDataList.iterator();
        // Each ScreenData becomes one CellView, added to the grid in list order. After the last
        // one, empty rows are removed and the list is written back to the normal save file, so a
        // loaded history or default set becomes the saved state.
        while (true) {
            if (!iterator.hasNext()) {
                this.mCellLayout.cleanVacantLine();
                ObjectIO.saveObject(this.mScreenDataList, Share.SCREEN_DATA);
                return;
            }
            ScreenData data = iterator.next();
            CellView v = Controller.getInstance().CreateCellView(data);
            this.mCellList.add(v);
            this.mCellLayout.addView(v);
        }
    }

}
