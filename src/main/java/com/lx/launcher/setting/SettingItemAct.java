/*
 * Shows one list page chosen by the style extra and returns the user's pick to the caller. Styles
 * 0, 2 and 3 show the color list, 5 shows the saved themes, and 4 shows all apps with a toggle for
 * desktop visibility; any other value adds no page. A color tap stores the ColorInfo and finishes,
 * a theme pick goes through callBack, and each app toggle is saved at once. The overridden finish
 * reports every close with style as the result code and the chosen ColorInfo as an extra.
 */
package com.lx.launcher.setting;

import com.lx.launcher.setting.wp8.ViewPageAct;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lx.launcher.Controller;
import com.lx.launcher.R;
import com.lx.launcher.adapter.AppVisibleAdapter;
import com.lx.launcher.adapter.ChooseColorAdapter;
import com.lx.launcher.adapter.ChooseHistoryThemeAdapter;
import com.lx.launcher.entity.AppInfo;
import com.lx.launcher.entity.ColorInfo;
import com.lx.launcher.util.MyCallback;
import com.lx.launcher.util.ObjectIO;
import com.lx.launcher.util.Share;
import com.lx.launcher.util.ToolClass;

import java.util.ArrayList;

public class SettingItemAct extends ViewPageAct {
    /**
     * List mode read from the intent. finish also uses it as the result code.
     */
    private int style = -1;
    /**
     * Color picked from a color list. It stays null when the screen closes any other way, so the
     * result then carries a null ColorInfo.
     */
    private ColorInfo mColor;

    /**
     * The history adapter calls this with the chosen name as the first argument. Calls with no
     * arguments are ignored. themeChanged is set before finish, so the desk reloads the theme.
     */
    private MyCallback callBack = new MyCallback() {
        public void callback(Object... obj) {
            if (obj != null && obj.length > 0) {
                String name = (String) obj[0];
                mSettings.setHistory(name);
                themeChanged = true;
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so style is already set for anything the base class runs
        // from there.
        style = getIntent().getIntExtra("style", -1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // The title label is added for every style. For an unknown style its text stays empty.
        TextView textView = new TextView(this);
        textView.setTextSize(48);
        textView.setTextColor(mTitleColorValue);
        textView.setPadding(0, 0, 4, 0);
        mTitleLinearLayout.addView(textView);
        // Styles 0, 2 and 5 are titled as theme settings, and 3 and 4 as app list settings.
        switch (style) {
        case 0:
            mTitleBar.setText(getResources().getString(R.string.theme_settings));
            textView.setText(getResources().getString(R.string.theme_color));
            showColorListView();
            break;
        case 5:
            mTitleBar.setText(getResources().getString(R.string.theme_settings));
            textView.setText(getResources().getString(R.string.choose_historical_theme));
            showHistoryListView();
            break;
        case 3:
            mTitleBar.setText(getResources().getString(R.string.applist_settings));
            textView.setText(getResources().getString(R.string.color_of_applist));
            showColorListView();
            break;
        case 4:
            mTitleBar.setText(getResources().getString(R.string.applist_settings));
            textView.setText(getResources().getString(R.string.choose_app));
            showVisibleAppList();
            break;
        case 2:
            mTitleBar.setText(getResources().getString(R.string.theme_settings));
            textView.setText(getResources().getString(R.string.color_of_lock_text));
            showColorListView();
            break;
        default:
            break;
        }
    }

    private void showHistoryListView() {
        ListView listView = (ListView) LayoutInflater.from(this).inflate(
                R.layout.layout_preview_listview, null);
        listView.setBackgroundColor(mbgColorValue);
        ChooseHistoryThemeAdapter adapter = new ChooseHistoryThemeAdapter(this, callBack);
        listView.setAdapter(adapter);
        viewlist.add(listView);
    }

    /**
     * 显示全部列表 并可选择是否显示
     */
    private void showVisibleAppList() {
        ListView listview = (ListView) LayoutInflater.from(SettingItemAct.this).inflate(
                R.layout.layout_preview_listview, null);
        final AppVisibleAdapter adapter = new AppVisibleAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used as an index into the controller's full app list, so the
                // adapter's rows must follow that list's order. Tapping a visible app moves it to
                // the gone list and checks its box; tapping any other app moves it back and
                // unchecks it. A checked box therefore means the app is hidden.
                AppInfo appInfo = Controller.getInstance().getmAppInfoList().get(position);
                ArrayList<AppInfo> mGoneAppList = Controller.getInstance().getmGoneAppList();
                ArrayList<AppInfo> mVisibleAppList = Controller.getInstance().getmVisibleAppList();
                AppVisibleAdapter.ViewHolder tag = (AppVisibleAdapter.ViewHolder) view.getTag();
                if (mVisibleAppList.contains(appInfo)) {
                    // 如果当前显示列表中已经包含该应用
                    mVisibleAppList.remove(appInfo);
                    mGoneAppList.add(appInfo);
                    tag.choose.setChecked(true);
                } else {
                    mGoneAppList.remove(appInfo);
                    mVisibleAppList.add(appInfo);
                    tag.choose.setChecked(false);
                }
                // After each toggle the visible list is re-sorted, the controller is told the data
                // changed, and both lists are written to storage under their Share keys.
                ToolClass.getInstance().orderList(mVisibleAppList);
                Controller.getInstance().notifyDataSetChanged();
                ObjectIO.saveObject(mVisibleAppList, Share.VISIBLE_APP);
                ObjectIO.saveObject(mGoneAppList, Share.GONE_APP);
            }
        });
        viewlist.add(listview);
    }

    private void showColorListView() {
        ListView listView = (ListView) LayoutInflater.from(this).inflate(
                R.layout.layout_preview_listview, null);
        listView.setBackgroundColor(mbgColorValue);
        // Tapping row n picks colorList entry n. The adapter is built from the same list, so rows
        // and entries line up.
        final ArrayList<ColorInfo> colorList = ToolClass.getInstance().getAllColors(this);
        ChooseColorAdapter adapter = new ChooseColorAdapter(this, colorList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mColor = colorList.get(position);
                finish();
            }
        });
        viewlist.add(listView);
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("ColorInfo", mColor);
        // The result code is the style, for example 3 for the app list color. The data always
        // carries a ColorInfo extra, which is null if no color was picked. Every close goes
        // through here, including the one from callBack.
        setResult(style, data);
        super.finish();
    }
}
