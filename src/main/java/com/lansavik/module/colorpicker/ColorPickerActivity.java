/*
 * Shows a grid of preset colors loaded from numbered resources and a grid of saved custom colors,
 * and returns the tapped color to its caller as "result_color_value", with a display name under
 * "ColorPicker". The menu starts ColorEditActivity to add a custom color, and a long press on a
 * custom color starts it to edit or delete that entry. Results from the editor go to the
 * CustomColorStore by position (editIndex). After that the custom adapter is refreshed, and the
 * "custom" label is hidden or shown depending on whether the list is empty.
 */
package com.lansavik.module.colorpicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.util.ResourceUtils;
import com.lansavik.baseui.adapter.ItemAdapter;
import com.lansavik.baseui.adapter.ViewHolder;
import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.module.tool.R;

import java.util.ArrayList;

/**
 * 颜色选择器界面
 */
public class ColorPickerActivity extends BaseWpPagerActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private GridView mainGrid, customGrid;
    private CustomColorStore customColors;

    /**
     * Preset colors, filled once by loadColors in setupViews.
     */
    private ArrayList<ColorItem> colorItems = new ArrayList<ColorItem>();
    private ItemAdapter<Integer> customAdapter;
    private boolean haveAlpha;
    /**
     * Position of the custom color being edited. It is saved in the instance state because the
     * result arrives after ColorEditActivity closes, possibly into a recreated activity.
     */
    private int editIndex;


    @Override
    protected boolean isSupported() {
        return super.isSupported();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.colorpicker_color_select);
        // Passed on to ColorEditActivity, which hides or shows its transparency slider based on
        // it.
        haveAlpha = getIntent().getBooleanExtra("option_have_alpha", true);
        if (savedInstanceState != null) {
            editIndex = savedInstanceState.getInt("edit_index", 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("edit_index", editIndex);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_maincolor);

        // Type 0 loads the resources color_146 through color_165, which is 20 entries.
        loadColors(0);

        mainGrid = (GridView) findViewById(R.id.grid_main_color);
        mainGrid.setAdapter(new ItemAdapter<ColorItem>(this, colorItems, R.layout.item_color) {
            @Override
            public void bindView(int position, ViewHolder viewHolder, ColorItem item) {
                viewHolder.setBackgroundColor(R.id.color_square, item.getColor());
            }
        });
        mainGrid.setOnItemClickListener(this);

        customColors = new CustomColorStore(this);

        customGrid = (GridView) findViewById(R.id.grid_custom_color);
        // The adapter is given the store's own list, and after each change it is refreshed with
        // that same list.
        customAdapter = new ItemAdapter<Integer>(this, customColors.colors, R.layout.item_color) {
            @Override
            public void bindView(int position, ViewHolder viewHolder, Integer item) {
                // 选中的黑色或白色加背景以便区分
                if (ColorUtils.getInstance().getThemeColor() == item.intValue()) {
                    if (item.intValue() == Color.BLACK) {
                        viewHolder.setBackground(R.drawable.color_bg_w);
                    } else if (item.intValue() == Color.WHITE) {
                        viewHolder.setBackground(R.drawable.color_bg_b);
                    }
                } else {
                    viewHolder.setBackground(0);
                }
                viewHolder.setBackgroundColor(R.id.color_square, item);
            }
        };
        customGrid.setAdapter(customAdapter);

        // The custom label stays hidden while there are no custom colors.
        if (customColors.colors.size() == 0) {
            findViewById(R.id.txt_custom).setVisibility(View.GONE);
        }

        customGrid.setOnItemClickListener(this);
        customGrid.setOnItemLongClickListener(this);
    }


    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_color, menu);
        return super.onCreateWpMenu(menu, inflater);
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        // Every menu item opens the editor in add mode, with no "origin_color" extra.
        Intent intent = new Intent(ColorPickerActivity.this, ColorEditActivity.class);
        intent.putExtra("option_have_alpha", haveAlpha);
        ColorPickerActivity.this.startActivityForResult(intent, REQUEST_CODE_ADD_COLOR);

        return super.onWpItemSelected(item);
    }


    /**
     * Builds ColorItems from resources named "color_<i>", taking the color and a string of the
     * same name as its label. The end index is exclusive: type 1 reads 0..144, and any other type
     * reads 146..165.
     */
    private void loadColors(int type) {
        int start = 146, end = 166;

        if (type == 1) {
            start = 0;
            end = 145;
        }

        for (int i = start; i < end; i++) {

            int colorId = ResourceUtils.getIdentifier(this, "color_" + i, "color");
            ColorItem item = new ColorItem();
            item.setColor(getResources().getColor(colorId));

            int stringId = ResourceUtils.getIdentifier(this, "color_" + i, "string");
            item.setName(getResources().getString(stringId));

            colorItems.add(item);
        }
    }

    /**
     * Request codes that tell onActivityResult whether the editor was adding or modifying.
     */
    public static final int REQUEST_CODE_ADD_COLOR = 41;
    public static final int REQUEST_CODE_MODIFY_COLOR = 40;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // Stays 0 if the click came from neither grid.
        int color = 0;

        Intent intent = new Intent();
        if (parent == mainGrid) {
            color = colorItems.get(index).getColor();
            intent.putExtra("ColorPicker", colorItems.get(index).getName());
        } else if (parent == customGrid) {
            color = customColors.colors.get(index);
            intent.putExtra("ColorPicker", getString(R.string.colorpicker_custom_color));
        }

        intent.putExtra("result_color_value", color);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean result = false;

        if (parent == customGrid) {
            // Stored before the editor starts, because the editor's result carries only colors,
            // not the position.
            editIndex = position;
            Intent intent = new Intent(hostActivity, ColorEditActivity.class);
            intent.putExtra("option_have_alpha", haveAlpha);
            intent.putExtra("origin_color", customColors.colors.get(editIndex));

            startActivityForResult(intent, REQUEST_CODE_MODIFY_COLOR);
            result = true;
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_MODIFY_COLOR && resultCode == RESULT_OK) {
            // Modify results must carry "origin_color"; "is_delete" removes the entry at
            // editIndex, and "new_color" replaces it.
            if (data.hasExtra("origin_color")) {
                int origin = data.getIntExtra("origin_color", 0);

                if (data.hasExtra("is_delete")) {
                    customColors.remove(editIndex, origin);
                    if (customColors.colors.size() == 0) {
                        findViewById(R.id.txt_custom).setVisibility(View.GONE);
                    }

                } else if (data.hasExtra("new_color")) {
                    int newColor = data.getIntExtra("new_color", 0);
                    customColors.update(editIndex, newColor);
                }
                customAdapter.refresh(customColors.colors);
            } else {
                Logger.get().error("need color args");
            }
        } else if (requestCode == REQUEST_CODE_ADD_COLOR && resultCode == RESULT_OK) {
            // An add result stores the new color and makes the custom label visible again.
            if (data.hasExtra("new_color")) {
                int newColor = data.getIntExtra("new_color", 0);
                customColors.add(newColor);
                customAdapter.refresh(customColors.colors);
                findViewById(R.id.txt_custom).setVisibility(View.VISIBLE);
            }
        }
    }
}
