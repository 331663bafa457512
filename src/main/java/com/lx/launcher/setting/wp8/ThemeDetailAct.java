/*
 * Shows one theme as four swipeable pages (home screen, wallpaper and lock screen previews, plus a
 * detail page) and offers bottom buttons that depend on whether the theme is on this device. When
 * the shared app parameter holds no ThemeHelper.Theme, the screen is online: it loads a
 * ThemeDetail by id through ThemeDetailTask and offers local or Google Play download. Once an
 * installed package or a complete downloaded file matching the detail is found, mTheme is filled
 * in, the screen becomes local and the buttons are rebuilt as apply and delete. A handler polls a
 * running download every two seconds to catch that switch, and onResume checks again.
 */
package com.lx.launcher.setting.wp8;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.lx.launcher.task.BaseTask;
import com.app.common.util.ColorParser;
import com.app.common.util.ToastUtils;
import com.app.download.bean.DownloadManager;
import com.app.download.bean.FileSeed;
import com.lx.launcher.AnallApp;
import com.lx.launcher.AnallLauncher;
import com.lx.launcher.NoSearchAct;
import com.lx.launcher.R;
import com.lx.launcher.bll.BllThemeDetail;
import com.lx.launcher.db.ThemeHelper;
import com.lx.launcher.setting.ThemeShotDetailAct;
import com.lx.launcher.setting.bean.ThemeDetail;
import com.lx.launcher.setting.view.SettingView;
import com.lx.launcher.setting.wp8.view.ScaleBitmapView;
import com.lx.launcher.setting.wp8.view.ThemeDetailView;
import com.lx.launcher.task.RequestTask;
import com.lx.launcher.task.ThemeDetailTask;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.util.Utils;
import com.lx.launcher.views.PopupDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThemeDetailAct extends ViewPageAct {
    public static final String EXTRAL_ID = "extral_id";
    private ArrayList<SettingView> mViewList;
    private View mFontView;
    private int mId;
    private ThemeHelper mThemeHelper;

    private ThemeHelper.Theme mTheme;
    private ThemeDetail mThemeDetail;

    /**
     * Message code for the download polling loop; each enqueue first removes pending copies so
     * only one poll chain runs.
     */
    private final int mWhat = 100;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A finished download triggers the switch to local; state 2 reschedules the poll; any
            // other unfinished state, or a task no longer in the list, ends polling.
            if (msg.what == mWhat) {

                String url = mThemeDetail.downurl;
                FileSeed fs = DownloadManager.getInstance().taskList.isExisted(url);
                if (fs != null) {
                    if (fs.isLoadFinish()) {
                        mHandler.removeMessages(mWhat);
                        if (switchTolocal(mThemeDetail)) {
                            createMenuButton();
                        }
                    } else if (fs.getState() == 2) {
                        // still downloading, check again later
                        mHandler.sendEmptyMessageDelayed(mWhat, 2 * 1000);
                    }
                }
            }
        }

    };

    /**
     * mTheme must be placed in the app parameter by the caller before start; null means online.
     * Pages are added in list order, and onLoadOver casts indices 0 to 2 to ScaleBitmapView and 3
     * to ThemeDetailView, so the order must match.
     */
    @Override
    protected void initData() {
        mTheme = (ThemeHelper.Theme) AnallApp.getContext().getParam();
        mId = getIntent().getIntExtra(ThemeDetailAct.EXTRAL_ID, 0);
        mViewList = new ArrayList<SettingView>(5);
        mTitleBar.setText(R.string.theme_title);
        mViewList.add(new ScaleBitmapView(this, 0));
        mViewList.add(new ScaleBitmapView(this, 2));
        mViewList.add(new ScaleBitmapView(this, 3));
        mViewList.add(new ThemeDetailView(this, isOnline()));

        addPage(getString(R.string.theme_screen), mViewList.get(0).getView());
        addPage(getString(R.string.theme_paper), mViewList.get(1).getView());
        addPage(getString(R.string.theme_lock), mViewList.get(2).getView());
        addPage(getString(R.string.theme_detail), mViewList.get(3).getView());
        createMenuButton();
        mThemeHelper = new ThemeHelper();
        this.onViewToFont(mViewList.get(0).getView());
        // An id of 0 (the default) means no detail is requested, which is expected when a local
        // theme is shown.
        if (mId > 0) {
            onLoadTask(false);
        }
    }

    /**
     * Rebuilds the bottom bar from the current state. View ids route clicks below: 3 is local
     * download, 5 is Google Play, 0 is apply, 2 is delete.
     */
    protected void createMenuButton() {
        LinearLayout[] menus = null;
        if (isOnline()) {
            int len = 2;
            boolean localDown = true;
            boolean googleDown = true;

            if (mThemeDetail != null) {
                // downType 3 offers both download buttons; 1 keeps only local download and 2 keeps
                // only Google Play, in a one-slot array.
                if (mThemeDetail.downType != 3) {
                    len = 1;
                    localDown = mThemeDetail.downType == 1;
                    googleDown = mThemeDetail.downType == 2;
                }
            }

            menus = new LinearLayout[len];
            int i = 0;
            if (localDown) {
                menus[i] = createBottomBtn(getString(R.string.theme_menu_down), new int[] {
                        R.drawable.an_download_b, R.drawable.an_download_w
                });
                menus[i++].setId(3);
            }
            if (googleDown) {
                menus[i] = createBottomBtn(getString(R.string.theme_menu_google), new int[] {
                        R.drawable.an_market_b, R.drawable.an_market_w
                });
                menus[i++].setId(5);
            }
        } else {
            menus = new LinearLayout[] {
                    createBottomBtn(getString(R.string.theme_menu_apply), new int[] {
                            R.drawable.an_play_b, R.drawable.an_play_w
                    }),
                    createBottomBtn(getString(R.string.theme_menu_del), new int[] {
                            R.drawable.an_del_b, R.drawable.an_del_w
                    })
            };
            menus[0].setId(0);
            menus[1].setId(2);
        }
        OnClickListener click = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                // 应用
                    case 0:
                        final PopupDialog pd = new PopupDialog(ThemeDetailAct.this).setCheckBox(
                                false,
                                getString(R.string.theme_save_current));
                        pd.setTitle(getString(R.string.warning))
                                .setMsg(getString(R.string.whether_to_select_theme))
                                .setOkButton(getString(R.string.ok), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        saveAndRestore(pd.isChecked());
                                    }
                                }).setCancelButton(getString(R.string.cancel), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                        break;
                    // 分享
                    case 1:
                        shareTheme();
                        break;
                    // 删除
                    case 2:
                        delTheme();
                        break;

                    // 下载
                    case 3:
                        downLocalTheme();
                        break;

                    // 喜欢
                    case 4:
                        addFav();
                        break;
                    // 下载Google
                    case 5:
                        downTheme();
                        break;
                }

            }
        };
        for (View view : menus) {
            view.setOnClickListener(click);
        }
        addBottomBtn(menus);
    }

    /**
     * The screenshot is taken on the calling thread before the worker starts; only the save to
     * disk runs in the background, and restoreTheme is posted back through mRootView so it runs
     * after the save ends.
     */
    void saveAndRestore(boolean save) {
        final ProgressDialog dialog = ProgressDialog.show(this, getString(R.string.theme_load),
                getString(R.string.please_wait));

        if (save) {
            // 保存当前主题
            dialog.setTitle(getString(R.string.theme_save_current));
            final Bitmap bit = AnallApp.getContext().compoundCellScreenshot();
            new Thread() {
                @Override
                public void run() {
                    // The save path is built from Utils.getTime(), giving each saved theme its own
                    // name.
                    String savePath = ThemeHelper.getAbsThemePath(Utils.getTime());
                    mThemeHelper.saveTheme(ThemeDetailAct.this, savePath, bit);
                    mRootView.post(new Runnable() {
                        @Override
                        public void run() {
                            restoreTheme(dialog);
                        }
                    });
                }

            }.start();
        } else {
            restoreTheme(dialog);
        }
    }

    /**
     * AnallLauncher.isRestore is set before recovery starts. On a positive result the screen
     * closes and NoSearchAct.mStop is set; on zero or less the dialog is only dismissed and the
     * screen stays open.
     */
    void restoreTheme(final ProgressDialog dialog) {
        AnallLauncher.isRestore = true;
        dialog.setTitle(getString(R.string.theme_load));
        mThemeHelper.recoveryTheme(this, mTheme, new ThemeHelper.ThemeRecoverListener() {
            @Override
            public void onRecoveryFinish(final int result) {
                mRootView.post(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                        if (result > 0) {
                            NoSearchAct.mStop = true;
                            ThemeDetailAct.this.finish();
                        }
                    }
                });
            }

        });
    }

    void delTheme() {
        new PopupDialog(ThemeDetailAct.this).setTitle(getString(R.string.warning))
                .setMsg(getString(R.string.whether_to_del_theme))
                .setOkButton(getString(R.string.ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A local theme is a file under the theme folder and is deleted directly,
                        // with a toast only when delete returns true; an installed theme goes to
                        // the system uninstall screen for its package. The screen finishes in both
                        // cases.
                        if (mTheme.isLocal()) {
                            File file = new File(ThemeHelper.getAbsThemePath(mTheme.mLocalPath));
                            if (file.delete()) {
                                ToastUtils.show(v.getContext(), R.string.delete_succeed);
                            }
                        } else {
                            Uri uri = Uri.parse("package:" + mTheme.mResoveInfo.activityInfo.packageName);
                            Intent intent = new Intent(Intent.ACTION_DELETE, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ThemeDetailAct.this.startActivityForResult(intent, 1);
                        }
                        ThemeDetailAct.this.finish();
                    }
                }).setCancelButton(getString(R.string.cancel), new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    public void shareTheme() {

    }

    /**
     * Runs unless the detail is local-only (downType 1). If the theme package already answers the
     * theme intent, only a toast is shown; otherwise the download URL is requested with only=1,
     * and the Play Store app opens the package page, with a toast if no activity can take the
     * intent.
     */
    void downTheme() {
        if (mThemeDetail != null && mThemeDetail.downType != 1) {
            ResolveInfo ri = getIntallAPK(mThemeDetail);
            if (ri != null) {
                ToastUtils.show(this, R.string.theme_installed);
                return;
            }
            new RequestTask(this).setUrl(mThemeDetail.downurl).setParams("only=1").exec();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.android.vending");
            intent.setData(Uri.parse("market://details?id=" + mThemeDetail.pkg));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.show(this, R.string.theme_install_play);
            }
        }
    }

    /**
     * Runs unless the detail is Google-only (downType 2). An existing task for this URL is removed
     * first, so a new task is queued, toasting theme_load_start and starting the two-second poll,
     * whenever removal takes it out of the list.
     */
    void downLocalTheme() {
        if (mThemeDetail != null && mThemeDetail.downType != 2) {
            int rid = R.string.theme_loading;
            String url = mThemeDetail.downurl;
            FileSeed fs = DownloadManager.getInstance().taskList.isExisted(url);
            if (fs != null && isOnline()) {
                DownloadManager.getInstance().taskList.removeTask(fs);
            }
            fs = DownloadManager.getInstance().taskList.isExisted(url);
            if (fs == null) {
                rid = R.string.theme_load_start;
                fs = new FileSeed(url, mThemeDetail.name, ThemeHelper.getHisThemePath(), 0, 0);
                DownloadManager.getInstance().addTask(this, fs, true);
                mHandler.removeMessages(mWhat);
                mHandler.sendEmptyMessageDelayed(mWhat, 2 * 1000);
            } else {
                // A task still listed keeps the default theme_loading toast, or theme_load_succ
                // once it is finished.
                if (fs.isLoadFinish()) {
                    rid = R.string.theme_load_succ;
                }
            }
            ToastUtils.show(this, rid);
        }

    }

    void addFav() {

    }

    @Override
    protected void onViewToFont(View view) {
        // Returns early for the page already in front, so onViewMovingFront is not run twice for
        // one page.
        if (mFontView == view) {
            return;
        }
        mFontView = view;
        for (SettingView sv : mViewList) {
            if (view == sv.getView()) {
                sv.onViewMovingFront();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the front page is offered the result; the default handling runs when it returns
        // false.
        boolean result = false;
        for (SettingView sv : mViewList) {
            if (mFontView == sv.getView()) {
                result = sv.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (!result)
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume checks again for an installed or downloaded copy, so a theme installed while
        // the screen was hidden turns the buttons into apply and delete.
        if (switchTolocal(mThemeDetail)) {
            createMenuButton();
        }
        if (mFontView == null) {
            return;
        }
        for (SettingView sv : mViewList) {
            if (mFontView == sv.getView()) {
                sv.onResume();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeMessages(mWhat);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The front page gets the back key first. Only if it returns false does default handling run.
        boolean result = false;
        for (SettingView sv : mViewList) {
            if (keyCode == KeyEvent.KEYCODE_BACK && mFontView == sv.getView()) {
                result |= sv.onBack();
                break;
            }
        }
        return result || super.onKeyDown(keyCode, event);
    }

    /**
     * An already loaded detail is reused unless fresh is true; the task result arrives in
     * onLoadOver.
     */
    protected void onLoadTask(boolean fresh) {
        if (mThemeDetail == null || fresh) {
            new ThemeDetailTask(this, mId).setReload(fresh).setTaskListener(new BaseTask.TaskListener() {

                @Override
                public void onTaskStart(int c, boolean fresh) {
                }

                @Override
                public void onTaskEnd(int c, boolean fresh, Message msg) {
                    onLoadOver((BllThemeDetail) msg.obj, fresh);
                }

            }).exec();
        }
    }

    protected void onLoadOver(BllThemeDetail bll, boolean fresh) {
        // A null or empty result leaves the screen unchanged.
        if (bll == null || bll.isEmpty()) {
            return;
        }
        mThemeDetail = bll.mTd;
        // When the detail matches an installed theme, the buttons are rebuilt and the method
        // returns without setting any preview URL.
        if (switchTolocal(mThemeDetail)) {
            createMenuButton();
            return;
        } else {
            createMenuButton();
        }
        // Each preview page gets its own pair of URLs; a page already in front is refreshed at
        // once so it picks up the URLs without waiting for a swipe.
        ScaleBitmapView sv = (ScaleBitmapView) mViewList.get(0);
        sv.setImgUrl(mThemeDetail.screenUrl, mThemeDetail.actScreenurl);
        if (mFontView == sv.getView()) {
            sv.onViewMovingFront();
        }

        sv = (ScaleBitmapView) mViewList.get(1);
        sv.setImgUrl(mThemeDetail.paperurl, mThemeDetail.actpaperurl);
        if (mFontView == sv.getView()) {
            sv.onViewMovingFront();
        }

        sv = (ScaleBitmapView) mViewList.get(2);
        sv.setImgUrl(mThemeDetail.lockUrl, mThemeDetail.actlockurl);
        if (mFontView == sv.getView()) {
            sv.onViewMovingFront();
        }

        ThemeDetailView tv = (ThemeDetailView) mViewList.get(3);
        if (mFontView == tv.getView()) {
            tv.onViewMovingFront();
        }

    }

    /**
     * Online means no Theme was passed in and none has been found on the device yet;
     * isInstallTheme changes this by setting mTheme.
     */
    public boolean isOnline() {
        return mTheme == null;
    }

    /**
     * Online themes have no saved bitmaps and yield null.
     */
    public Bitmap getSaveBitmap(int index) {
        return isOnline() ? null : ThemeHelper.getSaveBitmap(this, mTheme, index, false);
    }

    /**
     * Only index 0 opens a full-screen view; other indices do nothing. Local themes pass the
     * Theme, online ones load fullscreenurl.
     */
    public void showDetailPic(int index) {
        if (index == 0) {
            if (!isOnline())
                showFullScreen(null);
            else if (mThemeDetail != null) {
                DisplayMetrics display = getResources().getDisplayMetrics();
                // Size is forced to portrait whatever the rotation: a 1920 by 1080 landscape
                // display gives width 1080 and height 1920.
                int screenWidth = Math.min(display.widthPixels, display.heightPixels);
                int screenHeight = Math.max(display.widthPixels, display.heightPixels);
                Bitmap bitmap = ImageLoader.getInstance().loadImage(
                        mThemeDetail.fullscreenurl,
                        ImageLoader.convertURLToCache(mThemeDetail.fullscreenurl),
                        new ImageLoader.OnLoadingListener() {

                            @Override
                            public void onLoading(int percent) {
                            }

                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                showFullScreen(bitmap);
                            }

                        }, screenWidth, screenHeight);
                // A non-null return is shown at once; otherwise a loading toast appears and the
                // listener's onLoaded opens the view.
                if (bitmap != null)
                    showFullScreen(bitmap);
                else {
                    ToastUtils.show(this, R.string.loading);
                }
            }
        }

    }

    /**
     * Online details fill five slots: 0 size formatted by ColorParser, 1 version, 3 time, 4 author
     * when not null. Slot 2 keeps the theme_unkown text. Returns null when online with no detail
     * loaded yet.
     */
    public String[] getBaseInfos() {
        String[] infos = null;
        if (!isOnline()) {
            infos = ThemeHelper.getBaseInfos(this, mTheme);
        } else if (mThemeDetail != null) {
            infos = new String[5];
            Arrays.fill(infos, getString(R.string.theme_unkown));
            infos[0] = ColorParser.format(mThemeDetail.size);
            infos[1] = mThemeDetail.version;
            infos[3] = mThemeDetail.time;
            if (mThemeDetail.author != null) {
                infos[4] = mThemeDetail.author;
            }
        }
        return infos;
    }

    /**
     * Only acts while still online. isInstallTheme sets mTheme, so the front page is moved to
     * front again to redraw in local mode, and true tells the caller to rebuild the buttons.
     */
    boolean switchTolocal(ThemeDetail detail) {
        if (detail != null && mTheme == null && isInstallTheme(mThemeDetail)) {
            for (SettingView sv : mViewList) {
                if (mFontView == sv.getView()) {
                    sv.onViewMovingFront();
                    break;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * An installed package found by getIntallAPK takes priority; a complete downloaded file is
     * checked only when none is found. mTheme is replaced only on a match.
     */
    boolean isInstallTheme(ThemeDetail themeDetail) {
        ThemeHelper.Theme theme = null;
        ResolveInfo ri = getIntallAPK(themeDetail);
        if (ri != null) {
            theme = new ThemeHelper.Theme(ri, 0, themeDetail.name);
        }

        if (theme == null) {
            String fileName = getInstallFile(themeDetail);
            if (!TextUtils.isEmpty(fileName)) {
                theme = new ThemeHelper.Theme(fileName, fileName);
            }
        }
        if (theme != null) {
            mTheme = theme;
        }
        return theme != null;
    }

    /**
     * Looks for an activity in the theme's package that answers the theme view action and takes
     * the first match; a null or empty package name gives null.
     */
    protected ResolveInfo getIntallAPK(ThemeDetail themeDetail) {
        ResolveInfo info = null;
        if (themeDetail != null) {
            String pkg = themeDetail.pkg;
            if (!TextUtils.isEmpty(pkg)) {
                Intent intent = new Intent("com.talnotor.wp8.theme.VIEW");
                intent.setPackage(pkg);
                List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
                if (list != null && !list.isEmpty()) {
                    info = list.get(0);
                }
            }
        }
        return info;
    }

    /**
     * The file name comes from FileSeed.getAppropriateName with every ".anall" removed. Returns
     * the name only when the file under the theme folder exists and is complete, else null.
     */
    protected String getInstallFile(ThemeDetail themeDetail) {
        File file;
        String fileName = null;
        if (themeDetail == null) {
            return fileName;
        }
        String url = themeDetail.downurl;
        fileName = FileSeed.getAppropriateName(url, themeDetail.name).replace(".anall", "");

        file = new File(ThemeHelper.getAbsThemePath(fileName));
        if (file.exists()) {
            RandomAccessFile access = null;
            try {
                // the file starts with its expected total length; it is complete when they match
                access = new RandomAccessFile(file, "r");
                // RandomAccessFile.readLong reads the first 8 bytes big-endian. A header of
                // 1048576 on a 1048576-byte file counts as complete; a file under 8 bytes throws
                // EOFException and gives null.
                long length = access.readLong();
                if (length == file.length()) {
                    return fileName;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (access != null) {
                    try {
                        access.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return null;
    }

    private void showFullScreen(Bitmap bitmap) {
        Rect rectgle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        // The visible display frame leaves out the status bar, so the height passed is the space
        // the full-screen view can use.
        int height = rectgle.bottom - rectgle.top;
        Intent intent = new Intent(this, ThemeShotDetailAct.class);
        intent.putExtra("extral_height", height);
        // Hands the image to ThemeShotDetailAct through the app parameter: the Theme for a local
        // theme, the loaded bitmap for an online one.
        if (!isOnline())
            AnallApp.getContext().setParam(mTheme);
        else
            AnallApp.getContext().setParam(bitmap);

        startActivity(intent);
    }

}
