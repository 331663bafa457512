/*
 * Main theme tab: a three-column grid of saved themes, a Save button and a My Share button, with
 * an optional ad banner on top. The constructor reads the screen size and builds the whole view
 * tree once. Save runs through SaveThemeClickListener and the name dialog to saveTheme, which
 * starts SaveThemeThread, and the thread ends with a posted reload of the grid adapter. Grid
 * refreshes always go through handler. pendingShare carries a share request across a login to
 * notifyDataChanged.
 */
package com.lx.launcher.setting.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lx.launcher.AnallApp;
import com.lx.launcher.R;
import com.lx.launcher.db.ThemeStorage;
import com.lx.launcher.setting.MyShareAct;
import com.lx.launcher.setting.ThemeMainAct;
import com.lansavik.login.account.LoginUtils;
import com.app.common.util.ViewUtils;

public class ThemeMainView implements TabPage {

	ThemeGridAdapter adapter;
	ThemeStorage themeStore;
	private View rootView;
	ThemeMainAct activity;

	int screenWidth;
	int screenHeight;
	private int spacing;
	int columnWidth;
	int columnHeight;
	Handler handler = new ThemeMainHandler(this);
	FrameLayout adContainer;
	/**
	 * Set when the share button needs a login first; cleared once notifyDataChanged opens the
	 * share screen.
	 */
	boolean pendingShare;

	private AdView adView;

	public ThemeMainView(ThemeMainAct act) {
		this.activity = act;
		DisplayMetrics metrics = act.getResources().getDisplayMetrics();

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		buildLayout();
	}

	/**
	 * Column width leaves room for column + 2 spacings across the screen, and the height keeps the
	 * screen's aspect ratio. At 1080x1920 px with 10 dp = 30 px, three columns are (1080 - 150) /
	 * 3 = 310 wide and 310 * 1920 / 1080 = 551 high. These values are stored on the instance that
	 * the adapter receives.
	 */
	private GridView createGrid(int column) {
		spacing = (int) ViewUtils.dpToPx(activity, 10f);
		columnWidth = (screenWidth - spacing * (column + 2)) / column;
		columnHeight = columnWidth * screenHeight / screenWidth;

		GridView grid = new GridView(activity);
		grid.setNumColumns(column);

		grid.setHorizontalSpacing(spacing);
		grid.setVerticalSpacing(spacing);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setFadingEdgeLength(0);
		grid.setPadding((int) (spacing * 0.75), spacing, (int) (spacing * 0.75),
				spacing);
		grid.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
		return grid;
	}

	private void buildLayout() {
		themeStore = new ThemeStorage();

		GridView grid = createGrid(3);

		adapter = new ThemeGridAdapter(this, activity);
		grid.setAdapter(adapter);

		Button btnSave = new Button(activity);
		btnSave.setText(activity.getString(R.string.theme_save));
		btnSave.setTextSize(18f);
		btnSave.setTextColor(activity.getButtonTextColor());
		btnSave.setBackgroundResource(activity.getButtonBackground());
		btnSave.setSingleLine();
		btnSave.setOnClickListener(new SaveThemeClickListener(this));

		Button btnShare = new Button(activity);
		btnShare.setText(activity.getString(R.string.my_share));
		btnShare.setTextSize(18f);
		btnShare.setTextColor(activity.getButtonTextColor());
		btnShare.setBackgroundResource(activity.getButtonBackground());
		btnShare.setSingleLine();
		btnShare.setOnClickListener(new MyShareClickListener(this));

		LinearLayout mainLayout = new LinearLayout(activity);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		// The ad banner is added only when this setting equals 1; otherwise adView stays null and
		// the ad lifecycle methods do nothing.
		if (AnallApp.themeSettings == 1) {
			mainLayout.addView(buildAdView());
		}

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams saveParams = ViewUtils
				.createLinearParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		saveParams.setMargins(15, 0, 20, 20);
		layout.addView(btnSave, saveParams);

		LinearLayout.LayoutParams shareParams = ViewUtils
				.createLinearParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		shareParams.setMargins(0, 0, 20, 20);
		layout.addView(btnShare, saveParams);

		// The share button is added to the row but hidden with GONE, so Save fills the row alone.
		btnShare.setVisibility(View.GONE);

		// Height 0 with weight 1 gives the grid all the height left after the ad and the button
		// row.
		mainLayout.addView(grid,
				ViewUtils.createLinearParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.f));
		mainLayout.addView(layout, ViewUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		rootView = mainLayout;
	}

	private View buildAdView() {
		adContainer = new FrameLayout(activity);
		// The container starts hidden, and nothing in this class makes it visible.
		adContainer.setVisibility(View.GONE);

		FrameLayout.LayoutParams cancelParams = ViewUtils.createFrameParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
		ImageView cancel = new ImageView(activity);
		cancel.setImageResource(R.drawable.cancel_w);
		cancel.setPadding((int) ViewUtils.dpToPx(activity, 10f), 0, 0, 0);
		cancel.setLayoutParams(cancelParams);

		adView = new AdView(activity);
		adView.setAdUnitId(activity.getString(R.string.ad_unit_id));
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdListener(new AdListenerImpl(this));
		adView.loadAd(new AdRequest.Builder().build());

		cancel.setOnClickListener(new AdCloseClickListener(this));

		adContainer.addView(adView);
		adContainer.addView(cancel);

		return adContainer;
	}

	/**
	 * Shows a progress dialog, takes the app's wallpaper bitmap as the preview and saves on a
	 * worker thread; SaveThemeDoneRunnable later dismisses the dialog and reloads the grid.
	 */
	void saveTheme(String path) {
		ProgressDialog pd = ProgressDialog.show(activity,
				activity.getString(R.string.theme_save),
				activity.getString(R.string.please_wait));
		Bitmap bitmap = ((AnallApp) activity.getApplication())
				.getWallpaperBitmap();
		new SaveThemeThread(this, path, bitmap, pd).start();
	}

	@Override
	public View getView() {
		return rootView;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public LinearLayout[] getToolbarButtons() {
		return null;
	}

	@Override
	public void onPageShown() {
		refreshAdapter();
	}

	@Override
	public void notifyDataChanged() {

		// After a login started by the share button, the share screen opens once, and this call
		// skips the refresh.
		if (pendingShare && LoginUtils.isLoggedIn(activity)) {
			pendingShare = false;
			Intent intent = new Intent(activity, MyShareAct.class);
			activity.startActivity(intent);
		} else {
			refreshAdapter();
			if (adView != null) {
				adView.resume();
			}
		}
	}

	@Override
	public boolean isHeaderHidden() {
		return false;
	}

	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
	}

	public void destroyAd() {
		if (adView != null) {
			// Nulling the field turns later pause, resume and destroy calls into no-ops.
			adView.destroy();
			adView = null;
		}
	}

	protected void refreshAdapter() {
		// The refresh is posted rather than run inline, so reload and redraw happen on the thread
		// of the handler's looper.
		handler.post(new RefreshAdapterRunnable(this));
	}
}
