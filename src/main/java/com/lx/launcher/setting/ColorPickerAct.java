/*
 * Color chooser that returns a color value and its name to the caller. The first page shows 20
 * preset colors four per row, plus four user slots saved in SharedPreferences, with a button for a
 * custom color dialog. The second page is a four-column grid of 128 more colors. Separate listener
 * classes call back into saveCustomColor, returnResult and showColorDialog; returnResult puts both
 * values on the launch intent and finishes.
 */
package com.lx.launcher.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnotor.colorpick.ColorPanelView;
import com.talnotor.colorpick.ColorPickDialog;
import com.app.common.util.ColorParser;
import com.app.common.util.ViewUtils;
import com.lx.launcher.R;
import com.lx.launcher.async.ColorNameResolver;
import com.lx.launcher.setting.adapter.ColorGridAdapter;
import com.lx.launcher.setting.model.ColorItem;
import com.lx.launcher.view.DivideLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ColorPickerAct extends ViewPageAct {
  /**
   * Delimiter between the four stored custom colors, used both when writing them and when
   * splitting them back.
   */
  static final String fileSeparator = File.separator;
  boolean customFlag;

  private View createColorPanel(ArrayList<ColorItem> paletteColors,
      boolean customColor) {
    ColorPanelClickListener listener = new ColorPanelClickListener(this);

    int padding = (int) ViewUtils.dipToPx(this, 12.0F);
    // Four cells and five padding gaps share the screen width. For example, 1080 px at density 3
    // gives padding 36 and width (1080 - 180) / 4 = 225 px per square cell.
    int width = (getResources().getDisplayMetrics().widthPixels - padding * 5)
        / 4;

    ScrollView scrollPanel = new ScrollView(this);
    LinearLayout panel = new LinearLayout(this);
    panel.setOrientation(LinearLayout.VERTICAL);
    scrollPanel.addView(panel);
    DivideLayout dLayout = null;
    int count = paletteColors.size();
    ColorItem item;
    ColorPanelView currentColorPanel;
    for (int index = 0; index < count; index++) {
      item = paletteColors.get(index);
      // A new row starts at index 0, 4, 8 and so on, so the 20 presets fill five rows.
      if (dLayout == null || (index % 4) == 0) {//每行四个颜色panel
        dLayout = new DivideLayout(this);
        dLayout.setItemWidth(width);
        dLayout.setPadding(0, padding, 0, 0);
        panel.addView(dLayout);
      }
      currentColorPanel = new ColorPanelView(this);
      int colorValue = item.getColor();
      currentColorPanel.setOnClickListener(listener);
      currentColorPanel.setColor(colorValue);
      // The panel's view id is set to the color value itself.
      currentColorPanel.setId(colorValue);
      dLayout.addView(currentColorPanel, new ViewGroup.LayoutParams(width,
          width));
    }

    // The custom section is a heading text followed by one row holding the four stored colors.
    if (customColor) {
      // add custom color
      CustomColorLongClickListener customListener = new CustomColorLongClickListener(this);
      TextView text = new TextView(this);
      text.setGravity(Gravity.LEFT | Gravity.BOTTOM);
      panel.addView(text, new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.FILL_PARENT, width));
      text.setText(R.string.custom_colors_info);
      text.setTextColor(getButtonTextColor());
      text.setPadding(padding, 0, 0, 0);
      int textSize = 16;
      text.setTextSize(textSize);

      int[] color = loadCustomColors();

      DivideLayout customDLayout = new DivideLayout(this);
      customDLayout.setItemWidth(width);
      customDLayout.setPadding(0, padding, 0, 0);
      panel.addView(customDLayout);
      for (int index = 0; index < color.length; index++) {
        currentColorPanel = new ColorPanelView(this);
        customDLayout.addView(currentColorPanel, new ViewGroup.LayoutParams(
            width, width));
        currentColorPanel.setOnLongClickListener(customListener);
        // The tag is the slot index 0 to 3, the same range saveCustomColor accepts for its tag
        // argument.
        currentColorPanel.setTag(Integer.valueOf(index));
        currentColorPanel.setOnClickListener(listener);
        currentColorPanel.setColor(color[index]);
        currentColorPanel.setId(color[index]);
      }
    }
    return scrollPanel;
  }

  /**
   * Four-column grid over ColorGridAdapter; the transparent selector hides the default pressed
   * highlight, and the item listener gets the same list the adapter shows.
   */
  private GridView createColorGrid(ArrayList<ColorItem> allColor) {
    int padding = (int) ViewUtils.dipToPx(this, 12.0F);

    GridView grid = new GridView(this);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.FILL_PARENT);
    grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
    grid.setLayoutParams(params);
    grid.setNumColumns(4);
    grid.setHorizontalSpacing(padding);
    grid.setVerticalSpacing(padding);
    grid.setPadding(padding, padding, padding, padding);
    grid.setAdapter(new ColorGridAdapter(this, allColor, PwdSettings.getPageTheme()));
    grid.setOnItemClickListener(new ColorGridItemClickListener(this, allColor));
    return grid;
  }

  /**
   * Loads the current four colors, overwrites the slot at tag, and rewrites all four; an index
   * outside 0 to 3 is ignored. For example, all slots white with black saved to slot 2 stores
   * "-1/-1/-16777216/-1/". split drops the trailing empty part, so loadCustomColors still sees
   * four parts.
   */
  void saveCustomColor(int color, int tag) {
    int[] customColors = loadCustomColors();
    if (tag < 0 || tag >= customColors.length) {
      return;
    }
    customColors[tag] = color;
    StringBuilder builder = new StringBuilder();
    for (int j = 0; j < 4; j++) {
      builder.append(customColors[j]).append(fileSeparator);
    }
    // Same file and key as loadCustomColors.
    getSharedPreferences("custom_color", Context.MODE_PRIVATE).edit()
        .putString("custom_color", builder.toString()).commit();
  }

  /**
   * Starts from the 17 palette colors and appends three more chosen by type, so each type ends
   * with 20 items. Type 1 adds color_13, color_145 and black. Type 2 adds white, black and
   * translucent. Any other type adds color_13, white and black.
   */
  private ArrayList<ColorItem> buildPresetColors(int type) {
    ArrayList<ColorItem> presetColors = buildPaletteColors();
    Resources res = getResources();
    ColorItem colorItem = null;
    if (type != 2) {
      colorItem = new ColorItem();
      int dimColor = res.getColor(R.color.color_13);
      colorItem.setColor(dimColor);
      String dim = res.getString(R.string.color_13);
      colorItem.setName(dim);
      presetColors.add(colorItem);
    }
    // The second extra is color_145 for type 1 and white for any other type.
    colorItem = new ColorItem();
    if (type != 1) {
      int whiteColor = res.getColor(R.color.white);
      colorItem.setColor(whiteColor);
      String white = res.getString(R.string.white);
      colorItem.setName(white);
    } else {
      int dimColor2 = res.getColor(R.color.color_145);
      colorItem.setColor(dimColor2);
      String dim2 = res.getString(R.string.color_145);
      colorItem.setName(dim2);
    }
    presetColors.add(colorItem);
    colorItem = new ColorItem();
    int blackColor = res.getColor(R.color.black);
    colorItem.setColor(blackColor);
    String black = res.getString(R.string.black);
    colorItem.setName(black);
    presetColors.add(colorItem);
    if (type == 2) {// 此类型多一个半透明色
      colorItem = new ColorItem();
      int alpha = res.getColor(R.color.translucent);
      colorItem.setColor(alpha);
      String translucent = res.getString(R.string.translucent);
      colorItem.setName(translucent);
      presetColors.add(colorItem);
    }

    return presetColors;
  }

  /**
   * All four slots default to white; stored values replace them only when the string splits into
   * exactly four parts.
   */
  private int[] loadCustomColors() {
    int[] colors = new int[4];
    Arrays.fill(colors, Color.WHITE);
    SharedPreferences p = getSharedPreferences("custom_color", Context.MODE_PRIVATE);
    String customColor = p.getString("custom_color", "");
    if (!TextUtils.isEmpty(customColor)) {
      String[] splitColor = customColor.split(fileSeparator);
      if (splitColor != null && splitColor.length == 4) {
        for (int j = 0; j < 4; j++) {
          colors[j] = ColorParser.parse(splitColor[j]);//把各个值转化成int
        }
      }
    }
    return colors;
  }

  /**
   * 从色板上读取普通色
   */
  private ArrayList<ColorItem> buildAllColors() {
    ArrayList<ColorItem> allColor = new ArrayList<ColorItem>();
    int id;
    // Walks color_127 down to color_0, so the grid lists 128 colors in descending resource order;
    // names come from ColorNameResolver by value, not from string resources.
    for (int i = 127; i > -1; i--) {
      id = ViewUtils.getResourceId(this, "color_" + i, "color");
      ColorItem color = new ColorItem();
      int colorValue = getResources().getColor(id);
      color.setColor(colorValue);
      color.setName(ColorNameResolver.getInstance().getColorName(colorValue));
      allColor.add(color);
    }
    return allColor;
  }

  /**
   * 从色板上读取时尚色
   */
  private ArrayList<ColorItem> buildPaletteColors() {
    ArrayList<ColorItem> paletteColors = new ArrayList<ColorItem>();
    String name = null;
    int id;
    // Reads color_128 to color_144, 17 entries, each named by the string resource that has the
    // same name.
    for (int i = 128; i < 145; i++) {
      id = ViewUtils.getResourceId(this, "color_" + i, "color");
      ColorItem color = new ColorItem();
      color.setColor(getResources().getColor(id));
      id = ViewUtils.getResourceId(this, "color_" + i, "string");
      name = getResources().getString(id);
      color.setName(name);
      paletteColors.add(color);
    }
    return paletteColors;
  }

  @Override
  protected void initContent() {
    // The type selects the preset extras in buildPresetColors; a missing or empty text or title
    // falls back to the default strings.
    int type = getIntent().getIntExtra("extral_type", 0);
    String firstPage = getIntent().getStringExtra("extral_text");
    if (firstPage == null || "".equals(firstPage)) {
      firstPage = getString(R.string.select_colors);
    }
    String title = getIntent().getStringExtra("extral_title");
    if (title == null || "".equals(title)) {
      title = getString(R.string.settings);
    }
    titleBar.setText(title);
    RelativeLayout buttonContainer = new RelativeLayout(this);
    Button button = new Button(this);
    button.setText(R.string.custom_colors);
    button.setTextColor(getButtonTextColor());
    button.setBackgroundResource(getButtonBackground());
    int padding = Math.round(ViewUtils.dipToPx(this, 12.0F));
    RelativeLayout.LayoutParams params = ViewUtils.createRelativeParams(
        RelativeLayout.LayoutParams.FILL_PARENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    // Full-width button with 12 dp side margins and half that above and below, pinned to the
    // bottom.
    params.setMargins(padding, padding / 2, padding, padding / 2);
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    buttonContainer.addView(button, params);
    // The scroll panel's ABOVE rule refers to this id, which keeps the colors clear of the
    // bottom-aligned button.
    button.setId(R.id.btn1);

    View scrollView = createColorPanel(buildPresetColors(type), true);
    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
        RelativeLayout.LayoutParams.FILL_PARENT);
    params.addRule(RelativeLayout.ABOVE, R.id.btn1);
    buttonContainer.addView(scrollView, params);
    addPage(firstPage, buttonContainer);
    addPage(getString(R.string.more_colors),
        createColorGrid(buildAllColors()));

    button.setOnClickListener(new CustomColorButtonListener(this));
  }

  /**
   * Reuses the launch intent, so the caller's own extras come back along with the value and the
   * name.
   */
  void returnResult(int color, String name) {
    Intent back = getIntent();
    back.putExtra("extral_value", color);
    back.putExtra("extral_name", name);
    setResult(RESULT_OK, back);
    finish();
  }

  void showColorDialog(final ColorPanelView colorFrom) {
    // The dialog starts at white with alpha editing enabled; OK hands both the dialog and the
    // source panel to ColorDialogOkListener.
    final ColorPickDialog d = new ColorPickDialog(this, Color.WHITE);
    d.setAlphaEnabled(true);
    d.setButton(getString(R.string.ok), new ColorDialogOkListener(this, d, colorFrom));
    d.setButton2(getString(R.string.cancel),
        new ColorDialogCancelListener(this));
    d.show();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The first Back press marks the result cancelled before super handles the key.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      setResult(RESULT_CANCELED);
    }
    return super.onKeyDown(keyCode, event);
  }
}
