/*
 * Lets the user change one setting of a launcher cell, picked by the integer "style" extra, and
 * hands the edited cell back to the caller. onCreate reads the cell, its app and the style from
 * the intent. initData then builds one of two layouts: for style 3, three swipeable pages
 * (built-in icons, built-in backgrounds, a picture from the gallery); for any other style, a
 * single framed page filled by addInFrameLayout. Each picker writes straight into the shared
 * mScreenData and usually closes the screen at once. The overridden finish() is the only exit, so
 * every close, including cancel and back, returns RESULT_OK with the current mScreenData and mApp.
 */
package com.lx.launcher.setting;

import com.lx.launcher.setting.wp8.ViewPageAct;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.launcher.Controller;
import com.lx.launcher.R;
import com.lx.launcher.adapter.ChooseAppAdapter;
import com.lx.launcher.adapter.ChooseCellIconAdapter;
import com.lx.launcher.adapter.ChooseColorAdapter;
import com.lx.launcher.entity.AppInfo;
import com.lx.launcher.entity.ColorInfo;
import com.lx.launcher.entity.ScreenData;
import com.lx.launcher.util.ToolClass;

import java.util.ArrayList;

/**
 * Settings page for one cell. mTitleBar, mTitleLinearLayout, viewlist and the two colour values
 * are not declared here and come from ViewPageAct; initData fills viewlist with the pages and
 * mTitleLinearLayout with their titles.
 */
public class CellStyleSettingItemAct extends ViewPageAct implements View.OnClickListener
{
    private static final int IMG_FROM_SDCARD = 1;// 从SDCard中选择图片
    // 0 编辑snap名称 1 布局类型 2 布局图标 3 选择图标或者背景 4 背景颜色 5 关联应用 6 文字颜色
    private int style;

    /**
     * The cell being edited. Pickers change it in place, and finish() puts it into the result
     * intent.
     */
    private ScreenData mScreenData;

    /**
     * App linked to the cell. It is passed to the icon adapter, supplies the default icon bytes,
     * is replaced when style 5 picks an app, and is returned in the result.
     */
    private AppInfo mApp;

    private int mLevel = 0;

    private TextView mTitleName;

    /**
     * Set only by style 0; onClick reads it when OK is pressed.
     */
    private EditText mEditText;

    /**
     * Preview image on the gallery page. It only exists for style 3, where it shows the stored or
     * newly picked picture.
     */
    private ImageView sdCardPic;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The extras are read before super.onCreate, so style, mScreenData and mApp are already
        // set if the base class builds its pages during its own onCreate.
        Intent intent = this.getIntent();
        // Defaults to -1 when the extra is missing; no branch of addInFrameLayout matches that
        // value, so the frame stays empty.
        style = intent.getIntExtra("style", -1);
        mScreenData = (ScreenData) intent.getSerializableExtra("ScreenData");
        mApp = (AppInfo) intent.getSerializableExtra("AppInfo");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData()
    {
        mTitleBar.setText(this.getResources().getString(R.string.cell_option));
        // Style 3 is the only style with several pages; every other value gets one framed page.
        if (style == 3)
        {
            // The three titles are added in the same order as the three pages added to viewlist
            // below, so the first title labels the icon list, the second the background list and
            // the third the gallery page.
            mTitleName = new TextView(this);
            mTitleName.setTextSize(48);
            mTitleName.setTextColor(mTitleColorValue);
            mTitleName.setPadding(0, 0, 40, 0);
            mTitleName.setText(this.getResources().getString(
                    R.string.icon_and_text));
            mTitleLinearLayout.addView(mTitleName);

            mTitleName = new TextView(this);
            mTitleName.setTextSize(48);
            mTitleName.setTextColor(mTitleColorValue);
            mTitleName.setPadding(0, 0, 40, 0);
            mTitleName.setText(this.getResources().getString(
                    R.string.bg_and_text));
            mTitleLinearLayout.addView(mTitleName);

            mTitleName = new TextView(this);
            mTitleName.setTextSize(48);
            mTitleName.setTextColor(mTitleColorValue);
            mTitleName.setPadding(0, 0, 40, 0);
            mTitleName.setText(this.getResources().getString(
                    R.string.icon_from_sdcard));
            mTitleLinearLayout.addView(mTitleName);

            // Both lists use the same layout; setPreview gives them different adapters and click
            // handlers.
            ListView iconText = (ListView) LayoutInflater.from(this).inflate(
                    R.layout.layout_preview_listview, null);
            ListView bg_text = (ListView) LayoutInflater.from(this).inflate(
                    R.layout.layout_preview_listview, null);

            View sdCard = LayoutInflater.from(this).inflate(
                    R.layout.layout_preview_sdcard, null);

            viewlist.add(iconText);
            viewlist.add(bg_text);
            viewlist.add(sdCard);

            setPreview(iconText, bg_text, sdCard);
        } else
        {

            // One smaller title whose text is filled in later by addInFrameLayout according to
            // style.
            mTitleName = new TextView(this);
            mTitleName.setTextSize(38);
            mTitleName.setTextColor(mTitleColorValue);
            mTitleName.setPadding(0, 0, 30, 0);
            mTitleLinearLayout.addView(mTitleName);

            FrameLayout layout = new FrameLayout(this);
            android.view.ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT);
            layout.setLayoutParams(layoutParams);
            // mTitleName must already exist here, because each case of addInFrameLayout sets its
            // text.
            addInFrameLayout(layout);

            viewlist.add(layout);
        }

    }

    /**
     * 设置预览
     */
    private void setPreview(ListView iconText, ListView bg_text, View sdCard)
    {
        // The icon list adapter gets kind 1 and the current app. Its click handler reads the
        // adapter's paths to build the asset name.
        final ChooseCellIconAdapter adapter_icon = new ChooseCellIconAdapter(
                this, 1, mApp);
        iconText.setAdapter(adapter_icon);
        iconText.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // Row 0 stands for the app's own icon; every other row is a bundled icon under
                // "pic/".
                if (position == 0)
                {
                    // 使用默认图标
                    if (mApp != null && mApp.getAppIconByte() != null)
                    {
                        // Icon source 0 means the app's own icon bytes, which are copied into the
                        // cell.
                        mScreenData.setmCellType(1);
                        mScreenData.setmIconFrom(0);
                        mScreenData.setmIconBitmap(mApp.getAppIconByte());
                    } else
                    {
                        // Without icon bytes the screen stays open so the user can pick another
                        // row.
                        Toast.makeText(CellStyleSettingItemAct.this,
                                "没有找到应用程序图标", 500).show();
                        return;
                    }
                } else
                // 使用系统中已有的图标
                {
                    // Icon source 1 means a bundled asset. For example, if getPaths()[3] is
                    // "a.png", row 3 stores "pic/a.png".
                    mScreenData.setmCellType(1);
                    mScreenData.setmIconFrom(1);
                    mScreenData.setmIconAssets("pic/"
                            + adapter_icon.getPaths()[position]);
                }
                finish();
            }
        });
        final ChooseCellIconAdapter adapter_bg = new ChooseCellIconAdapter(
                this, 2, null);
        bg_text.setAdapter(adapter_bg);
        bg_text.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // A background pick also uses source 1 but cell type 2, and the path is prefixed
                // with "background/" instead of "pic/".
                mScreenData.setmIconFrom(1);
                mScreenData.setmCellType(2);
                mScreenData.setmIconAssets("background/"
                        + adapter_bg.getPaths()[position]);
                finish();
            }
        });
        // The button's click goes to onClick, which opens the gallery.
        Button choosePic = (Button) sdCard
                .findViewById(R.id.layout_preview_sdcard_choose);
        choosePic.setOnClickListener(this);
        choosePic.setBackgroundColor(0);
        choosePic.setBackgroundResource(ToolClass.getInstance()
                .getStrokeByColor(mThemeColorValue));
        choosePic.setTextColor(mTitleColorValue);
        sdCardPic = (ImageView) sdCard
                .findViewById(R.id.layout_preview_sdcard_pic);
        // Only a picture that came from the gallery (source 2) is previewed here. Built-in icons
        // or backgrounds leave the preview blank.
        if (mScreenData.getmIconFrom() == 2
                && mScreenData.getmIconBitmap() != null)
        {
            sdCardPic.setBackgroundDrawable(new BitmapDrawable(mScreenData
                    .getmIconBitmap()));
        }

    }

    private void addInFrameLayout(FrameLayout layout)
    {
        // Clears the frame first so that a rebuild replaces the page instead of stacking on top of
        // it.
        layout.removeAllViews();
        // Style 3 has no case here because initData builds its pages separately.
        switch (style)
        {
            case 0:
                mTitleName.setText(this.getResources().getString(R.string.title));
                View mainView = LayoutInflater.from(this).inflate(
                        R.layout.layout_edit, null);

                mEditText = (EditText) mainView
                        .findViewById(R.id.layout_edit);
                mEditText.setText(mScreenData.getmCellName());
                // Puts the cursor at the end of the current name. The stored cell name must not be
                // null here.
                mEditText.setSelection(mScreenData.getmCellName().length());
                mEditText.setBackgroundColor(0);
                mEditText.setBackgroundResource(ToolClass.getInstance()
                        .getStrokeByColor(mThemeColorValue));
                mEditText.setTextColor(mTitleColorValue);

                // OK and Cancel are both handled in onClick. OK copies the edited text into the
                // cell; Cancel only closes.
                Button ok = (Button) mainView.findViewById(R.id.layout_edit_ok);
                ok.setOnClickListener(this);
                final Button cancel = (Button) mainView
                        .findViewById(R.id.layout_edit_cancel);
                cancel.setOnClickListener(this);
                ok.setBackgroundColor(0);
                ok.setBackgroundResource(ToolClass.getInstance()
                        .getStrokeByColor(mThemeColorValue));
                ok.setTextColor(mTitleColorValue);
                cancel.setBackgroundColor(0);
                cancel.setBackgroundResource(ToolClass.getInstance()
                        .getStrokeByColor(mThemeColorValue));
                cancel.setTextColor(mTitleColorValue);

                layout.addView(mainView);

                break;
            case 1:
                mTitleName.setText(this.getResources().getString(
                        R.string.cell_size));
                ScrollView scrollView = (ScrollView) LayoutInflater.from(this)
                        .inflate(R.layout.layout_radiio_group, null);
                RadioGroup radioGroup = (RadioGroup) scrollView
                        .findViewById(R.id.layout_radio_group);
                // The stored size is checked before the listener is attached, so the initial check
                // does not fire the listener and close the screen.
                setRadioGroupItem(radioGroup);
                radioGroup.setOnCheckedChangeListener(checkedChangeListener);

                layout.addView(scrollView);
                break;
            case 2:
                mTitleName.setText(this.getResources().getString(
                        R.string.cell_type));
                View cellTypeView = LayoutInflater.from(this).inflate(
                        R.layout.layout_preview_cell, null);

                // These two buttons only switch the cell type (1 icon, 2 background) in onClick.
                // They pick no asset and close immediately.
                Button iconButton = (Button) cellTypeView
                        .findViewById(R.id.layout_preview_choose_icon);
                iconButton.setOnClickListener(this);
                iconButton.setBackgroundResource(ToolClass.getInstance()
                        .getStrokeByColor(mThemeColorValue));
                iconButton.setTextColor(mTitleColorValue);

                Button backgroundButton = (Button) cellTypeView
                        .findViewById(R.id.layout_preview_choose_background);
                backgroundButton.setOnClickListener(this);
                backgroundButton.setBackgroundResource(ToolClass.getInstance()
                        .getStrokeByColor(mThemeColorValue));
                backgroundButton.setTextColor(mTitleColorValue);

                // Fills the preview area with the theme colour.
                cellTypeView.findViewById(R.id.layout_preview_icon_bgcolor)
                        .setBackgroundColor(mThemeColorValue);
                layout.addView(cellTypeView);
                break;
            case 4:
                mTitleName.setText(this.getResources().getString(
                        R.string.cell_color));
                final ListView list = (ListView) LayoutInflater.from(this)
                        .inflate(R.layout.layout_preview_listview, null);
                // Passed null, unlike style 6, which supplies its list. The click reads the colour
                // back from whatever list the adapter holds, so row and colour stay aligned.
                final ChooseColorAdapter adapter = new ChooseColorAdapter(this,
                        null);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id)
                    {
                        mScreenData.setmBackgroundColor(adapter.getColorList()
                                .get(position).getColorValue());
                        finish();
                    }
                });
                layout.addView(list);
                break;
            case 5:
                mTitleName.setText(this.getResources().getString(
                        R.string.choose_app));
                // Lists every app known to Controller so one can be linked to the cell.
                ListView listView = (ListView) LayoutInflater.from(this)
                        .inflate(R.layout.layout_preview_listview, null);
                ChooseAppAdapter appAdapter = new ChooseAppAdapter(this);
                appAdapter.setListData(Controller.getInstance()
                        .getmAppInfoList());
                listView.setAdapter(appAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id)
                    {
                        // Reads from the same list the adapter was given, so the position maps to
                        // the shown app as long as that list is not replaced while the screen is
                        // open.
                        AppInfo app = Controller.getInstance().getmAppInfoList()
                                .get(position);
                        // Linking an app overwrites both the cell's display name and its icon with
                        // the app's.
                        mScreenData.setmActivityName(app.getActName());
                        mScreenData.setmPackageName(app.getPackageName());
                        mScreenData.setmCellName(app.getAppName());
                        mScreenData.setmAppName(app.getAppName());
                        mScreenData.setmIconBitmap(app.getAppIconByte());
                        // mApp is replaced so the result intent carries the newly linked app as
                        // well.
                        mApp = app;
                        finish();
                    }
                });
                layout.addView(listView);
                break;
            case 6:
                mTitleName.setText(this.getResources().getString(
                        R.string.text_color));
                final ListView textColorList = (ListView) LayoutInflater.from(this)
                        .inflate(R.layout.layout_preview_listview, null);
                // The colour list is built here and shared with the adapter. The click handler
                // reads the colour back through the adapter.
                final ArrayList<ColorInfo> colorList = ToolClass.getInstance()
                        .getAllColors(this);
                final ChooseColorAdapter textColorAdapter = new ChooseColorAdapter(
                        this, colorList);
                textColorList.setAdapter(textColorAdapter);
                textColorList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, final long id)
                    {
                        mScreenData.setmTextColor(textColorAdapter.getColorList()
                                .get(position).getColorValue());
                        finish();
                    }
                });
                layout.addView(textColorList);
                break;
        }
    }

    /**
     * Buttons 01 to 08 map to cell sizes 1 to 8, but only when style is 1. Any change of selection
     * then closes the screen, whether or not a size was stored.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            switch (checkedId)
            {
                case R.id.layout_radio_button_01:
                    if (style == 1)
                    {
                        mScreenData.setmCellSize(1);
                    }
                    break;
                case R.id.layout_radio_button_02:
                    if (style == 1)
                    {
                        mScreenData.setmCellSize(2);
                    }
                    break;
                case R.id.layout_radio_button_03:
                    if (style == 1)
                    {
                        mScreenData.setmCellSize(3);
                    }
                    break;
                case R.id.layout_radio_button_04:
                    if (style == 1)
                    {
                        mScreenData.setmCellSize(4);
                    }
                    break;
                case R.id.layout_radio_button_05:
                    if (style == 1)
                    {
                        mScreenData.setmCellSize(5);
                    }
                    break;
                case R.id.layout_radio_button_06:
                    if (style == 1)
                    {
                        mScreenData.setmCellSize(6);
                    }
                    break;
                case R.id.layout_radio_button_07:
                    if (style == 1)
                    {
                        mScreenData.setmCellSize(7);
                    }
                    break;
                case R.id.layout_radio_button_08:
                    if (style == 1)
                    {
                        mScreenData.setmCellSize(8);
                    }
                    break;
            }
            // Closing after any check change makes one tap both select and confirm.
            finish();
        }
    };

    /**
     * 设置单选组中各选项的显示、颜色和文字
     */
    private void setRadioGroupItem(RadioGroup radioGroup)
    {
        // All eight buttons and their separator lines are made visible and themed, whatever the
        // style.
        RadioButton button_01 = (RadioButton) radioGroup
                .findViewById(R.id.layout_radio_button_01);
        button_01.setVisibility(View.VISIBLE);
        View line_01 = radioGroup.findViewById(R.id.layout_radio_line_01);
        line_01.setVisibility(View.VISIBLE);

        RadioButton button_02 = (RadioButton) radioGroup
                .findViewById(R.id.layout_radio_button_02);
        button_02.setVisibility(View.VISIBLE);
        View line_02 = radioGroup.findViewById(R.id.layout_radio_line_02);
        line_02.setVisibility(View.VISIBLE);

        RadioButton button_03 = (RadioButton) radioGroup
                .findViewById(R.id.layout_radio_button_03);
        button_03.setVisibility(View.VISIBLE);
        View line_03 = radioGroup.findViewById(R.id.layout_radio_line_03);
        line_03.setVisibility(View.VISIBLE);

        RadioButton button_04 = (RadioButton) radioGroup
                .findViewById(R.id.layout_radio_button_04);
        button_04.setVisibility(View.VISIBLE);
        View line_04 = radioGroup.findViewById(R.id.layout_radio_line_04);
        line_04.setVisibility(View.VISIBLE);

        RadioButton button_05 = (RadioButton) radioGroup
                .findViewById(R.id.layout_radio_button_05);
        button_05.setVisibility(View.VISIBLE);
        View line_05 = radioGroup.findViewById(R.id.layout_radio_line_05);
        line_05.setVisibility(View.VISIBLE);

        RadioButton button_06 = (RadioButton) radioGroup
                .findViewById(R.id.layout_radio_button_06);
        button_06.setVisibility(View.VISIBLE);
        View line_06 = radioGroup.findViewById(R.id.layout_radio_line_06);
        line_06.setVisibility(View.VISIBLE);

        RadioButton button_07 = (RadioButton) radioGroup
                .findViewById(R.id.layout_radio_button_07);
        button_07.setVisibility(View.VISIBLE);
        View line_07 = radioGroup.findViewById(R.id.layout_radio_line_07);
        line_07.setVisibility(View.VISIBLE);

        RadioButton button_08 = (RadioButton) radioGroup
                .findViewById(R.id.layout_radio_button_08);
        button_08.setVisibility(View.VISIBLE);
        View line_08 = radioGroup.findViewById(R.id.layout_radio_line_08);
        line_08.setVisibility(View.VISIBLE);

        button_01.setTextColor(mTitleColorValue);
        line_01.setBackgroundColor(mThemeColorValue);
        button_02.setTextColor(mTitleColorValue);
        line_02.setBackgroundColor(mThemeColorValue);
        button_03.setTextColor(mTitleColorValue);
        line_03.setBackgroundColor(mThemeColorValue);
        button_04.setTextColor(mTitleColorValue);
        line_04.setBackgroundColor(mThemeColorValue);
        button_05.setTextColor(mTitleColorValue);
        line_05.setBackgroundColor(mThemeColorValue);
        button_06.setTextColor(mTitleColorValue);
        line_06.setBackgroundColor(mThemeColorValue);
        button_07.setTextColor(mTitleColorValue);
        line_07.setBackgroundColor(mThemeColorValue);
        button_08.setTextColor(mTitleColorValue);
        line_08.setBackgroundColor(mThemeColorValue);

        // Labels and the initial check are set only for the size page.
        if (style == 1)
        {
            RadioButton[] btns = { button_01, button_02, button_03, button_04,
                    button_05, button_06, button_07, button_08 };
            // The first four buttons are width x 1 and the last four are width x 2, in the same
            // order as sizes 1 to 8. For example, size 6 is labelled "2x2".
            button_01.setText("1x1 " + this.getResources().getString(R.string.cell));
            button_02.setText("2x1 " + this.getResources().getString(R.string.cell));
            button_03.setText("3x1 " + this.getResources().getString(R.string.cell));
            button_04.setText("4x1 " + this.getResources().getString(R.string.cell));
            button_05.setText("1x2 " + this.getResources().getString(R.string.cell));
            button_06.setText("2x2 " + this.getResources().getString(R.string.cell));
            button_07.setText("3x2 " + this.getResources().getString(R.string.cell));
            button_08.setText("4x2 " + this.getResources().getString(R.string.cell));
            // The stored size is used as a 1-based index, so it must be between 1 and 8. Size 3,
            // for example, checks the third button, "3x1".
            btns[mScreenData.getmCellSize() - 1].setChecked(true);
        }
    }

    /**
     * 按返回键时返回结果并关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // mLevel is never changed in this class, so back always returns the result through
        // finish().
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (mLevel == 0)
            {
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击事件的处理
     */
    @Override
    public void onClick(View v)
    {
        // Cancel and the two type buttons close right away. Only the gallery button leaves the
        // screen open while the picker runs.
        switch (v.getId())
        {
            case R.id.layout_edit_ok:
                mScreenData.setmCellName(mEditText.getText().toString());
                finish();
                break;
            case R.id.layout_edit_cancel:
                finish();
                break;
            case R.id.layout_preview_choose_icon:
                mScreenData.setmCellType(1);
                finish();
                break;
            case R.id.layout_preview_choose_background:
                mScreenData.setmCellType(2);
                finish();
                break;
            case R.id.layout_preview_sdcard_choose:
                // Asks the system image picker for a picture. The reply arrives in
                // onActivityResult under request code IMG_FROM_SDCARD.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                this.startActivityForResult(intent, IMG_FROM_SDCARD);
                break;
        }
    }

    @Override
    public void finish()
    {
        // The cell and app are always sent back with RESULT_OK, so the caller cannot tell a cancel
        // from an edit by the result code alone.
        Intent intent = new Intent();
        intent.putExtra("ScreenData", mScreenData);
        intent.putExtra("AppInfo", mApp);
        this.setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理从SDCard中选择的图片，缩放后作为图标
        if ((requestCode == IMG_FROM_SDCARD) && (resultCode == RESULT_OK)
                && (data != null))
        {
            // The returned content URI is resolved to a file path through the MediaStore DATA
            // column.
            Uri selectedImage = data.getData();

            // 指定要查询的字段名数组
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            // 查询 Cursor
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn,
                    null, null, null);

            // No cursor means the path cannot be found, so the screen stays open and the cell is
            // unchanged.
            if (cursor == null)
            {
                return;
            }
            String picturePath = null;
            try
            {
                // The cursor is closed in the finally block even if reading the row throws.
                if (cursor.moveToFirst())
                {
                    // 得到SDCard路径列的序号
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                    // 获取一条 columnIndex 值=需要查询的图片路径的图片地址列的值
                    if (columnIndex >= 0)
                    {
                        picturePath = cursor.getString(columnIndex);
                    }
                }
            } finally
            {
                cursor.close();
            }
            // With no readable path, nothing is decoded and the cell keeps its previous icon.
            if (picturePath == null)
            {
                return;
            }

            // 图片转成bitmap
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass reads only the image size into outWidth and outHeight; no pixels are
            // loaded.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, opts);
            opts.inSampleSize = 1;
            // Doubles the sample size while both sides would still be at least 400 pixels after
            // the next halving. For 1600x1200: at 1, the halved sizes 800 and 600 both pass, so it
            // becomes 2; at 2, the halved width is 400 but the height is 300, so it stops at 2 and
            // decodes about 800x600.
            while (opts.outWidth / (opts.inSampleSize * 2) >= 400
                    && opts.outHeight / (opts.inSampleSize * 2) >= 400)
            {
                opts.inSampleSize *= 2;
            }
            // The second pass decodes the real pixels at the chosen sample size.
            opts.inJustDecodeBounds = false;
            Bitmap bit = BitmapFactory.decodeFile(picturePath, opts);
            // If decoding fails, the cell is not changed and the screen stays open.
            if (bit != null)
            {
                int width = bit.getWidth();
                int height = bit.getHeight();

                Matrix matrix = new Matrix();

                // Scales each side on its own to exactly 400x400, so the aspect ratio is not kept.
                // An 800x600 bitmap is scaled by 0.5 across and about 0.667 down.
                float scaleWidth = 400.0f / width;
                float scaleHeight = 400.0f / height;

                matrix.postScale(scaleWidth, scaleHeight);

                Bitmap newbmp = Bitmap.createBitmap(bit, 0, 0, width, height,
                        matrix, true);
                // Shows the result on the gallery page before the screen closes.
                sdCardPic.setBackgroundDrawable(new BitmapDrawable(newbmp));
                // Source 2 marks a gallery picture; setPreview previews the stored bitmap only for
                // this source.
                mScreenData.setmIconFrom(2);
                mScreenData.setIconBitmap(newbmp);
                finish();
            }
        }
    }
}
