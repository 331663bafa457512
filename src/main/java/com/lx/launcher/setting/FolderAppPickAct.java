/*
 * Lets the user choose which installed apps belong to a folder. onCreate gets the folder from the
 * intent or from the application-wide parameter. buildContent then lays out a title bar with a
 * filter button above a list driven by AppListAdapter over the sorted apps. One click listener
 * serves the filter button and the five popup entries, and togglePopup tracks the highlighted
 * entry through filterIndex. An OK result for request 1001 can switch the list to hidden apps, and
 * the back key writes the adapter's selection into the folder and returns it as the activity
 * result.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lx.launcher.AnallApp;
import com.lx.launcher.NoSearchAct;
import com.lx.launcher.R;
import com.lx.launcher.adapter.AppComparator;
import com.lx.launcher.cell.FolderInfo;
import com.lx.launcher.cell.ItemInfo;
import com.lx.launcher.setting.adapter.AppListAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class FolderAppPickAct extends NoSearchAct {
    AppListAdapter appAdapter;
    /**
     * Becomes true once request 1001 returns "extral_enable" as true; it is passed to the adapter
     * and makes isPasswordRequired return false.
     */
    boolean appsHidden;
    private View.OnClickListener clickListener = new LauncherCallbacks(this);
    private FolderInfo folderItem;
    PopupWindow filterPopup;
    TextView filterButton;
    /**
     * Index 0 to 4 of the popup entry to highlight when togglePopup shows the popup again.
     */
    int filterIndex;
    private TextView filterBtn1;
    private TextView filterBtn2;
    private TextView filterBtn3;
    private TextView filterBtn4;
    private TextView filterBtn5;
    /**
     * Half of the shorter screen side in pixels; it is set in onCreate before buildContent reads
     * it.
     */
    private int popupWidth;
    private LinearLayout rootLayout;
    private LinearLayout titleBar;

    private void buildContent() {
        // 标题栏
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        this.titleBar = new LinearLayout(this);
        this.titleBar.setLayoutParams(titleParam);
        this.titleBar.setOrientation(LinearLayout.HORIZONTAL);
        this.titleBar.setBackgroundResource(R.drawable.bg_set_title);
        this.titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView titleText = new TextView(this);
        LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayout.weight = 1;
        titleText.setLayoutParams(textLayout);
        titleText.setText(R.string.choose_app);
        titleText.setTextColor(android.graphics.Color.WHITE);
        titleText.setTextAppearance(this, R.attr.textAppearanceTitle);
        titleText.setTextSize(18);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_title_sub, 0, 0, 0);
        this.titleBar.addView(titleText);
        // 筛选按钮
        LinearLayout.LayoutParams filterLayout = new LinearLayout.LayoutParams(this.popupWidth - 15, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        filterLayout.setMargins(0, 10, 0, 10);
        this.filterButton = new TextView(this);
        this.filterButton.setLayoutParams(filterLayout);
        this.filterButton.setGravity(Gravity.CENTER_VERTICAL);
        this.filterButton.setTextColor(-7829368);
        this.filterButton.setBackgroundResource(R.drawable.btn_dialog_title_ringht);
        this.filterButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_dialog_title_down, 0);
        this.filterButton.setPadding(20, 10, 10, 10);
        this.filterButton.setId(19);
        this.filterButton.setOnClickListener(this.clickListener);
        this.filterButton.setText(R.string.preview_all_app);
        this.titleBar.addView(this.filterButton);
        this.rootLayout.addView(this.titleBar);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_list, null);
        // 列表
        ListView appList = (ListView) view;
        LinearLayout.LayoutParams listLayout = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // The app list is cloned and the clone is sorted with AppComparator before it is handed to
        // the adapter.
        ArrayList list = (ArrayList) ((AnallApp) getApplication()).getLauncherModel().getAllApps().apps.clone();
        Collections.sort(list, new AppComparator());
        this.appAdapter = new AppListAdapter(this, list, this.folderItem, this.appsHidden);
        appList.setLayoutParams(listLayout);
        appList.setAdapter(this.appAdapter);
        this.rootLayout.addView(appList);
    }

    final void togglePopup() {
        // The first call builds the popup lazily, shows it, wires all five entries to the shared
        // listener, resets filterIndex to 0 and highlights the first entry.
        if (this.filterPopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_filter_apps, null);
            this.filterPopup = new PopupWindow(view, this.popupWidth - 15, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
            this.filterPopup.setBackgroundDrawable(new BitmapDrawable());
            this.filterPopup.showAsDropDown(this.filterButton);
            this.filterIndex = 0;
            this.filterBtn1 = (TextView) view.findViewById(R.id.dialog_filter_btn_01);
            this.filterBtn1.setOnClickListener(this.clickListener);
            this.filterBtn2 = (TextView) view.findViewById(R.id.dialog_filter_btn_02);
            this.filterBtn2.setOnClickListener(this.clickListener);
            this.filterBtn3 = (TextView) view.findViewById(R.id.dialog_filter_btn_03);
            this.filterBtn3.setOnClickListener(this.clickListener);
            this.filterBtn4 = (TextView) view.findViewById(R.id.dialog_filter_btn_04);
            this.filterBtn4.setOnClickListener(this.clickListener);
            this.filterBtn5 = (TextView) view.findViewById(R.id.dialog_filter_btn_05);
            this.filterBtn5.setOnClickListener(this.clickListener);
            this.filterBtn1.setTextColor(getResources().getColor(R.color.blue));
            return;
        }
        // Later calls toggle the popup, and a popup that is showing is dismissed.
        if (this.filterPopup.isShowing()) {
            this.filterPopup.dismiss();
            return;
        }
        this.filterPopup.showAsDropDown(this.filterButton);
        // When the popup is shown again, all five entries are reset and only the one at
        // filterIndex is highlighted; a value outside 0 to 4 leaves all of them unhighlighted.
        this.filterBtn1.setTextColor(android.graphics.Color.BLACK);
        this.filterBtn2.setTextColor(android.graphics.Color.BLACK);
        this.filterBtn3.setTextColor(android.graphics.Color.BLACK);
        this.filterBtn4.setTextColor(android.graphics.Color.BLACK);
        this.filterBtn5.setTextColor(android.graphics.Color.BLACK);
        switch (this.filterIndex) {
            case 0:
                this.filterBtn1.setTextColor(getResources().getColor(R.color.blue));
                return;
            case 1:
                this.filterBtn2.setTextColor(getResources().getColor(R.color.blue));
                return;
            case 2:
                this.filterBtn3.setTextColor(getResources().getColor(R.color.blue));
                return;
            case 3:
                this.filterBtn4.setTextColor(getResources().getColor(R.color.blue));
                return;
            case 4:
                this.filterBtn5.setTextColor(getResources().getColor(R.color.blue));
                return;
            default:
                return;
        }
    }

    final boolean isPasswordRequired() {
        // True only when hidden apps are not yet unlocked and a non-empty hidden-app password is
        // stored; with no stored password this returns false.
        return (this.appsHidden || TextUtils.isEmpty(settings.getHiddenAppPassword())) ? false : true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for 1001 that carries data is handled here, and everything else goes
        // to super; "extral_enable" is the extra that HiddenAppPwdAct.finishWithResult sets, and a
        // false value leaves the filter unchanged.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            if (data != null) {
                this.appsHidden = data.getBooleanExtra("extral_enable", false);
                if (this.appsHidden) {
                    // Index 4 is the fifth popup entry, so togglePopup highlights it the next time
                    // the popup opens.
                    this.filterIndex = 4;
                    this.appAdapter.showHiddenApps();
                    this.filterButton.setText(R.string.preview_hidden_apps);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.folderItem = (FolderInfo) ItemInfo.fromIntent(getIntent());
        this.rootLayout = new LinearLayout(this);
        this.rootLayout.setBackgroundColor(-1447447);
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        this.rootLayout.setLayoutParams(layoutParams);
        this.popupWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // 取屏幕短边的一半
        this.popupWidth = (int) (Math.min(this.popupWidth, getWindow().getWindowManager().getDefaultDisplay().getHeight()) * 0.5d);
        // A folder from the intent is stored as the application parameter; without one, a
        // previously stored parameter is used if it is a FolderInfo, so the screen can still find
        // its folder.
        if (this.folderItem != null) {
            AnallApp.getInstance().setParam(this.folderItem);
        } else {
            Object info = AnallApp.getInstance().getParam();
            if (info != null && (info instanceof FolderInfo)) {
                this.folderItem = (FolderInfo) info;
            }
        }
        // buildContent runs after the pending-item fallback above, so the adapter gets the
        // resolved folderItem.
        buildContent();
        setContentView(this.rootLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is released and cleared here, which ends its use after destruction.
        this.appAdapter.release();
        this.appAdapter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the selection is copied into the folder and the folder is returned with
        // RESULT_OK before super handles the key; the result has to be set before the activity
        // finishes for the caller to receive it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            this.folderItem.contents = this.appAdapter.getSelectedApps();
            this.folderItem.fillIntent(intent);
            setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
