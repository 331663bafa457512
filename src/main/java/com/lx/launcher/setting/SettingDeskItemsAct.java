/*
 * Builds one settings screen, chosen by the integer "PAGE" extra, and either returns the user's
 * choice to the caller or saves it directly. initContent calls initViews, which inflates a shared
 * title layout, picks colours from the current theme type and dispatches to exactly one page
 * builder. That builder appends rows to contentLayout and must set mainTitle and subTitle before
 * initContent hands them to the base pager. Choice pages use radio groups from createChoiceGroup,
 * switch pages use SeekButtons that share one touch listener, and alpha pages use seek bars.
 * Results leave through setResult on the back key, through saveCellCountAndFinish, through
 * applyExtraAction as a switch flips, or through onDestroy when a "special_id" extra is present.
 */
package com.lx.launcher.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talnotor.screenlock.helper.LockScreenHelper;
import com.talnotor.statusbar.BarService;
import com.app.common.util.ViewUtils;
import com.lx.launcher.AnallApp;
import com.lx.launcher.R;
import com.lx.launcher.data.DeskItemHelper;
import com.lx.launcher.views.SeekButton;
import com.lx.launcher.setting.view.SeekButtonListener;
import com.lx.launcher.view.DragSeekBar;

/**
 * 设置列表中的不同设置界面
 */
public class SettingDeskItemsAct extends ViewPageAct {

	/**
	 * Page code read from the "PAGE" extra. It stays -1 until initViews reads it, and onKeyDown
	 * compares it against 100, 150, 180, 900 and 1200 to decide which result to send back.
	 */
	int pageId = -1;

	/**
	 * Label colour for the current theme. The -1 is only a starting value: initViews replaces it
	 * with white on a dark theme or opaque black on the light one before any page builder runs.
	 */
	int textColor2 = -1;

	/**
	 * Radio group of hide types on the status bar page. It is visible only while the stored status
	 * mode is 2 or more.
	 */
	View hideBarGroup;

	/**
	 * Radio group of hold times on the status bar page. It is visible only while the stored status
	 * mode is exactly 1.
	 */
	View holdTimeGroup;

	/**
	 * Radio group for the tile text mode on the special function page. It is visible only while
	 * the second special function option is checked.
	 */
	View specialFunTileGroup;

	/**
	 * Caption above the hold-time group on the status bar page. The special function page reuses
	 * the same field for the caption above its tile text group.
	 */
	TextView holdTimeText;

	/** 开关状态 **/
	boolean enabled;

	/**
	 * Background alpha bar. Pages 100, 150 and 180 all create it; every other page leaves it null.
	 */
	SeekBar alphaSeekBar;

	/**
	 * Foreground alpha bar. Only pages 150 and 180 create it, so on page 100 it stays null and
	 * onKeyDown checks for that.
	 */
	SeekBar alphaFgSeekBar;

	/**
	 * Text alpha bar. Only page 180 creates it.
	 */
	SeekBar alphaTextSeekBar;

	/**
	 * Open/close label of the single switch on pages 900 and 1900. onSwitchChanged rewrites it
	 * whenever the switch flips.
	 */
	TextView stateText;

	/**
	 * Label of the second switch. It is built only when extral_value1 is 10, and
	 * updateSecondSwitch rewrites it.
	 */
	TextView restartAboutText;

	/**
	 * Second switch button, built under the same condition as restartAboutText and updated
	 * together with it.
	 */
	SeekButton restartButton;

	/**
	 * Container inside titleLayout. Every page builder appends its rows here.
	 */
	private LinearLayout contentLayout;

	/**
	 * Confirm/cancel bar. initViews gives it a translucent background that contrasts with the
	 * theme.
	 */
	LinearLayout bottomBar;

	TextView confirmText;

	TextView cancelText;

	/**
	 * Open/close labels of the animation switches. overscrollText is assigned only when the
	 * overscroll row is actually built.
	 */
	TextView dragAnimText;
	
	TextView dragScaleText;
	
	TextView dragMenuText;

	TextView jumpAnimText;
	
	TextView cellClickText;
	
	TextView overscrollText;

	protected LockScreenHelper lockScreenHelper;

	/**
	 * Holds the app list settings. The app list pages read it, and applyExtraAction and onDestroy
	 * write through it.
	 */
	protected DeskItemHelper deskItemHelper;

	ThemeSettings themeSettings;

	/**
	 * One listener shared by every radio group that createChoiceGroup builds. It receives the
	 * checked radio's id, which is the group's base id plus the option index.
	 */
	private RadioGroup.OnCheckedChangeListener checkedListener = new CheckedChangeListener(
			this);

	/**
	 * Created along with the activity object on the main thread, so anything posted to it runs on
	 * that thread.
	 */
	Handler handler = new Handler();

	/**
	 * Theme type captured in initViews. Here and in every builder, 0 selects the light colours and
	 * any other value selects the dark ones.
	 */
	int themeMode = 0;

	/**
	 * Single touch listener shared by every SeekButton on every page. The distinct id given to
	 * each button is the only thing that separates them.
	 */
	SeekButtonListener touchOverListener = new SeekButtonTouchListener(this);

	/**
	 * Drag scale switch, kept in a field so it is still reachable after initAnimationItems
	 * returns.
	 */
	SeekButton dragScaleButton;
	
	// ========================================================
	// 语言
	// ========================================================

	private int[] languageValues = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
			12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27,
			28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39 };

	int[] alignValues = new int[] { 0, 1, 2, };

	int[] edgeValues = new int[] { 2, 3, 4, };

	// ========================================================
	// 状态栏
	// ========================================================

	int[] holdTimeValues = new int[] { 5, 10, 20, -1, };

	int[] animValues = new int[] { 0, 1, 2 };

	// ========================================================
	// 图标间距
	// ========================================================

	int[] cellGapValues = new int[] { 0, 1, 2, 4, 6, 8, 10, 12, 16, 20 };

	// ========================================================
	// 应用列表
	// ========================================================

	int[] appListStyleValues = new int[] { 0, 1, 2 };

	// ========================================================
	// 设置列表
	// ========================================================

	int[] settingThemeValues = new int[] { 0, 1 };

	// ========================================================
	// 图标列表
	// ========================================================

	int[] iconPositionValues = new int[] { 0, 2, 1 };

	// ========================================================
	// 文本列表
	// ========================================================

	int[] textPositionValues = new int[] { 0, 1, 2 };

	// ========================================================
	// 特殊方块
	// ========================================================

	int[] specialFunValues = new int[] { 0, 2, 1 };
	
	// ========================================================
	// 特殊方块文本列表
	// ========================================================
	
	int[] specialFunTileValues = new int[] { 0, 1 };
	
	// ========================================================
	// 文件夹显示
	// ========================================================

	int[] folderDisplayValues = new int[] { 0, 1 };

	// ========================================================
	// 文件夹动画
	// ========================================================

	int[] folderAnimValues = new int[] { 0, 1 };

	// ========================================================
	// 文件夹窗口
	// ========================================================

	int[] folderPopupValues = new int[] { 0, 1 };

	// ========================================================
	// 桌面列数
	// ========================================================

	int[] cellCountValues = new int[] { 4, 6 };

	/** 标题布局 **/
	private View titleLayout = null;

	/**
	 * Text for the base title bar. Each page builder sets it; if none does, initContent passes
	 * null.
	 */
	private String mainTitle = null;

	/**
	 * Caption handed to addPage together with titleLayout.
	 */
	private String subTitle = null;

	/**
	 * Prepares shared views, helpers and theme colours first, because every page builder reads
	 * them. It then reads the page code and builds exactly one page.
	 */
	private void initViews() {

		// Inflated without a parent. initContent later hands this whole tree to addPage as the
		// page content.
		titleLayout = LayoutInflater.from(this).inflate(
				R.layout.layout_set_item_title_wp8, null);
		// The helpers are created before the dispatch below because the builders read current
		// settings from them.
		lockScreenHelper = new LockScreenHelper(this);
		themeSettings = new ThemeSettings(this);
		deskItemHelper = new DeskItemHelper(this);
		contentLayout = (LinearLayout) titleLayout
				.findViewById(R.id.set_item_title_root);

		bottomBar = (LinearLayout) titleLayout.findViewById(R.id.confirm_bottom);

		confirmText = (TextView) titleLayout.findViewById(R.id.confirm_btn_text);
		cancelText = (TextView) titleLayout.findViewById(R.id.cancel_btn_text);

		ImageView showContentView = (ImageView) titleLayout
				.findViewById(R.id.show_content_linear);

		// Any non-zero theme type counts as dark: black scroll background, light translucent bar
		// and white text. Type 0 gets the inverse.
		themeMode = themeSettings.getThemeType();
		if (themeMode != 0) {
			titleLayout.findViewById(com.lx.launcher.R.id.scroll_view).setBackgroundColor(Color.BLACK);
			bottomBar.setBackgroundColor(Color.parseColor("#88FFFFFF"));
			textColor2 = Color.WHITE;
		} else {
			titleLayout.findViewById(com.lx.launcher.R.id.scroll_view).setBackgroundColor(0xFFFFFFFF);
			bottomBar.setBackgroundColor(Color.parseColor("#88000000"));
			textColor2 = 0xFF000000;
		}

		// confirmListener is a field initializer. It exists before initContent runs even though it
		// is declared further down.
		confirmText.setOnClickListener(confirmListener);
		// Cancel gets a new listener instance, whereas confirm uses the shared field instance.
		cancelText.setOnClickListener(new CancelClickListener2(this));
		confirmText.setTextColor(textColor2);
		cancelText.setTextColor(textColor2);
		// Clicks on the content image go to their own listener object, which is given this
		// activity.
		showContentView.setOnClickListener(new ContentClickListener(this));

		// A missing extra gives -1, which falls through to the default branch below.
		pageId = getIntent().getIntExtra("PAGE", -1);

		// Most cases pass their own page code as the base id to createChoiceGroup, so radio ids on
		// a page start at that page's code.
		switch (pageId) {

		case 300:
			initLauncherBgPage();
			break;
		case 200:
			initCellGapPage();
			break;
		case 100:
			initCellAlphaPage();
			break;
		case 150:
			initCellAlphaFgPage();
			break;
		case 180:
			initCellAlphaTextPage();
			break;
		case 600:
			initAppListStylePage();
			break;
		case 1000:
			initSettingThemePage();
			break;
		case 400:
			initStatusBarPage();
			break;
		case 500:
			initAnimationItems();
			break;
		case 700:
			initIconPositionPage();
			break;
		case 800:
			initTextPositionPage();
			break;
		case 1200:
			initSpecialFunPage();
			break;
		case 900:
			initExtraItem();
			break;
		case 1300:
			initFolderDisplayPage();
			break;
		case 1400:
			initFolderAnimationPage();
			break;
		case 1500:
			initFolderPopupPage();
			break;
		case 1700:
			initCellCountPage();
			break;
		case 1600:
			initScreenPage();
			break;
		case 1800:
			initLanguageSetting();
			break;
		case 1900:
			initAppListSwitch();
			break;
		// An unknown page code closes the activity. finish() only schedules the close, so
		// initContent still runs its last two lines, with null titles.
		default:
			finish();
			break;
		}
	}
	
	
	// ========================================================
	// 应用列表方式
	// ========================================================

	private void initAppListSwitch() {
		
		// Fixed titles; unlike initExtraItem, this page ignores extral_state and extral_value.
		mainTitle = getString(R.string.app_list_setting);
		subTitle = getString(R.string.search_hidden_app);

		LayoutInflater inflater = LayoutInflater.from(this);

		LinearLayout switchItem = (LinearLayout) inflater.inflate(
				R.layout.layout_set_item_wp8, null);
		((TextView) switchItem.findViewById(R.id.set_item_text))
				.setText(getString(R.string.state));
		
		// The initial switch state comes from the caller and defaults to on when the extra is
		// absent.
		enabled = getIntent().getBooleanExtra(
				"extral_boolean", true);

		stateText = (TextView) switchItem.findViewById(R.id.set_item_about);
		stateText.setTextColor(textColor2);
		if (enabled) {
			stateText.setText(getString(R.string.open));
		} else {
			stateText.setText(getString(R.string.close));
		}

		SeekButton button = (SeekButton) switchItem
				.findViewById(R.id.set_item_btn);
		button.setVisibility(View.VISIBLE);
		// Uses the same id, 900, as the switch in initExtraItem. onKeyDown returns extral_boolean
		// only for page 900, so on page 1900 the back key goes to the base class.
		button.setId(900);

		button.setOnTouchOverListener(touchOverListener);
		button.setState(enabled);
		button.setFitColor(themeSettings.getFitColor());
		
		// The two theme colour codes are passed as they stand: the dark theme gets one and the
		// light theme the other, as on every switch in this class.
		if (themeMode != 0) {
			button.setThemeColor(20);
		} else {
			button.setThemeColor(10);
		}

		contentLayout.addView(switchItem);
	}

	/**
	 * Starts the bar service for stored status states 1 and 3 and stops it for 0, 2 and 4; any
	 * other value does nothing. It reads the saved state, so it reflects a new choice only if
	 * called after that choice is stored.
	 */
	final void toggleStatusBarService() {

		switch (themeSettings.getStatusBarState()) {
		case 0:
		case 2:
		case 4:
			stopService(new Intent(SettingDeskItemsAct.this, BarService.class));
			break;

		case 1:
		case 3:
			startService(new Intent(SettingDeskItemsAct.this, BarService.class));
			break;
		default:
			break;
		}

	}

	/**
	 * Writes the current enabled flag into the setting selected by extral_value1. A missing extra
	 * gives -1, which, like any value without a case, changes nothing. onSwitchChanged calls this
	 * only after it has updated enabled.
	 */
	private void applyExtraAction() {

		int value1 = getIntent().getIntExtra(
				"extral_value1", -1);

		switch (value1) {
		case 0:
			// The mapping is inverted: switch on stores state 0, switch off stores state 1.
			if (enabled) {
				themeSettings.setStatusBarState(0);
			} else {
				themeSettings.setStatusBarState(1);
			}
			break;
		case 1:
			// Stores the flag as is, unlike case 0.
			themeSettings.setShowDesktop(enabled);
			break;
		case 9: {
			// 锁屏总开关
			lockScreenHelper.setLockScreenEnabled(enabled);
		}
			break;

		case 10: {
			// 锁屏开关
			if (enabled) {
				themeSettings.setLockScreenFlag(1);
			} else {
				themeSettings.setLockScreenFlag(0);

				// 锁屏开关关闭则清空数据
				lockScreenHelper.setLockData("");
			}

		}
			break;

		case 11: {

			// Restart mode is stored as 1 for on and 0 for off.
			if (enabled) {
				lockScreenHelper.setRestartMode(1);
			} else {
				lockScreenHelper.setRestartMode(0);
			}
		}
			break;

		case 20:// 应用菜单总开关
		{

			// On stores -1. Off puts back whatever getSavedAppListMode returns.
			if (enabled) {
				deskItemHelper.setAppListMode(-1);

			} else {

				deskItemHelper.setAppListMode(deskItemHelper.getSavedAppListMode());

			}

		}
			break;
		case 21:// 应用菜单
			// Cases 21 and 22 pass the flag straight through to deskItemHelper.
			deskItemHelper.setShowAppListFlag(enabled);
			break;
		case 22:// 应用菜单2
			deskItemHelper.setShowAppListSecondFlag(enabled);
			break;

		}
	}

	/**
	 * Builds a radio group with one button per item. Button i gets id = id + i, so for example
	 * base 200 and the fourth item give id 203. Only the button at checkIndex starts checked, and
	 * an index outside the array leaves none checked. The listener is attached only after the
	 * buttons are added, so the initial check is not reported to it.
	 */
	private RadioGroup createChoiceGroup(int id, String[] items,
			int checkIndex) {

		RadioGroup choiceGroup = new RadioGroup(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		choiceGroup.setLayoutParams(params);
		for (int i = 0; i < items.length; i++) {
			// Each button is inflated from the same layout without a parent; the shared params set
			// below give it the full width.
			RadioButton radio = (RadioButton) LayoutInflater.from(this)
					.inflate(R.layout.layout_set_item_radiobutton_wp8, null);
			radio.setLayoutParams(params);
			radio.setText(items[i]);
			// This replaces any id from the inflated layout, which lets the shared listener decode
			// page and option from a single id.
			radio.setId(id + i);
			// setTextSize with one argument uses scaled pixels (sp), so 26 here follows the user's
			// font scale.
			radio.setTextSize(26);
			if (i == checkIndex) {
				radio.setChecked(true);
			}
			// State sets are matched top to bottom. An enabled, checked button gets the blue; any
			// other enabled button gets textColor2.
			radio.setTextColor(new ColorStateList(new int[][] {
					new int[] { android.R.attr.state_enabled,
							android.R.attr.state_checked },
					new int[] { android.R.attr.state_enabled } },

					new int[] { Color.parseColor("#31b2e7"), textColor2 }));
			choiceGroup.addView(radio);
		}

		choiceGroup.setOnCheckedChangeListener(checkedListener);
		return choiceGroup;
	}

	/**
	 * which is an option index. Without a theme save it goes straight to saveCellCountAndFinish.
	 * With a theme save, this shows a progress dialog, takes the app's current preview bitmap and
	 * starts ThemeSaveThread with the dialog and the index, then returns at once.
	 */
	void applyChoice(int which, boolean withTheme) {

		if (!withTheme) {
			saveCellCountAndFinish(which);
		} else {

			final ProgressDialog progressDialog = ProgressDialog.show(this,
					getString(R.string.theme_save),
					getString(R.string.please_wait));

			AnallApp app = (AnallApp) getApplication();
			Bitmap preview = app.getCurrentPreview();

			new ThemeSaveThread(SettingDeskItemsAct.this, preview, progressDialog, which)
					.start();
		}

	}

	/**
	 * Example: on = true with enable = false shows "close", turns the button off, blocks touches,
	 * greys the label and stores false through setRestartShown. The stored value therefore always
	 * matches what is shown.
	 */
	void updateSecondSwitch(boolean on, boolean enable) {
		if (!enable) {
			on = false;
		}

		if (on) {
			restartAboutText.setText(getString(R.string.open));
		} else {
			restartAboutText.setText(getString(R.string.close));
		}

		restartButton.setState(on);

		if (enable) {
			restartButton.setTouchEnabled(true);
			restartAboutText.setTextColor(textColor2);
		} else {
			restartButton.setTouchEnabled(false);
			restartAboutText.setTextColor(0xff535353);
		}

		lockScreenHelper.setRestartShown(on);
	}

	/**
	 * ================================================== 以下为各种内容项
	 * ==================================================
	 * 
	 */

	// ========================================================
	// 语言设置
	// ========================================================
	private void initLanguageSetting() {

		mainTitle = getString(R.string.system_theme);
		subTitle = getString(R.string.language_list);

		String[] items = getResources().getStringArray(R.array.language_list);

		// The value is stored as a number and mapped back to an option index by the loop below.
		int languageValue = themeSettings.getLanguage();

		// languageValues holds 0 to 39 in order, so the index equals the stored value. A value
		// outside that range leaves option 0 checked.
		int check = 0;
		for (int i = 0; i < languageValues.length; i++) {
			if (languageValues[i] == languageValue) {
				check = i;
			}
		}

		contentLayout.addView(createChoiceGroup(1800, items, check));
	}

	/**
	 * 透明度
	 */
	private void initCellAlphaPage() {
		// Pages 150 and 180 call this builder first, so these titles apply to them as well.
		mainTitle = getString(R.string.cell_settings);
		subTitle = getString(R.string.cell_alpha);

		// 10 dp converted to pixels, used as top and bottom padding on the caption.
		int marginBottom = (int) ViewUtils.dipToPx(this, 10);

		TextView alphaTipText = new TextView(this);
		alphaTipText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		alphaTipText.setPadding(0, marginBottom, 0, marginBottom);
		alphaTipText.setText(R.string.cell_alpha_bg);
		alphaTipText.setTextColor(0xff535353);
		alphaTipText.setTextSize(16);
		contentLayout.addView(alphaTipText);

		LinearLayout alphaItem = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.layout_set_item_transparency_wp8, null);
		// Initial progress comes from the caller, 100 when absent. onKeyDown writes back to the
		// same key on back.
		int value = getIntent().getIntExtra("extral_value", 100);

		alphaSeekBar = (SeekBar) alphaItem.findViewById(R.id.drag_seek_bar);
		DragSeekBar textSeekBar = (DragSeekBar) alphaItem
				.findViewById(R.id.drag_seek_bar_text);
		if (themeMode != 0) {
			alphaSeekBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_style_black));
		} else {
			alphaSeekBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_style_white));
		}

		// Padding equal to the thumb offset on both sides leaves room for the thumb at 0 and at
		// the maximum, so it is not cut off at the track ends.
		alphaSeekBar.setPadding(alphaSeekBar.getThumbOffset(), 0,
				alphaSeekBar.getThumbOffset(), 0);

		// The main bar's listener is handed the text bar, and the text bar's listener is handed
		// the activity. Both are attached before setProgress below.
		alphaSeekBar
				.setOnSeekBarChangeListener(new AlphaBarSeekListener(this,
						textSeekBar));
		textSeekBar.setOnSeekBarChangeListener(new AlphaBarTextSeekListener(
				this));
		textSeekBar.requestFocus();
		// Set last, so that if the value differs from the bar's current progress, the text bar's
		// listener already sees the change.
		textSeekBar.setProgress(value);
		contentLayout.addView(alphaItem);

	}

	/**
	 * 透明度
	 */
	private void initCellAlphaFgPage() {
		// Builds the whole background section first, titles included, then appends the foreground
		// section below it.
		initCellAlphaPage();

		int marginBottom = (int) ViewUtils.dipToPx(this, 10);

		TextView alphaTipText = new TextView(this);
		alphaTipText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		alphaTipText.setPadding(0, marginBottom, 0, marginBottom);
		alphaTipText.setText(R.string.cell_alpha_fg);
		alphaTipText.setTextColor(0xff535353);
		alphaTipText.setTextSize(16);
		contentLayout.addView(alphaTipText);

		LinearLayout alphaItem = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.layout_set_item_transparency_wp8, null);
		// The row is added before its bar is configured; this has no effect on the layout order.
		contentLayout.addView(alphaItem);
		// Read from extral_value1, the key onKeyDown writes back for this bar.
		int value = getIntent().getIntExtra(
				"extral_value1", 100);

		alphaFgSeekBar = (SeekBar) alphaItem.findViewById(R.id.drag_seek_bar);
		DragSeekBar textSeekBar = (DragSeekBar) alphaItem
				.findViewById(R.id.drag_seek_bar_text);

		if (themeMode != 0) {
			alphaFgSeekBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_style_black));
		} else {
			alphaFgSeekBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_style_white));
		}

		alphaFgSeekBar.setPadding(
				alphaFgSeekBar.getThumbOffset(), 0,
				alphaFgSeekBar.getThumbOffset(), 0);

		alphaFgSeekBar.setOnSeekBarChangeListener(new AlphaFgBarSeekListener(
				this, textSeekBar));
		textSeekBar.setOnSeekBarChangeListener(new AlphaFgBarTextSeekListener(
				this));
		textSeekBar.requestFocus();
		textSeekBar.setProgress(value);

	}

	/**
	 * 透明度
	 */
	private void initCellAlphaTextPage() {
		// Chains through both earlier builders, so page 180 shows the background, foreground and
		// text sections in that order.
		initCellAlphaFgPage();

		int marginBottom = (int) ViewUtils.dipToPx(this, 10);

		TextView alphaTipText = new TextView(this);
		alphaTipText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		alphaTipText.setPadding(0, marginBottom, 0, marginBottom);
		alphaTipText.setText(R.string.cell_alpha_text);
		alphaTipText.setTextColor(0xff535353);
		alphaTipText.setTextSize(16);
		contentLayout.addView(alphaTipText);

		LinearLayout alphaItem = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.layout_set_item_transparency_wp8, null);
		contentLayout.addView(alphaItem);
		// Read from extral_value2, the key onKeyDown writes back for this bar.
		int value = getIntent().getIntExtra(
				"extral_value2", 100);

		alphaTextSeekBar = (SeekBar) alphaItem
				.findViewById(R.id.drag_seek_bar);
		DragSeekBar textSeekBar = (DragSeekBar) alphaItem
				.findViewById(R.id.drag_seek_bar_text);

		if (themeMode != 0) {
			alphaTextSeekBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_style_black));
		} else {
			alphaTextSeekBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_style_white));
		}

		alphaTextSeekBar.setPadding(
				alphaTextSeekBar.getThumbOffset(), 0,
				alphaTextSeekBar.getThumbOffset(), 0);

		alphaTextSeekBar
				.setOnSeekBarChangeListener(new AlphaTextBarSeekListener(this,
						textSeekBar));
		textSeekBar.setOnSeekBarChangeListener(new AlphaTextBarTextSeekListener(
				this));
		textSeekBar.requestFocus();
		textSeekBar.setProgress(value);
	}

	/**
	 * Builds up to six switches with ids 501 to 506. Each reads its current state from
	 * themeSettings, where only 1 means on. The overscroll switch exists only on newer SDK levels,
	 * so older systems get five.
	 */
	private void initAnimationItems() {

		mainTitle = getString(R.string.system_theme);
		subTitle = getString(R.string.set_launcher_animation);

		LayoutInflater inflater = LayoutInflater.from(this);

		LinearLayout switchItem_drag = (LinearLayout) inflater.inflate(
				R.layout.layout_set_item_wp8, null);
		((TextView) switchItem_drag.findViewById(R.id.set_item_text))
				.setText(getString(R.string.drag_animation));
		
		
		
		// Any stored value other than 1 shows as off.
		boolean isOn = themeSettings.getDragAnimation() == 1;

		dragAnimText = (TextView) switchItem_drag.findViewById(R.id.set_item_about);
		dragAnimText.setTextColor(textColor2);
		if (isOn) {
			dragAnimText.setText(getString(R.string.open));
		} else {
			dragAnimText.setText(getString(R.string.close));
		}

		SeekButton button = (SeekButton) switchItem_drag
				.findViewById(R.id.set_item_btn);
		button.setVisibility(View.VISIBLE);
		button.setId(501);

		button.setOnTouchOverListener(touchOverListener);
		button.setState(isOn);
		button.setFitColor(themeSettings.getFitColor());

		if (themeMode != 0) {
			button.setThemeColor(20);
		} else {
			button.setThemeColor(10);
		}

		contentLayout.addView(switchItem_drag);
		
			// 拖动缩放
			LinearLayout dragScaleItem = (LinearLayout) inflater.inflate(
					R.layout.layout_set_item_wp8, null);
			((TextView) dragScaleItem.findViewById(R.id.set_item_text))
					.setText(getString(R.string.drag_scale_animation));
			
		
		boolean isDragScale = themeSettings.getDragScaleAnimation() == 1;

		dragScaleText = (TextView) dragScaleItem.findViewById(R.id.set_item_about);
		if (isDragScale) {
			dragScaleText.setText(getString(R.string.open));
		} else {
			dragScaleText.setText(getString(R.string.close));
		}

		// While drag animation is off, the scale label is greyed with #909090. Only the colour
		// changes; this code leaves the scale button touchable.
		dragScaleText.setTextColor(themeSettings.getDragAnimation() == 1  ? textColor2
				: Color.parseColor("#909090"));

		SeekButton scaleButton = (SeekButton) dragScaleItem
				.findViewById(R.id.set_item_btn);
		scaleButton.setVisibility(View.VISIBLE);
		scaleButton.setId(504);

		scaleButton.setOnTouchOverListener(touchOverListener);
		scaleButton.setState(isDragScale);
		scaleButton.setFitColor(themeSettings.getFitColor());

		if (themeMode != 0) {
			scaleButton.setThemeColor(20);
		} else {
			scaleButton.setThemeColor(10);
		}
		
		dragScaleButton = scaleButton;

		contentLayout.addView(dragScaleItem);

		// 跳转动画开关
		LinearLayout switchItem_jump = (LinearLayout) inflater.inflate(
				R.layout.layout_set_item_wp8, null);
		((TextView) switchItem_jump.findViewById(R.id.set_item_text))
				.setText(getString(R.string.jump_animation));

		// isOn is reused for each following switch, so every switch reads its own getter right
		// before use.
		isOn = themeSettings.getJumpAnimation() == 1;

		jumpAnimText = (TextView) switchItem_jump.findViewById(R.id.set_item_about);
		jumpAnimText.setTextColor(textColor2);
		if (isOn) {
			jumpAnimText.setText(getString(R.string.open));
		} else {
			jumpAnimText.setText(getString(R.string.close));
		}

		SeekButton jumpButton = (SeekButton) switchItem_jump
				.findViewById(R.id.set_item_btn);
		jumpButton.setVisibility(View.VISIBLE);
		jumpButton.setId(502);

		jumpButton.setOnTouchOverListener(touchOverListener);
		jumpButton.setState(isOn);
		jumpButton.setFitColor(themeSettings.getFitColor());

		if (themeMode != 0) {
			jumpButton.setThemeColor(20);
		} else {
			jumpButton.setThemeColor(10);
		}

		contentLayout.addView(switchItem_jump);
		
		
		// SDK_INT > 11 means API level 12 and up. Below that, this row and overscrollText are
		// never created.
		if (Build.VERSION.SDK_INT > 11) {
			
			// 页面过度动画开关
			LinearLayout switchItem_overscroll = (LinearLayout) inflater.inflate(
					R.layout.layout_set_item_wp8, null);
			((TextView) switchItem_overscroll.findViewById(R.id.set_item_text))
					.setText(getString(R.string.workspace_overscroll));

			isOn = themeSettings.getOverscrollAnimation() == 1;

			overscrollText = (TextView) switchItem_overscroll.findViewById(R.id.set_item_about);
			overscrollText.setTextColor(textColor2);
			if (isOn) {
				overscrollText.setText(getString(R.string.open));
			} else {
				overscrollText.setText(getString(R.string.close));
			}

			SeekButton overscrollButton = (SeekButton) switchItem_overscroll
					.findViewById(R.id.set_item_btn);
			overscrollButton.setVisibility(View.VISIBLE);
			overscrollButton.setId(503);

			overscrollButton.setOnTouchOverListener(touchOverListener);
			overscrollButton.setState(isOn);
			overscrollButton.setFitColor(themeSettings.getFitColor());

			if (themeMode != 0) {
				overscrollButton.setThemeColor(20);
			} else {
				overscrollButton.setThemeColor(10);
			}

			contentLayout.addView(switchItem_overscroll);
		}
			
			// 拖动弹出菜单
			LinearLayout dragMenuItem = (LinearLayout) inflater.inflate(
					R.layout.layout_set_item_wp8, null);
			((TextView) dragMenuItem.findViewById(R.id.set_item_text))
					.setText(getString(R.string.drag_open_menu));
			
		
		// The drag menu state has its own flag rather than reusing isOn.
		boolean isDragMenu = themeSettings.getDragOpenMenu() == 1;

		dragMenuText = (TextView) dragMenuItem.findViewById(R.id.set_item_about);
		dragMenuText.setTextColor(textColor2);
		if (isDragMenu) {
			dragMenuText.setText(getString(R.string.open));
		} else {
			dragMenuText.setText(getString(R.string.close));
		}
		
		SeekButton dragMenuButton = (SeekButton) dragMenuItem
				.findViewById(R.id.set_item_btn);
		dragMenuButton.setVisibility(View.VISIBLE);
		dragMenuButton.setId(505);

		dragMenuButton.setOnTouchOverListener(touchOverListener);
		dragMenuButton.setState(isDragMenu);
		dragMenuButton.setFitColor(themeSettings.getFitColor());

		if (themeMode != 0) {
			dragMenuButton.setThemeColor(20);
		} else {
			dragMenuButton.setThemeColor(10);
		}

		contentLayout.addView(dragMenuItem);
				
		// 点击单元格动画
		LinearLayout cellClickItem = (LinearLayout) inflater.inflate(
				R.layout.layout_set_item_wp8, null);
		((TextView) cellClickItem.findViewById(R.id.set_item_text))
				.setText(getString(R.string.cell_click_anim));

		isOn = themeSettings.getCellClickAnimation() == 1;

		cellClickText = (TextView) cellClickItem.findViewById(R.id.set_item_about);
		cellClickText.setTextColor(textColor2);
		if (isOn) {
			cellClickText.setText(getString(R.string.open));
		} else {
			cellClickText.setText(getString(R.string.close));
		}

		SeekButton cellClickButton = (SeekButton) cellClickItem
				.findViewById(R.id.set_item_btn);
		cellClickButton.setVisibility(View.VISIBLE);
		cellClickButton.setId(506);

		cellClickButton.setOnTouchOverListener(touchOverListener);
		cellClickButton.setState(isOn);
		cellClickButton.setFitColor(themeSettings.getFitColor());

		if (themeMode != 0) {
			cellClickButton.setThemeColor(20);
		} else {
			cellClickButton.setThemeColor(10);
		}

		contentLayout.addView(cellClickItem);
	}

	/**
	 * which indexes cellCountValues, so only 0 and 1 are valid; for example, 1 stores 6 columns.
	 * The caller receives the display string at the same index of R.array.cell_count in
	 * extral_value, not the number, and the activity then closes.
	 */
	void saveCellCountAndFinish(int which) {
		themeSettings.setCellCount(cellCountValues[which]);

		String[] counts = getResources().getStringArray(R.array.cell_count);

		Intent intent = getIntent();
		intent.putExtra("extral_value", counts[which]);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * enabled is updated first because applyExtraAction reads it.
	 */
	void onSwitchChanged(boolean on) {
		enabled = on;

		if (on) {
			stateText.setText(getString(R.string.open));
		} else {
			stateText.setText(getString(R.string.close));
		}
		applyExtraAction();
	}

	/**
	 * ================================================================
	 * 外部事件
	 * ================================================================
	 * 
	 */
	private void initExtraItem() {

		// Row label from the caller. A null or empty value falls back to the generic state text.
		String text = getIntent()
				.getStringExtra("extral_state");

		if (text == null || "".equals(text)) {
			text = getString(R.string.state);
		}

		// The default here is 0, while applyExtraAction defaults to -1. Without the extra, the
		// title shows system theme and flipping the switch writes nothing.
		int value1 = getIntent().getIntExtra(
				"extral_value1", 0);

		mainTitle = getString(R.string.system_theme);

		// 20 and up shows the app list title, 10 to 19 the lock screen title, and anything lower
		// the system theme title. For example, 11 gives lock screen and 21 gives app list.
		if (value1 >= 20) {
			mainTitle = getString(R.string.app_list_setting);
		} else if (value1 >= 10) {
			mainTitle = getString(R.string.lock_screen_settings);
		}

		// The caption is taken as is and is null if the extra is missing.
		subTitle = getIntent().getStringExtra(
				"extral_value");

		LayoutInflater inflater = LayoutInflater.from(this);

		LinearLayout switchItem = (LinearLayout) inflater.inflate(
				R.layout.layout_set_item_wp8, null);
		((TextView) switchItem.findViewById(R.id.set_item_text)).setText(text);
		
		enabled = getIntent().getBooleanExtra(
				"extral_boolean", true);

		stateText = (TextView) switchItem.findViewById(R.id.set_item_about);
		stateText.setTextColor(textColor2);
		if (enabled) {
			stateText.setText(getString(R.string.open));
		} else {
			stateText.setText(getString(R.string.close));
		}

		SeekButton button = (SeekButton) switchItem
				.findViewById(R.id.set_item_btn);
		button.setVisibility(View.VISIBLE);
		button.setId(900);

		button.setOnTouchOverListener(touchOverListener);
		button.setState(enabled);
		button.setFitColor(themeSettings.getFitColor());
		
		if (themeMode != 0) {
			button.setThemeColor(20);
		} else {
			button.setThemeColor(10);
		}

		// Only lock screen value 10 gets the second, restart switch row.
		if (value1 == 10) {
			((TextView) switchItem.findViewById(R.id.set_item_text_2))
					.setText(getString(R.string.show_lockscreen_restart));
			((TextView) switchItem.findViewById(R.id.set_item_text_2))
					.setVisibility(View.VISIBLE);

			// The second switch shows on only when the stored restart flag is set and the main
			// switch is enabled.
			boolean on = lockScreenHelper.isRestartShown();
			if (!enabled) {
				on = false;
			}

			restartAboutText = (TextView) switchItem
					.findViewById(R.id.set_item_about_2);
			
			if (!enabled) {
				restartAboutText.setTextColor(0xff535353);
			} else {
				restartAboutText.setTextColor(textColor2);
			}
			
			if (on) {
				restartAboutText.setText(getString(R.string.open));
			} else {
				restartAboutText.setText(getString(R.string.close));
			}

			restartButton = (SeekButton) switchItem.findViewById(R.id.set_item_btn_2);
			restartButton.setVisibility(View.VISIBLE);
			restartButton.setOnTouchOverListener(touchOverListener);
			restartButton.setState(on);
			restartButton.setFitColor(themeSettings.getFitColor());
			restartButton.setId(901);
			// Touches are blocked while the main switch is off; updateSecondSwitch later changes
			// both state and touchability together.
			restartButton.setTouchEnabled(enabled);
			if (themeMode != 0) {
				restartButton.setThemeColor(20);
			} else {
				restartButton.setThemeColor(10);
			}

			// 提示
			TextView tips = (TextView) switchItem
					.findViewById(R.id.set_item_tips_2);
			tips.setVisibility(View.VISIBLE);

			tips.setText(R.string.show_lockscreen_restart_tips);

			switchItem.findViewById(R.id.set_item_2).setVisibility(
					View.VISIBLE);

		} else if (value1 == 12) {
			((TextView) switchItem.findViewById(R.id.set_item_text_2))
					.setText(getString(R.string.smart_unlock_info));
			((TextView) switchItem.findViewById(R.id.set_item_text_2))
					.setVisibility(View.VISIBLE);
			((TextView) switchItem.findViewById(R.id.set_item_text_2))
					.setSingleLine(false);
		}

		contentLayout.addView(switchItem);
	}

	// ========================================================
	// 选择状态栏隐藏类型
	// ========================================================

	private void initStatusBarPage() {
		mainTitle = getString(R.string.system_theme);
		subTitle = getString(R.string.is_show_statusbar);

		// One stored status mode drives three controls. For example, mode 3 checks option 2 in the
		// first group, option 1 in the hide group, shows the hide group and hides the hold-time
		// group.
		int statusMode = themeSettings.getStatusBarState();

		String[] items = getResources().getStringArray(R.array.status_bar);

		// 标题
		TextView statusBarTitle = (TextView) titleLayout
				.findViewById(R.id.hidden_title);
		statusBarTitle.setVisibility(View.VISIBLE);
		statusBarTitle.setText(getString(R.string.set_status_bar));

		// 状态栏类型列表
		contentLayout.addView(createChoiceGroup(400, items,
				Math.min(statusMode, 2)));

		int marginTop = (int) ViewUtils.dipToPx(this, 10);

		// 显示时间
		{

			holdTimeText = new TextView(this);
			holdTimeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			holdTimeText.setPadding(0, marginTop * 2, 0, 0);
			holdTimeText.setText(R.string.status_bar_hold_time);
			holdTimeText.setTextColor(0xff535353);
			holdTimeText.setTextSize(16);
			contentLayout.addView(holdTimeText);
			String second = getString(R.string.second);

			String[] values = new String[] { "5 " + second, "10 " + second,
					"20 " + second, getString(R.string.always_show), };

			int timeValue = themeSettings.getHoldTime();

			// Defaults to option 1 (10 seconds) when the stored time is not in holdTimeValues. A
			// stored -1 matches the "always show" entry at index 3.
			int checkIndex = 1;

			for (int i = 0; i < holdTimeValues.length; i++) {

				if (holdTimeValues[i] == timeValue) {
					checkIndex = i;
				}

			}

			holdTimeGroup = createChoiceGroup(410, values, checkIndex);

			contentLayout.addView(holdTimeGroup);

		}

		// 隐藏类型
		{

			String[] values = getResources().getStringArray(
					R.array.status_hide_bar);
			// The hide type index is the mode minus 2, floored at 0: mode 3 gives 1, mode 4 gives
			// 2, and modes 0 to 2 give 0.
			hideBarGroup = createChoiceGroup(420, values,
					Math.max(statusMode - 2, 0));

			contentLayout.addView(hideBarGroup);
		}

		// 停留时间可见
		if (statusMode != 1) {
			// Hold times apply only to mode 1.
			holdTimeGroup.setVisibility(View.GONE);
		}

		// 隐藏类型可见
		if (statusMode < 2) {
			// Hide types apply only to modes 2 and up.
			hideBarGroup.setVisibility(View.GONE);
		}

		// 停留时间可见
		if (statusMode == 0) {
			// INVISIBLE rather than GONE, so the caption keeps its space in the layout.
			holdTimeText.setVisibility(View.INVISIBLE);
		} else {
			holdTimeText.setVisibility(View.VISIBLE);

			// In modes 2 and up, the same caption switches to the drag text above the hide group.
			holdTimeText
					.setText(statusMode == 1 ? R.string.status_bar_hold_time
							: R.string.status_bar_drag);
		}
	}

	// ========================================================
	// 选择背景
	// ========================================================

	private void initLauncherBgPage() {
		mainTitle = getString(R.string.system_theme);
		subTitle = getString(R.string.launcher_bg);

		// The theme type is used directly as the option index, so type 1 checks the second item.
		int defBg = themeSettings.getThemeType();

		String[] items = getResources().getStringArray(R.array.theme_back);
		TextView hiddenTitle = (TextView) titleLayout.findViewById(R.id.hidden_title);
		hiddenTitle.setVisibility(View.VISIBLE);
		hiddenTitle.setText(getString(R.string.set_launcher_bg));
		contentLayout.addView(createChoiceGroup(300, items, defBg));

	}
	
	
	
	// ========================================================
	// 图标间距
	// ========================================================

	private void initCellGapPage() {
		mainTitle = getString(R.string.system_theme);
		subTitle = getString(R.string.set_cell_gap);

		String[] spaces = getResources().getStringArray(R.array.cell_space);

		// ========================================================
		// 获取当前的间距
		// ========================================================

		int spaceValue = themeSettings.getCellGap();

		// Stays 0 when the stored gap is not listed in cellGapValues.
		int checkIndex = 0;

		for (int i = 0; i < cellGapValues.length; i++) {

			if (cellGapValues[i] == spaceValue) {
				checkIndex = i;
			}

		}

		TextView cellGapTip = (TextView) titleLayout
				.findViewById(R.id.hidden_title);
		cellGapTip.setVisibility(View.VISIBLE);
		cellGapTip.setText(getString(R.string.select_cell_gap_about));
		contentLayout.addView(createChoiceGroup(200, spaces, checkIndex));

	}

	// ========================================================
	// 应用列表方式
	// ========================================================

	private void initAppListStylePage() {
		mainTitle = getString(R.string.app_list_setting);
		subTitle = getString(R.string.app_list_style);

		String[] spaces = getResources().getStringArray(R.array.app_list_style);

		int listMode = deskItemHelper.getAppListStyle();

		// Stays 0 when the stored style is not in appListStyleValues.
		int checkIndex = 0;

		for (int i = 0; i < appListStyleValues.length; i++) {

			if (appListStyleValues[i] == listMode) {
				checkIndex = i;
			}

		}

		TextView cellGapTip = (TextView) titleLayout
				.findViewById(R.id.hidden_title);
		cellGapTip.setVisibility(View.VISIBLE);
		cellGapTip.setText(getString(R.string.choose_app_list_style));
		contentLayout.addView(createChoiceGroup(600, spaces, checkIndex));

	}

	// ========================================================
	// 设置列表
	// ========================================================

	private void initSettingThemePage() {
		mainTitle = getString(R.string.settings);
		subTitle = getString(R.string.setting_theme);

		String[] spaces = getResources()
				.getStringArray(R.array.setting_style);

		// ========================================================
		// 获取数值
		// ========================================================

		int spaceValue = themeSettings.getSettingTheme();

		// Stays 0 when the stored theme is not in settingThemeValues.
		int checkIndex = 0;

		for (int i = 0; i < settingThemeValues.length; i++) {

			if (settingThemeValues[i] == spaceValue) {
				checkIndex = i;
			}

		}

		TextView cellGapTip = (TextView) titleLayout
				.findViewById(R.id.hidden_title);
		cellGapTip.setVisibility(View.VISIBLE);
		cellGapTip.setText(getString(R.string.setting_theme_about));
		contentLayout.addView(createChoiceGroup(1000, spaces, checkIndex));

	}

	// ========================================================
	// 选择桌面屏幕
	// ========================================================

	private void initScreenPage() {

		mainTitle = getString(R.string.setting_screen_about);
		subTitle = getString(R.string.screen_settings);

		// This local array shadows the field of the same name and holds display strings, not
		// values.
		String[] alignValues = getResources().getStringArray(R.array.screen_style);

		// The stored style is used directly as the option index; an index past the array leaves
		// nothing checked.
		int ScreenStyle = themeSettings.getScreenStyle();

		TextView hiddenTitle = (TextView) titleLayout
				.findViewById(R.id.hidden_title);

		hiddenTitle.setVisibility(View.VISIBLE);

		hiddenTitle.setText(getString(R.string.setting_screen_about));

		contentLayout.addView(createChoiceGroup(1600, alignValues,
				ScreenStyle));

	}

	// ========================================================
	// 图标对齐方式
	// ========================================================

	private void initIconPositionPage() {
		mainTitle = getString(R.string.cell_settings);
		subTitle = getString(R.string.icon_position);

		String[] alignValues = getResources().getStringArray(R.array.image_gravity);

		// Value comes from the caller. Because iconPositionValues is {0, 2, 1}, stored 2 maps to
		// option 1 and stored 1 maps to option 2.
		int alignValue = getIntent().getIntExtra(
				"extral_value", 0);

		int alignIndex = 0;

		for (int i = 0; i < iconPositionValues.length; i++) {

			if (iconPositionValues[i] == alignValue) {
				alignIndex = i;
			}

		}

		TextView hiddenTitle = (TextView) titleLayout
				.findViewById(R.id.hidden_title);

		hiddenTitle.setVisibility(View.VISIBLE);

		hiddenTitle.setText(getString(R.string.icon_position_about));

		contentLayout.addView(createChoiceGroup(700, alignValues,
				alignIndex));

	}

	// ========================================================
	// 图标文本模式
	// ========================================================

	private void initTextPositionPage() {
		mainTitle = getString(R.string.cell_settings);
		subTitle = getString(R.string.text_position);

		String[] alignValues = getResources().getStringArray(R.array.text_gravity);

		// textPositionValues is {0, 1, 2}, so the option index equals the value; an unknown value
		// checks option 0.
		int alignValue = getIntent().getIntExtra(
				"extral_value", 0);

		int alignIndex = 0;

		for (int i = 0; i < textPositionValues.length; i++) {

			if (textPositionValues[i] == alignValue) {
				alignIndex = i;
			}

		}

		contentLayout.addView(createChoiceGroup(800, alignValues,
				alignIndex));

	}

	// ========================================================
	// 特殊方块模式
	// ========================================================

	private void initSpecialFunPage() {
		mainTitle = getString(R.string.cell_settings);
		subTitle = getString(R.string.cell_special_fun_wp8);

		String[] alignValues = getResources().getStringArray(R.array.cell_fun);

		// specialFunValues is {0, 2, 1}, so stored 2 maps to option 1.
		int alignValue = getIntent().getIntExtra(
				"extral_value", 0);

		int alignIndex = 0;

		for (int i = 0; i < specialFunValues.length; i++) {

			if (specialFunValues[i] == alignValue) {
				alignIndex = i;
			}

		}
		
		TextView hiddenTitle = (TextView) titleLayout
				.findViewById(R.id.hidden_title);

		hiddenTitle.setVisibility(View.VISIBLE);

		hiddenTitle.setText(getString(R.string.cell_special_fun_text_wp8));

		contentLayout.addView(createChoiceGroup(1200, alignValues,
				alignIndex));
		
		// 文本模式标题1
		int marginTop = (int) ViewUtils.dipToPx(this, 10);

		holdTimeText = new TextView(this);
		holdTimeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		holdTimeText.setPadding(0, marginTop * 2, 0, 0);
		holdTimeText.setText(R.string.special_fun_tile_text_title);
		holdTimeText.setTextColor(0xff535353);
		holdTimeText.setTextSize(16);
		contentLayout.addView(holdTimeText);
		
		// alignValue is reused to hold the tile text mode from extral_value1.
		alignValue = getIntent().getIntExtra(
				"extral_value1", 0);

		int tileIndex = 0;

		for (int i = 0; i < specialFunTileValues.length; i++) {

			if (specialFunTileValues[i] == alignValue) {
				tileIndex = i;
			}

		}
		
		String[] tileTexts = getResources().getStringArray(R.array.cell_fun_tile_text);
		specialFunTileGroup = createChoiceGroup(1210, tileTexts,
				tileIndex);
		
		// 特殊方块
		if (alignIndex != 1) {
			holdTimeText.setVisibility(View.GONE);
			specialFunTileGroup.setVisibility(View.GONE);
		}
		
		// Added after its visibility is set, so a hidden group never takes space.
		contentLayout.addView(specialFunTileGroup);

	}

	// ========================================================
	// 文件夹显示
	// ========================================================

	private void initFolderDisplayPage() {
		mainTitle = getString(R.string.cell_settings);
		subTitle = getString(R.string.folder_display_settings);

		// Labels are built in code, and the value order {0, 1} makes the index equal to the value.
		String[] names = new String[]{
				getString(R.string.folder_display_pic),
				getString(R.string.folder_display_remark)
		};
		
		int value = getIntent().getIntExtra(
				"extral_value", 0);

		int index = 0;

		for (int i = 0; i < folderDisplayValues.length; i++) {

			if (folderDisplayValues[i] == value) {
				index = i;
			}

		}

		contentLayout.addView(createChoiceGroup(1300, names,
				index));
	}

	// ========================================================
	// 文件夹动画
	// ========================================================

	private void initFolderAnimationPage() {
		mainTitle = getString(R.string.cell_settings);
		subTitle = getString(R.string.folder_animation);
		
		// Off comes first and on second, matching folderAnimValues {0, 1}.
		String[] names = 	new String[]{
				getString(R.string.folder_anim_OFF),
				getString(R.string.folder_anim_ON)
				};

		int value = getIntent().getIntExtra(
				"extral_value", 0);

		int index = 0;

		for (int i = 0; i < folderAnimValues.length; i++) {

			if (folderAnimValues[i] == value) {
				index = i;
			}

		}

		contentLayout.addView(createChoiceGroup(1400, names,
				index));
	}

	// ========================================================
	// 文件夹窗口
	// ========================================================

	private void initFolderPopupPage() {
		mainTitle = getString(R.string.cell_settings);
		subTitle = getString(R.string.folder_popup);
		
		String[] names = 	new String[]{
				getString(R.string.folder_popup_android),
				getString(R.string.folder_popup_wp8)
				};

		int value = getIntent().getIntExtra(
				"extral_value", 0);

		int index = 0;

		for (int i = 0; i < folderPopupValues.length; i++) {

			if (folderPopupValues[i] == value) {
				index = i;
			}

		}

		contentLayout.addView(createChoiceGroup(1500, names,
				index));
	}

	// ========================================================
	// 桌面列数
	// ========================================================

	private void initCellCountPage() {
		mainTitle = getString(R.string.system_theme);
		subTitle = getString(R.string.cell_count);

		String[] spaces = getResources().getStringArray(R.array.cell_count);

		int cellCount = themeSettings.getCellCount();

		int checkIndex = 0;

		// Stays 0 (4 columns) when the stored count is neither 4 nor 6.
		for (int i = 0; i < cellCountValues.length; i++) {

			if (cellCountValues[i] == cellCount) {
				checkIndex = i;
			}

		}

		TextView cellGapTip = (TextView) titleLayout
				.findViewById(R.id.hidden_title);
		cellGapTip.setVisibility(View.VISIBLE);
		cellGapTip.setText(getString(R.string.select_cell_count_about));
		contentLayout.addView(createChoiceGroup(1700, spaces, checkIndex));

	}

	/**
	 * A field initializer, so it exists before initContent runs.
	 */
	View.OnClickListener confirmListener = new ConfirmClickListener(this);

	/**
	 * The page builders must have set mainTitle and subTitle inside initViews before these lines
	 * read them.
	 */
	@Override
	protected void initContent() {
		initViews();

		titleBar.setText(mainTitle);
		addPage(subTitle, titleLayout);
	}

	/**
	 * When a "special_id" extra is present, saves the seek bar values on every destroy, however
	 * the activity was left. Case 0 stores three alpha values in themeSettings; case 1 stores two
	 * in deskItemHelper.
	 */
	@Override
	protected void onDestroy() {

		int whichSet = getIntent().getIntExtra(
				"special_id", -1);

		if (whichSet != -1) {

			switch (whichSet) {
			case 0:
				int alpha = alphaSeekBar.getProgress();
				int alphaFg = alphaFgSeekBar.getProgress();
				int alphaText = alphaTextSeekBar.getProgress();

				// Stored values are inverted: progress 30 is saved as 70. The back key instead
				// returns the raw progress.
				alpha = 100 - alpha;
				alphaFg = 100 - alphaFg;
				alphaText = 100 - alphaText;

				themeSettings.setCellAlpha(alpha);

				themeSettings.setCellFgAlpha(alphaFg);
				themeSettings.setCellTextAlpha(alphaText);

				break;
			case 1:

				alpha = alphaSeekBar.getProgress();
				alphaFg = alphaFgSeekBar.getProgress();

				alpha = 100 - alpha;
				alphaFg = 100 - alphaFg;

				deskItemHelper.setAppListAlpha(alpha);
				deskItemHelper.setAppListFgAlpha(alphaFg);

				break;
			}
		}

		super.onDestroy();

	}

	/**
	 * Back on the alpha pages returns each bar's progress clamped to 0..100; for example, -5
	 * becomes 0 and 120 becomes 100. The values go into the same extras the builders read.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (pageId == 100 || pageId == 150 || pageId == 180)) {
			// 返回透明度数值 (0 - 100)
			Intent intent = getIntent();

			int alpha = alphaSeekBar.getProgress();
			if (alpha < 0) {
				alpha = 0;
			}
			intent.putExtra("extral_value", alpha > 100 ? 100 : alpha);

			// Null on page 100, which builds only the background bar.
			if (alphaFgSeekBar != null) {
				int alphaFg = alphaFgSeekBar.getProgress();
				if (alphaFg < 0) {
					alphaFg = 0;
				}
				intent.putExtra("extral_value1", alphaFg > 100 ? 100 : alphaFg);
			}

			if (alphaTextSeekBar != null) {
				int alphaText = alphaTextSeekBar.getProgress();
				if (alphaText < 0) {
					alphaText = 0;
				}
				intent.putExtra("extral_value2", alphaText > 100 ? 100 : alphaText);
			}

			setResult(RESULT_OK, intent);
			finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && pageId == 900) {
			Intent intent = getIntent();
			intent.putExtra("extral_boolean", enabled);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && pageId == 1200) {
			setResult(RESULT_OK, getIntent());
			finish();
			return true;
		}

		// Other keys, and back on any other page, fall through to the base class.
		return super.onKeyDown(keyCode, event);
	}

}
