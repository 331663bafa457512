/*
 * Builds the launcher's popup menu from layout_menu as a full-width, content-height, focusable
 * PopupWindow. One click listener handles all six entries: system settings, wallpaper chooser,
 * widget picking, the more screen, theme settings and theme saving; the popup is dismissed after
 * every click. Widget picking takes a new id from the widget host held by the Controller singleton
 * and starts the picker with request code 2, and the wallpaper chooser uses request code 0, so the
 * host activity's onActivityResult receives both. Saving asks for a name, confirms before
 * overwriting an existing .dat file, and hands a HistoryTheme built from eight current theme
 * settings to Controller.saveData. switchShowState toggles the popup and shows it at the top,
 * center or bottom of the activity window.
 */
package com.lx.launcher.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.app.common.utils.ViewHelper;
import com.lx.launcher.Controller;
import com.lx.launcher.MoreAct;
import com.lx.launcher.R;
import com.lx.launcher.entity.HistoryTheme;
import com.lx.launcher.setting.SettingAct;
import com.lx.launcher.util.Share;
import com.lx.launcher.util.ThemeSettingHelp;

import java.io.File;

public class MenuDialog {

    /**
     * Used to inflate the menu, start activities and activities for result, build dialogs, and
     * provide the decor view the popup is shown on.
     */
    private Activity mAct;

    private PopupWindow mPopup;

    /**
     * 对于Widget和app widget
     */
    private WidgetHost mAppWidgetHost;
    /**
     * Both come from the Controller singleton in the constructor; this class never creates them.
     * The host must be non-null by the time the add entry is clicked.
     */
    private AppWidgetManager mAppWidgetManager;

    private ThemeSettingHelp mSettings;

    public MenuDialog(Activity act) {
        mAct = act;
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(mAct);
        mSettings = new ThemeSettingHelp(prefs);

        mAppWidgetHost = Controller.getInstance().getmWidgetHost();
        mAppWidgetManager = Controller.getInstance().getmWidgetManager();

        initView();
    }

    /**
     * init the view
     */
    private void initView() {
        // Inflated without a parent, so layout parameters are set here explicitly.
        View view = LayoutInflater.from(mAct).inflate(R.layout.layout_menu, null);
        view.setLayoutParams(ViewHelper.getVGParam(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        mPopup = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        );

        // A non-null background, even an empty one, lets the popup close on outside touches and
        // Back on older platform versions; focusable lets it receive key events.
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        mPopup.setFocusable(true);
        mPopup.setAnimationStyle(R.style.AnimationPreview);

        // Every entry shares one listener, which dispatches on the clicked view's id.
        View settingsView = view.findViewById(R.id.layout_menu_setting);
        settingsView.setOnClickListener(listener);
        View wallpaperView = view.findViewById(R.id.layout_menu_wallpaper);
        wallpaperView.setOnClickListener(listener);
        View themeView = view.findViewById(R.id.layout_menu_theme);
        themeView.setOnClickListener(listener);
        View addView = view.findViewById(R.id.layout_menu_add);
        addView.setOnClickListener(listener);
        View moreView = view.findViewById(R.id.layout_menu_more);
        moreView.setOnClickListener(listener);
        View saveView = view.findViewById(R.id.layout_menu_save);
        saveView.setOnClickListener(listener);

    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Used only by the settings, wallpaper, more and theme branches; the add branch builds
            // its own intent.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.layout_menu_setting:
                    intent.setAction(Settings.ACTION_SETTINGS);
                    mAct.startActivity(intent);
                    break;
                case R.id.layout_menu_add:
                    Intent intentPick = new Intent(
                            AppWidgetManager.ACTION_APPWIDGET_PICK
                    );

                    // 分配新的widget的ID
                    int id = mAppWidgetHost.allocateAppWidgetId();

                    intentPick.putExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            id
                    );

                    // 通过intentPick来start activity
                    mAct.startActivityForResult(intentPick, 2);
                    break;
                case R.id.layout_menu_wallpaper:
                    Intent wallpaperIntent = new Intent(Intent.ACTION_SET_WALLPAPER);
                    // The shared intent becomes a chooser that wraps ACTION_SET_WALLPAPER with a
                    // title; its result comes back with request code 0.
                    intent.setAction(Intent.ACTION_CHOOSER);
                    intent.putExtra(Intent.EXTRA_INTENT, wallpaperIntent);
                    intent.putExtra(Intent.EXTRA_TITLE, "选择壁纸");

                    mAct.startActivityForResult(intent, 0);
                    break;
                case R.id.layout_menu_more:
                    // 更多控件
                    intent.setClass(mAct, MoreAct.class);
                    mAct.startActivity(intent);
                    break;
                case R.id.layout_menu_theme:
                    intent.setClass(mAct, SettingAct.class);
                    mAct.startActivity(intent);
                    break;
                case R.id.layout_menu_save:
                    // The input dialog is a separate window, so it stays open after the popup is
                    // dismissed at the end of onClick.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mAct);

                    final EditText edit = new EditText(mAct);
                    LinearLayout.LayoutParams lp =
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                    edit.setLayoutParams(lp);

                    builder.setTitle(mAct.getString(R.string.save_theme));
                    builder.setMessage(mAct.getString(R.string.theme_name));
                    builder.setView(edit);

                    builder.setPositiveButton(mAct.getString(R.string.save),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The typed text is appended directly to HISTORY_SAVE_PATH.
                                    // For example, "night" checks HISTORY_SAVE_PATH + "night.dat"
                                    // for existence, but saveHistory receives the path without
                                    // ".dat".
                                    final String savePath = Share.HISTORY_SAVE_PATH
                                            + edit.getText();
                                    File file = new File(savePath + ".dat");

                                    // If the file exists, a second dialog asks first and only
                                    // "cover" saves; otherwise the theme is saved at once.
                                    if (file.exists()) {
                                        AlertDialog.Builder coverBuilder = new AlertDialog.Builder(mAct);
                                        coverBuilder.setTitle(mAct.getString(R.string.exist_theme));
                                        coverBuilder.setMessage(mAct.getString(R.string.to_cover));

                                        coverBuilder.setPositiveButton(mAct.getString(R.string.cover),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {

                                                        saveHistory(savePath);
                                                    }
                                                });

                                        coverBuilder.setNegativeButton(mAct.getString(R.string.cancel),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {

                                                        dialog.dismiss();
                                                    }
                                                });

                                        AlertDialog coverDialog = coverBuilder.create();
                                        coverDialog.show();
                                    } else {
                                        saveHistory(savePath);
                                    }
                                    // The name dialog closes in both cases; the overwrite dialog
                                    // is its own window and stays up.
                                    dialog.dismiss();
                                }
                            });

                    builder.setNegativeButton(mAct.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog saveDialog = builder.create();
                    saveDialog.show();
                    break;

                default:
                    break;
            }
            // Runs after every branch, including default, so any click closes the menu.
            mPopup.dismiss();
        }
    };

    private android.view.View.OnTouchListener touch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Returning false leaves the touch event unconsumed.
            return false;
        }
    };

    /**
     * 设置popupwindow的背景
     */
    public void setBackgroundDrawable(Drawable drawable) {
        // Replaces the empty background set in initView.
        mPopup.setBackgroundDrawable(drawable);
    }

    /**
     * 让popupwindow显示在屏幕正中央
     */
    public void show() {
        mPopup.update();
        // The decor view only supplies the window token; offsets are 0, so the gravity alone
        // places the popup.
        mPopup.showAtLocation(mAct.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }

    public void showTop() {
        mPopup.update();
        mPopup.showAtLocation(mAct.getWindow().getDecorView(),
                Gravity.TOP, 0, 0);
    }

    public void showBottom() {
        mPopup.update();
        mPopup.showAtLocation(mAct.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * 返回状态
     */
    public boolean isShowing() {
        return mPopup.isShowing();
    }

    /**
     * 获得本界面的popupwindow
     */
    public PopupWindow getPopup() {
        return mPopup;
    }

    /**
     * 取消dialog
     */
    public void dismiss() {
        // The guard makes calling dismiss on a hidden popup a no-op.
        if (this.isShowing()) {
            mPopup.dismiss();
        }
    }

    /**
     * 0表示popup弹出在wallpaper的上方<br>
     * 1表示popup弹出在屏幕正中央<br>
     * 2表示popup弹出在wallpaper的下方<br>
     */
    public void switchShowState(int state) {
        // While the popup is showing, the state is ignored and it closes. While hidden, a value
        // outside 0 to 2 (for example 3) does nothing.
        if (isShowing()) {
            dismiss();
        } else {
            if (state < 0 || state > 2) {
                return;
            }

            switch (state) {
                case 0:
                    showTop();
                    break;

                case 1:
                    show();
                    break;

                case 2:
                    showBottom();
                    break;
            }
        }
    }

    /**
     * 获得appwidgetmanager
     */
    public AppWidgetManager getmAppWidgetManager() {
        return mAppWidgetManager;
    }

    /**
     * 获得appwidgethost
     */
    public AppWidgetHost getmAppWidgetHost() {
        return mAppWidgetHost;
    }

    /**
     * Copies eight current theme settings into a HistoryTheme and passes it with the path to
     * Controller.saveData; the toast follows right after that call.
     */
    private void saveHistory(String savePath) {
        HistoryTheme theme = new HistoryTheme();

        theme.setThemeAppHeader(mSettings.isShowAppListHeader());
        theme.setThemeAppTextColor(mSettings.getThemeAppTextColor());
        theme.setThemeColor(mSettings.getThemeColor());
        theme.setThemeLock(mSettings.getThemeLock());
        theme.setThemeLockBg(mSettings.getThemeLockBg());
        theme.setThemeLockColor(mSettings.getThemeLockColor());
        theme.setThemeStatusBar(mSettings.getThemeStatusBar());
        theme.setThemeWallPaper(mSettings.getThemeWallPaper());

        Controller.getInstance().saveData(savePath, theme);
        Toast.makeText(mAct, mAct.getString(R.string.save_success), 300).show();
    }
}
