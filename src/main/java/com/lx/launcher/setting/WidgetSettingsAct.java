/*
 * Lets the user set the size and color of a desktop widget cell before the cell is placed. The
 * ScreenData comes from the intent. initData builds one page, and its findView hides the title,
 * icon and cell-style rows, so only the size, color and OK rows stay visible. The size and color
 * rows open CellStyleSettingItemAct, and onActivityResult swaps in the ScreenData it returns. OK
 * hands the ScreenData to the controller's addViewInScreenBottom and closes.
 */
package com.lx.launcher.setting;

import com.lx.launcher.setting.wp8.ViewPageAct;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.launcher.Controller;
import com.lx.launcher.R;
import com.lx.launcher.entity.ScreenData;

/**
 * 桌面 widget 的大小和颜色设置
 */
public class WidgetSettingsAct extends ViewPageAct implements View.OnClickListener {

    /**
     * Widget cell being set up. It is sent to each chooser and replaced by what comes back.
     */
    private ScreenData mScreenData;
    /**
     * Shows the size label that setItemText builds.
     */
    private TextView mWidgetSize;
    private View mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, because setItemText, reached from initData, reads it.
        mScreenData = (ScreenData) getIntent().getSerializableExtra("ScreenData");
        // Without ScreenData the screen finishes and shows a toast, but super.onCreate still runs.
        // setItemText returns early on null to cover this path.
        if (mScreenData == null) {
            finish();
            Toast.makeText(this, getResources().getString(R.string.widget_not_found), 300).show();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        mainView = LayoutInflater.from(this).inflate(R.layout.act_cell_style, null);
        findView();
        viewlist.add(mainView);
        TextView textView = new TextView(this);
        textView.setText(getResources().getString(R.string.cell_option));
        textView.setTextSize(48);
        textView.setTextColor(mTitleColorValue);
        textView.setPadding(0, 0, 40, 0);
        mTitleLinearLayout.addView(textView);
    }

    private void findView() {
        LinearLayout layout = (LinearLayout) mainView.findViewById(R.id.cell_style_layout_title);
        layout.setOnClickListener(this);
        // Hidden rows keep their click listener. onClick only handles the size, color and OK ids,
        // so a click on any other row does nothing.
        layout.setVisibility(View.GONE);

        layout = (LinearLayout) mainView.findViewById(R.id.cell_style_layout_size);
        layout.setOnClickListener(this);

        layout = (LinearLayout) mainView.findViewById(R.id.cell_style_layout_icon);
        layout.setOnClickListener(this);
        layout.setVisibility(View.GONE);

        layout = (LinearLayout) mainView.findViewById(R.id.cell_style_layout_cell_style);
        layout.setOnClickListener(this);
        layout.setVisibility(View.GONE);

        layout = (LinearLayout) mainView.findViewById(R.id.cell_style_layout_color);
        layout.setOnClickListener(this);

        layout = (LinearLayout) mainView.findViewById(R.id.cell_style_layout_ok);
        layout.setOnClickListener(this);

        mWidgetSize = (TextView) mainView.findViewById(R.id.cell_style_size);
        setItemText();
        ((TextView) mainView.findViewById(R.id.cell_style_title_01)).setTextColor(mTitleColorValue);
        ((TextView) mainView.findViewById(R.id.cell_style_title_02)).setTextColor(mTitleColorValue);
        ((TextView) mainView.findViewById(R.id.cell_style_title_03)).setTextColor(mTitleColorValue);
        ((TextView) mainView.findViewById(R.id.cell_style_title_04)).setTextColor(mTitleColorValue);
        ((TextView) mainView.findViewById(R.id.cell_style_title_05)).setTextColor(mTitleColorValue);
        ((TextView) mainView.findViewById(R.id.cell_style_title_06)).setTextColor(mTitleColorValue);
        mainView.findViewById(R.id.cell_style_line_01).setVisibility(View.GONE);
        View line = mainView.findViewById(R.id.cell_style_line_02);
        line.setBackgroundColor(mThemeColorValue);
        mainView.findViewById(R.id.cell_style_line_03).setVisibility(View.GONE);
        mainView.findViewById(R.id.cell_style_line_04).setVisibility(View.GONE);
        line = mainView.findViewById(R.id.cell_style_line_05);
        line.setBackgroundColor(mThemeColorValue);
        line = mainView.findViewById(R.id.cell_style_line_06);
        line.setBackgroundColor(mThemeColorValue);
    }


    private void setItemText() {
        if (mScreenData == null) {
            return;
        }
        // The label is the grid code's width x height, then a space and the cell word. Codes 1 to
        // 4 are one row high and 5 to 8 are two rows high. For example, code 7 gives "3x2"
        // followed by the cell string.
        String cellSize = " " + getResources().getString(R.string.cell);
        switch (mScreenData.getmCellSize()) {
        case 1:
            cellSize = "1x1" + cellSize;
            break;
        case 2:
            cellSize = "2x1" + cellSize;
            break;
        case 3:
            cellSize = "3x1" + cellSize;
            break;
        case 4:
            cellSize = "4x1" + cellSize;
            break;
        case 5:
            cellSize = "1x2" + cellSize;
            break;
        case 6:
            cellSize = "2x2" + cellSize;
            break;
        case 7:
            cellSize = "3x2" + cellSize;
            break;
        case 8:
            cellSize = "4x2" + cellSize;
            break;
        default:
            // Any other code, such as 0 or 9, is shown as 1x1 and also written back into
            // mScreenData as size 1.
            cellSize = "1x1" + cellSize;
            mScreenData.setmCellSize(1);
            break;
        }
        mWidgetSize.setText(cellSize);
    }

    @Override
    public void onClick(View v) {
        // The request code equals the style extra: 1 for size and 4 for color.
        Intent intent = new Intent(this, CellStyleSettingItemAct.class);
        intent.putExtra("ScreenData", mScreenData);
        switch (v.getId()) {
        case R.id.cell_style_layout_size:
            intent.putExtra("style", 1);
            startActivityForResult(intent, 1);
            break;
        case R.id.cell_style_layout_color:
            intent.putExtra("style", 4);
            startActivityForResult(intent, 4);
            break;
        case R.id.cell_style_layout_ok:
            // The current ScreenData, with any size and color already chosen, goes to the
            // controller before the screen closes.
            Controller.getInstance().addViewInScreenBottom(mScreenData);
            finish();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent or a missing ScreenData keeps the current values. Only a returned
        // ScreenData replaces the field and refreshes the label, whatever the result code is.
        ScreenData screenData = data == null ? null : (ScreenData) data.getSerializableExtra("ScreenData");
        if (screenData != null) {
            mScreenData = screenData;
            setItemText();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
