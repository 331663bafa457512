/*
 * Lets the user edit the look of one desktop cell described by a ScreenData passed in the
 * launching intent: its name, linked app, text color, background color and icon source. onCreate
 * reads that ScreenData and looks up its AppInfo before calling super.onCreate. initData inflates
 * the page, and findView wires the buttons and fills the summary through setItemText. Each choose
 * button opens CellStyleSettingItemAct with both objects and a style code, and onActivityResult
 * takes the returned objects and refreshes the summary. Typing in the name field writes straight
 * into mScreenData, and the OK button hands mScreenData to the controller and closes.
 */
package com.lx.launcher.setting;

import com.lx.launcher.setting.wp8.ViewPageAct;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.launcher.Controller;
import com.lx.launcher.R;
import com.lx.launcher.entity.AppInfo;
import com.lx.launcher.entity.ScreenData;
import com.lx.launcher.util.ToolClass;

public class EditCellStyleAct extends ViewPageAct implements View.OnClickListener {

    private TextView mAppName;
    private TextView mTextColor;
    private TextView mBgColor;
    private TextView mIconName;
    private EditText mEditText;
    /**
     * App matched to the cell's package name; it is sent to the chooser screen with mScreenData
     * and replaced by what comes back.
     */
    private AppInfo mAppInfo;
    /**
     * The cell being edited. Every change, whether typed or returned by a chooser, lands here, and
     * OK passes it to the controller.
     */
    private ScreenData mScreenData;
    private View mMainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, so anything the base class runs from there
        // already sees them. With no ScreenData the screen shows a toast and finishes, but
        // super.onCreate still runs before the return.
        mScreenData = (ScreenData) getIntent().getSerializableExtra("ScreenData");
        if (mScreenData == null) {
            Toast.makeText(this, "出现未知错误", 500).show();
            finish();
            super.onCreate(savedInstanceState);
            return;
        }
        mAppInfo = Controller.getInstance().getAppInfo(mScreenData.getmPackageName());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        mTitleBar.setText(getResources().getString(R.string.cell_settings));
        // The page must be inflated before findView looks up its children. It is then added to
        // viewlist as this screen's page.
        mMainView = LayoutInflater.from(this).inflate(R.layout.act_edit_cell_style, null);
        findView();
        viewlist.add(mMainView);
        TextView textView = new TextView(this);
        textView.setText(getResources().getString(R.string.facade_settings));
        textView.setTextSize(48);
        textView.setTextColor(mTitleColorValue);
        mTitleLinearLayout.addView(textView);
    }

    private void findView() {
        mEditText = (EditText) mMainView.findViewById(R.id.act_edit_cell_edit);
        // textWatcher is a field initializer, so it already exists when the activity is
        // constructed, before onCreate runs.
        mEditText.addTextChangedListener(textWatcher);
        mEditText.setTextColor(mTitleColorValue);
        mEditText.setBackgroundResource(ToolClass.getInstance().getStrokeByColor(mThemeColorValue));
        mAppName = (TextView) mMainView.findViewById(R.id.act_edit_cell_appname);
        mTextColor = (TextView) mMainView.findViewById(R.id.act_edit_cell_textcolor);
        mBgColor = (TextView) mMainView.findViewById(R.id.act_edit_cell_bgcolor);
        mIconName = (TextView) mMainView.findViewById(R.id.act_edit_cell_iconname);
        // All five buttons get the same setup: this activity as click listener, the title color
        // for text, and a stroke background that ToolClass picks from the theme color.
        Button button = (Button) mMainView.findViewById(R.id.act_edit_cell_chooseapp);
        button.setOnClickListener(this);
        button.setTextColor(mTitleColorValue);
        button.setBackgroundResource(ToolClass.getInstance().getStrokeByColor(mThemeColorValue));
        button = (Button) mMainView.findViewById(R.id.act_edit_cell_choose_textcolor);
        button.setOnClickListener(this);
        button.setTextColor(mTitleColorValue);
        button.setBackgroundResource(ToolClass.getInstance().getStrokeByColor(mThemeColorValue));
        button = (Button) mMainView.findViewById(R.id.act_edit_cell_choose_bgcolor);
        button.setOnClickListener(this);
        button.setTextColor(mTitleColorValue);
        button.setBackgroundResource(ToolClass.getInstance().getStrokeByColor(mThemeColorValue));
        button = (Button) mMainView.findViewById(R.id.act_edit_cell_chooseicon);
        button.setOnClickListener(this);
        button.setTextColor(mTitleColorValue);
        button.setBackgroundResource(ToolClass.getInstance().getStrokeByColor(mThemeColorValue));
        button = (Button) mMainView.findViewById(R.id.act_edit_cell_ok);
        button.setOnClickListener(this);
        button.setTextColor(mTitleColorValue);
        button.setBackgroundResource(ToolClass.getInstance().getStrokeByColor(mThemeColorValue));
        // Runs after the views are found, because setItemText writes into mEditText and the three
        // summary views.
        setItemText();
        
        ((TextView)mMainView.findViewById(R.id.act_edit_cell_title_01)).setTextColor(mTitleColorValue);
        ((TextView)mMainView.findViewById(R.id.act_edit_cell_title_02)).setTextColor(mTitleColorValue);
        ((TextView)mMainView.findViewById(R.id.act_edit_cell_title_03)).setTextColor(mTitleColorValue);
        ((TextView)mMainView.findViewById(R.id.act_edit_cell_title_04)).setTextColor(mTitleColorValue);
        ((TextView)mMainView.findViewById(R.id.act_edit_cell_title_05)).setTextColor(mTitleColorValue);
        
    }


    private void setItemText() {
        // setText fires textWatcher once, which writes the same name back into mScreenData. The
        // cursor is then moved to the end, so getmCellName must not be null here.
        mEditText.setText(mScreenData.getmCellName());
        mEditText.setSelection(mScreenData.getmCellName().length());
        mAppName.setText(mScreenData.getmAppName() == null ? getResources().getString(R.string.none)
                : mScreenData.getmAppName());
        mTextColor.setBackgroundColor(mScreenData.getmTextColor());
        int bgcolor = mScreenData.getmBackgroundColor();
        if (bgcolor == -1)// 如果没有设置背景色 则使用主题色
            mBgColor.setBackgroundColor(mThemeColorValue);
        else
            mBgColor.setBackgroundColor(bgcolor);
        // Icon source code: 0 shows the app-icon label and 1 the custom-icon label. Any other
        // value, such as 2, shows the sdcard label.
        int iconFrom = mScreenData.getmIconFrom();
        if (iconFrom == 0) {
            mIconName.setText(getResources().getString(R.string.app_icon));
        } else if (iconFrom == 1) {
            mIconName.setText(getResources().getString(R.string.custom_icon));
        } else {
            mIconName.setText(getResources().getString(R.string.icon_from_sdcard));
        }  
    }

    @Override
    public void onClick(View v) {
        // Every chooser gets the same intent carrying both objects, and only the style extra
        // differs: 5 for the app, 6 for text color, 4 for background color and 3 for icon. All
        // four use request code 0, so the result handler does not tell them apart.
        Intent intent = new Intent(this, CellStyleSettingItemAct.class);
        intent.putExtra("ScreenData", mScreenData);
        intent.putExtra("AppInfo", mAppInfo);
        switch (v.getId()) {
        case R.id.act_edit_cell_chooseapp:
            intent.putExtra("style", 5);
            startActivityForResult(intent, 0);
            break;
        case R.id.act_edit_cell_choose_textcolor:
            intent.putExtra("style", 6);
            startActivityForResult(intent, 0);
            break;
        case R.id.act_edit_cell_choose_bgcolor:
            intent.putExtra("style", 4);
            startActivityForResult(intent, 0);
            break;
        case R.id.act_edit_cell_chooseicon:
            intent.putExtra("style", 3);
            startActivityForResult(intent, 0);
            break;
        case R.id.act_edit_cell_ok:
            // OK saves whatever mScreenData holds now, including the last typed name, because the
            // watcher keeps that name current.
            Controller.getInstance().editCellStyle(mScreenData);
            finish();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, whatever its code, replaces both objects with the ones the chooser returned
        // and redraws the summary. Later typing writes into the new mScreenData, because the
        // watcher reads the field on each call.
        mScreenData = (ScreenData) data.getSerializableExtra("ScreenData");
        mAppInfo = (AppInfo) data.getSerializableExtra("AppInfo");
        setItemText();
        super.onActivityResult(requestCode, resultCode, data);
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, including the setText in setItemText, so mScreenData keeps the
            // field's current text. s + "" turns the CharSequence into a String.
            String name = s + "";
            mScreenData.setmCellName(name);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
