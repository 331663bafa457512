/*
 * Shows a color chooser on two pages and returns the picked color to the caller. The first page is
 * a scrolling table of preset colors, chosen by the intent's type extra. Below the presets sits a
 * row of four user-defined colors kept in shared preferences. The second page is a grid of further
 * colors. Tapping a swatch or grid item, or pressing OK in the free picker dialog, ends in
 * setResultColor, while a long press on a custom swatch sets mCustom so the dialog's OK recolors
 * and saves that slot instead.
 */
package com.lx.launcher.setting.wp8;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnotor.colorpick.ColorPanelView;
import com.talnotor.colorpick.ColorPickerDialog;
import com.app.common.util.ColorParser;
import com.app.common.utils.ViewHelper;
import com.lx.launcher.R;
import com.lx.launcher.adapter.ChooseColorAdapter;
import com.lx.launcher.entity.ColorInfo;
import com.lx.launcher.util.ColorManager;
import com.lx.launcher.view.DivideLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ColorPickerAct extends ViewPageAct {

	/**
	 * Column count of every table row and of the grid, and also the number of stored custom
	 * colors.
	 */
	static final int CUSTOM_COLOR_LEN = 4;
	/**
	 * Used both to join and to split the stored custom color string, so both sides always agree.
	 */
	static final String CUSTOM_COLOR_SEPARATOR = File.separator;
	public static final String EXTRAL_TYPE = "extral_type";
	public static final String EXTRAL_TEXT = "extral_text";
	public static final String EXTRAL_TITLE = "extral_title";
	
	public static final String EXTRAL_NAME = "extral_name";
	public static final String EXTRAL_VALUE = "extral_value";
	public static final String EXTRAL_SUMMARY = "extral_summary";
	
	/**
	 * Set by a long press on a custom swatch so the dialog's OK edits that swatch instead of
	 * returning the color; the OK path clears it again.
	 */
	private boolean mCustom;
	
	/**
	 * Builds the first page's presets: the normal colors plus extras that depend on type. Type 2
	 * drops color_13 and adds translucent, type 1 swaps white for color_145, and any other type
	 * keeps color_13 and white. With the 17 normal colors every case ends at 20 entries, which is
	 * five full rows of four.
	 */
	private ArrayList<ColorInfo> createColorList(int type){
		ArrayList<ColorInfo> mDataList = getNormalColors();
		ColorInfo mColorInfo;
		Resources mResources = getResources();
		
		if(type != 2){
			mColorInfo = new ColorInfo();
			mColorInfo.setColorValue(mResources.getColor(R.color.color_13));
			mColorInfo.setColorName(mResources.getString(R.string.color_13));
			mDataList.add(mColorInfo);	
		}
		
		mColorInfo = new ColorInfo();
		if(type != 1){
			mColorInfo.setColorValue(mResources.getColor(R.color.white));
			mColorInfo.setColorName(mResources.getString(R.string.white));
		}else{
			mColorInfo.setColorValue(mResources.getColor(R.color.color_145));
			mColorInfo.setColorName(mResources.getString(R.string.color_145));
		}
		mDataList.add(mColorInfo);
		
		mColorInfo = new ColorInfo();
		mColorInfo.setColorValue(mResources.getColor(R.color.black));
		mColorInfo.setColorName(mResources.getString(R.string.black));
		mDataList.add(mColorInfo);
		
		if(type == 2){
			//back_translucent
			mColorInfo = new ColorInfo();
			mColorInfo.setColorValue(mResources.getColor(R.color.translucent));
			mColorInfo.setColorName(mResources.getString(R.string.translucent));
			mDataList.add(mColorInfo);			
		}
		
		return mDataList;
	}
	
	private int[] getCustomColors(){
		int[] colors = new int[CUSTOM_COLOR_LEN];
		// Slots with nothing stored keep -1.
		Arrays.fill(colors, -1);
		SharedPreferences prefs = getSharedPreferences("custom_color", Context.MODE_PRIVATE);
		String cs = prefs.getString("custom_color", "");
		// The stored text is used only if it splits into exactly four parts; otherwise all slots
		// stay -1. String.split drops the trailing empty piece left by the separator that
		// saveCustomColor writes after the last value, so four stored values still give four
		// parts.
		if(!TextUtils.isEmpty(cs)){
			String[] cxs = cs.split(CUSTOM_COLOR_SEPARATOR);
			if(cxs != null && cxs.length == CUSTOM_COLOR_LEN){
				for(int i = 0; i < CUSTOM_COLOR_LEN; i++){
					colors[i] = ColorParser.toInt(cxs[i]);
				}
			}
		}
		return colors;
	}
	
	private void saveCustomColor(int newColor, int index){
		// Reads the current four values first so only the slot at index changes; an index outside
		// 0..3 saves nothing.
		int[] colors = getCustomColors();
		if(index < 0 || index >= colors.length){
			return;
		}
		
		colors[index] = newColor;
		
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < CUSTOM_COLOR_LEN; i++){
			// Each value is written as a decimal int followed by the separator, including after
			// the last one.
			sb.append(colors[i]).append(CUSTOM_COLOR_SEPARATOR);
		}
		SharedPreferences prefs = getSharedPreferences("custom_color", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes synchronously, so the next getCustomColors call already sees the new slot.
		editor.putString("custom_color", sb.toString()).commit();
	}
	
	private View createTable(ArrayList<ColorInfo> mDataList, boolean custom) {
		// Shared tap handler: each swatch's view id holds its color (see setId below), so the
		// color is read back from the id and returned with the name ColorManager gives it.
		final OnClickListener click = new OnClickListener() {
			public void onClick(View v) {
				int color = v.getId();
				setResultColor(color, ColorManager.getInstance().getColorName(color));
			}
		};
		
		int hw = (int)ViewHelper.getDimension(this, 12f);
		int w = getResources().getDisplayMetrics().widthPixels;
		// Four equal squares with five gaps of hw, one at each edge and three between. For example
		// w = 1080 and hw = 36 give (1080 - 180) / 4 = 225 pixels per square.
		final int itemWidth = (w - hw * (CUSTOM_COLOR_LEN + 1)) / CUSTOM_COLOR_LEN;
		
		ScrollView sv = new ScrollView(this);
		LinearLayout mTableLayout = new LinearLayout(this);
		mTableLayout.setOrientation(LinearLayout.VERTICAL);
	    sv.addView(mTableLayout);
		
		DivideLayout mTableRow = null;
		int color;
		int count = mDataList.size();
	    for (int i = 0; i < count; i++) {	    	
	    	// Starts a new row before the first item and at every multiple of four, so indexes 0-3
	    	// share a row, 4-7 the next, and so on.
	    	if(mTableRow == null || i % CUSTOM_COLOR_LEN == 0){
	    		mTableRow = new DivideLayout(this);
	    		mTableRow.setItemWidth(itemWidth);
				mTableRow.setPadding(0, hw, 0, 0);
				mTableLayout.addView(mTableRow);
	    	}
	    	
	    	final ColorPanelView cpv = new ColorPanelView(this);
	    	color = mDataList.get(i).getColorValue();
	    	cpv.setOnClickListener(click);
	    	cpv.setColor(color);
	    	// The id carries the color for the click handler, so two swatches with the same color
	    	// share an id.
	    	cpv.setId(color);
	    	mTableRow.addView(cpv, new LayoutParams(itemWidth, itemWidth));
	    }
	    
	    // The custom section adds a caption one square high, then exactly one row of four swatches
	    // that respond to both tap and long press.
	    if (custom) {
	    	OnLongClickListener longClick = new OnLongClickListener() {
				
				public boolean onLongClick(View v) {
					mCustom = true;
					showPickColorDialog((ColorPanelView) v);
					return true;
				}
			};
	    	
	    	TextView tv = new TextView(this);
	    	tv.setGravity(Gravity.LEFT | Gravity.BOTTOM);
	    	mTableLayout.addView(tv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemWidth));
	    	tv.setText(R.string.custom_colors_info);
	    	tv.setTextColor(getSelectorTextColor());
	    	tv.setPadding(hw, 0, 0, 0);
	    	tv.setTextSize(16f);
	    	
	    	int[] colors = getCustomColors();
	    	mTableRow = new DivideLayout(this);
	    	mTableRow.setItemWidth(itemWidth);
			mTableRow.setPadding(0, hw, 0, 0);
			mTableLayout.addView(mTableRow);
	    	
	    	for (int i = 0; i < colors.length; i++) {
		    	final ColorPanelView cpv = new ColorPanelView(this);
		    	mTableRow.addView(cpv, new LayoutParams(itemWidth, itemWidth));
		    	cpv.setOnLongClickListener(longClick);
		    	// The tag holds the slot index that the dialog later passes to saveCustomColor.
		    	cpv.setTag(i);
		    	cpv.setOnClickListener(click);
		    	color = colors[i];
		    	cpv.setColor(color);
		    	cpv.setId(color);
			}
		}

	    return sv;
	}

	/**
	 * Second-page grid: its adapter draws the items, and a tap looks the ColorInfo up by position,
	 * so view ids play no part here.
	 */
	private GridView createGrid(final ArrayList<ColorInfo> mDataList) {
		int hw = (int)ViewHelper.getDimension(this, 12f);
		ChooseColorAdapter mColorAdapter;
		
		GridView mGridView = new GridView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// A transparent selector keeps a pressed item from being tinted over its color.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setLayoutParams(layoutParams);
		mGridView.setNumColumns(CUSTOM_COLOR_LEN);
		mGridView.setHorizontalSpacing(hw);
		mGridView.setVerticalSpacing(hw);
		mGridView.setPadding(hw, hw, hw, hw);
		
		mColorAdapter = new ChooseColorAdapter(this, mDataList, mDeskSet.getThemePaper());
		mGridView.setAdapter(mColorAdapter);
		
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int mColorValue = mDataList.get(position).getColorValue();
				String mColorName = mDataList.get(position).getColorName();
				setResultColor(mColorValue, mColorName);
			}
		});		
		
		return mGridView;
	}
	
	private ArrayList<ColorInfo> getNormalColors(){		
		ArrayList<ColorInfo> mDataList = new ArrayList<ColorInfo> ();
		ColorInfo mColorInfo;
		int resourceID;
		
		// Loads the resources named color_128 to color_144 (17 entries), taking both the color and
		// the string of the same name.
		for(int i=128; i<145; i++) {
			resourceID = ViewHelper.getResourceId(this, "color_" + i,"color");
			mColorInfo = new ColorInfo();
			mColorInfo.setColorValue(getResources().getColor(resourceID));
			resourceID = ViewHelper.getResourceId(this, "color_" + i,"string");
			mColorInfo.setColorName(getResources().getString(resourceID));
			mDataList.add(mColorInfo);
		}
		
		return mDataList;
	}	
	
	private ArrayList<ColorInfo> getMoreColors(){
		ArrayList<ColorInfo> mDataList = new ArrayList<ColorInfo> ();
		ColorInfo mColorInfo;
		int resourceID;
		
		// Loads color_127 down to color_0 (128 entries) in descending order; names come from
		// ColorManager by value, not from string resources.
		for(int i = 127; i > -1; i--) {
			resourceID = ViewHelper.getResourceId(this, "color_" + i, "color");
			mColorInfo = new ColorInfo();
			int colorValue = getResources().getColor(resourceID);
			mColorInfo.setColorValue(colorValue);
			mColorInfo.setColorName(ColorManager.getInstance().getColorName(colorValue));
			mDataList.add(mColorInfo);
		}
		
		return mDataList;
	}
	
	@Override
	protected void initData() {
		// extral data
		Intent intent = getIntent();
		// A missing type gives 0, which takes the color_13 and white branches in createColorList.
		int type = intent.getIntExtra(EXTRAL_TYPE, 0);
		String text = intent.getStringExtra(EXTRAL_TEXT);
		// A missing or empty text or title falls back to a string resource.
		if (text == null || "".equals(text)) {
			text = getString(R.string.select_colors);
		}
		String title = intent.getStringExtra(EXTRAL_TITLE);
		if (title == null || "".equals(title)) {
			title = getString(R.string.settings);
		}
		
		mTitleBar.setText(title);
		
		
		RelativeLayout rl = new RelativeLayout(this);
		Button btn = new Button(this);
		btn.setText(R.string.custom_colors);
		btn.setTextColor(getSelectorTextColor());
		btn.setBackgroundResource(getSelectorButton());
		int margin = Math.round(ViewHelper.getDimension(this, 12f));
		RelativeLayout.LayoutParams rlp = ViewHelper.getRLParam(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		rlp.setMargins(margin, margin / 2, margin, margin / 2);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl.addView(btn, rlp);
		// The id lets the table's ABOVE rule place the scrolling table so it ends where the bottom
		// button starts.
		btn.setId(R.id.btn1);
		
		View table = createTable(createColorList(type), true);
		RelativeLayout.LayoutParams rlpp = 
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlpp.addRule(RelativeLayout.ABOVE, R.id.btn1);
		rl.addView(table, rlpp);
		
		// The first page shows the presets and custom row under the chosen text; the second shows
		// the grid of more colors.
		addPage(text, rl);
		addPage(getString(R.string.more_colors), createGrid(getMoreColors()));
		
		btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Passing no swatch sends the dialog's OK down the return path even when mCustom
				// is set.
				showPickColorDialog(null);
			}
		});
	}

	/**
	 * Opens a picker that starts at white and shows an alpha slider. On OK with mCustom set and a
	 * swatch given, the swatch is recolored, its id is updated for later taps, and the color is
	 * saved to the slot in its tag (slot 0 when untagged). Otherwise OK returns the color to the
	 * caller, and cancel does nothing, leaving mCustom unchanged.
	 */
	void showPickColorDialog(final ColorPanelView cpv) {
		final ColorPickerDialog colorDialog = new ColorPickerDialog(this, Color.WHITE);
		colorDialog.setAlphaSliderVisible(true);
		colorDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int color = colorDialog.getColor();
				if (mCustom && cpv != null) {
					mCustom = false;
					cpv.setColor(color);
					cpv.setId(color);
					if (cpv != null) {
						Integer tag = (Integer) cpv.getTag();
						int index = 0;
						if (tag != null) {
							index = tag;
						}
						saveCustomColor(color, index);
					}
				}else {
					setResultColor(color, ColorManager.getInstance().getColorName(color));
				}
			}
		});
		colorDialog.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		colorDialog.show();
	}
	
	/**
	 * Writes the value and name onto the launching intent itself, passes it back with RESULT_OK
	 * and closes.
	 */
	void setResultColor(int value, String title) {
		Intent intent = getIntent();
		intent.putExtra(EXTRAL_VALUE, value);
		intent.putExtra(EXTRAL_NAME, title);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event sets RESULT_CANCELED; super still handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}
}
