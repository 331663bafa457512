/*
 * Runs one tab of the online theme detail screen. For type 1 it is the comments page, with a star
 * row and a paged comment list; for any other type it is the preview page, with counts, a star
 * score, the designer and two preview images. Both kinds keep their theme, installed target, menu
 * buttons and download flags on the shared activity, so whichever page loads the detail first
 * fills them for the other. Results from detail and comment requests reach applyThemeInfo and
 * onCommentsLoaded through callback objects. After each change the same chain runs:
 * updateDownloadProgress, bindAppIfNeeded, buildMenuButtons, then updateMenuButtons.
 */
package com.lx.launcher.setting.view;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.common.request.PageInfo;
import com.app.common.util.ViewUtils;
import com.app.common.util.ToastUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lx.launcher.AnallApp;
import com.lx.launcher.AnallLauncher;
import com.lx.launcher.R;
import com.lx.launcher.db.AppDatabase;
import com.lx.launcher.db.LaunchTarget;
import com.lx.launcher.db.ThemeStorage;
import com.lx.launcher.download.DownloadManager;
import com.lx.launcher.download.DownloadTask;
import com.lx.launcher.request.CommentListRequest;
import com.lx.launcher.request.ThemeMarketRequest;
import com.lx.launcher.request.ThemeDetailRequest;
import com.lx.launcher.result.CommentListResult;
import com.lx.launcher.result.ThemeDetailResult;
import com.lx.launcher.setting.ThemeOnlineDetailAct;
import com.lx.launcher.setting.bean.CommentItem;
import com.lx.launcher.setting.model.DownloadItem;
import com.lx.launcher.setting.bean.ThemeInfo;
import com.lx.launcher.async.DataPaths;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.util.ThemeUtil;
import com.lx.launcher.view.MessageDialog;
import com.lx.launcher.view.LoadingText;
import com.lx.launcher.view.PullToRefreshBase.OnRefreshListener;
import com.lx.launcher.view.PullToRefreshListView;
import com.lx.launcher.view.RefreshMode;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class ThemeDetailView2 implements TabPage {

	/**
	 * Loads and applies local theme packages in applyTheme. The constructor creates it after the
	 * views and before the first detail request.
	 */
	ThemeStorage themeStorage;
	/**
	 * Type 1 selects the comments layout and any other value selects the preview layout. Fields
	 * that belong to the other layout stay null, so later code checks the type or null before
	 * touching them.
	 */
	private int type;
	int themeId;
	String title;
	ThemeOnlineDetailAct themeAct;

	/**
	 * Applied to downloadLayout on every updateMenuButtons call; starts as GONE.
	 */
	int downloadVisibility;

	/**
	 * Shorter and longer screen sides in pixels, passed to ImageLoader as size bounds so they are
	 * the same in either orientation.
	 */
	private int minSize;
	private int maxSize;

	/**
	 * Set once a theme costs points and the points feature is enabled, and never set back to false
	 * in this class. While set, it forces direct download only and keeps the APK extra hidden.
	 */
	private boolean requiresPoints;
	int userPoints;

	/**
	 * Next free slot in starViews; each createStarView call fills one slot.
	 */
	private int starIndex = 0;
	ImageView itemImage1, itemImage;
	private TextView ratingsText, shareDateText, downCountText, commentCountText;
	private TextView useCountText, scoreText, designerText, pointsText;
	private TextView lockText, apkText, paperText, screenText;
	/**
	 * Star row of the comments page, in creation order; onPageShown repaints it from the theme
	 * score.
	 */
	private ImageView[] starViews = new ImageView[5];
	private PullToRefreshListView listView;
	private LinearLayout imageContainer;
	private Button moreButton;
	private AdView adView;
	private LoadingText loadingText;
	/**
	 * Star row of the preview page, bound from layout ids and painted by setStarRating.
	 */
	private ImageView star1, star2, star3, star4, star5;
	private LinearLayout bottomLayout;
	private LinearLayout menuLayout;
	private CommentAdapter adapter;

	/**
	 * Backing list for the comment adapter: the first page replaces it and later pages append to
	 * it.
	 */
	List<CommentItem> replyItems;
	/**
	 * Paging state taken from the last comment result. Null makes the next result count as a first
	 * page.
	 */
	PageInfo pageInfo;

	/**
	 * Only attached after the first comment page arrives, at the same time as pull-to-refresh is
	 * enabled in both directions.
	 */
	OnRefreshListener<ListView> refreshListener = new CommentRefreshListener(this);

	LinearLayout downloadLayout;
	ProgressBar progressBar;
	private View rootView;

	/**
	 * Set to 100 in the constructor, which is the message id that the handler calls in this class
	 * post and remove.
	 */
	private final int refreshMessage;

	private final int loadMessage;

	/**
	 * Gets message 100, which updateDownloadProgress and toggleDownload post two seconds ahead and
	 * stopProgressUpdate cancels.
	 */
	Handler handler;

	/**
	 * The detail request is skipped when themeId is zero or negative, and inside loadThemeDetail
	 * it is also skipped when the activity already holds a theme. The views read textColor and the
	 * bottom colour from the activity, so those must be ready before construction.
	 */
	public ThemeDetailView2(ThemeOnlineDetailAct act, int type, int themeId) {
		this.refreshMessage = 100;
		this.loadMessage = 301;
		this.handler = new DownloadProgressHandler(this);
		this.themeAct = act;
		this.type = type;
		this.themeId = themeId;
		this.title = "";
		this.downloadVisibility = View.GONE;
		DisplayMetrics dm = this.themeAct.getResources().getDisplayMetrics();
		// Example: on a 1080x1920 screen minSize is 1080 and maxSize is 1920, in portrait and in
		// landscape.
		this.minSize = Math.min(dm.widthPixels, dm.heightPixels);
		this.maxSize = Math.max(dm.widthPixels, dm.heightPixels);
		// Only type 1 builds the comments page; every other type inflates the preview layout and
		// binds its score views.
		if (type == 1) {
			this.rootView = LayoutInflater.from(act).inflate(R.layout.layout_theme_score, null);
			initCommentsView();
		} else {
			this.rootView = LayoutInflater.from(act).inflate(R.layout.layout_theme_preview, null);
			bindScoreViews();
		}

		this.themeStorage = new ThemeStorage();
		if (this.themeId > 0) {
			loadThemeDetail(false);
		}
	}

	/**
	 * Type 1 gives a filled star and any other type gives an empty one. The size is 30x30 raw
	 * pixels, not density-scaled.
	 */
	private ImageView createStarView(int type) {
		ImageView star = new ImageView(themeAct);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30, 30);
		star.setLayoutParams(lp);
		if (type == 1) {
			star.setImageResource(R.drawable.h_star_01);
		} else {
			star.setImageResource(R.drawable.h_star_02);
		}
		// starViews has five slots, so this can run at most five times per instance;
		// createStarsLayout uses all five.
		this.starViews[(this.starIndex++)] = star;
		return star;
	}

	/**
	 * With a bitmap, the background is cleared to transparent (0). With null, the image is removed
	 * and the fixed fill colour shows in its place.
	 */
	void setPreviewBitmap(ImageView iv, Bitmap b) {
		iv.setBackgroundColor(b != null ? 0 : -13553359);
		iv.setImageBitmap(b);
	}

	/**
	 * Ignores null or empty results. It stores the theme on the activity and fills the preview
	 * labels only when type is not 1. The refresh chain at the end runs even when the result
	 * carries a null theme.
	 */
	void applyThemeInfo(ThemeDetailResult detail, boolean reloaded) {
		if ((detail == null) || (detail.isEmptyResult())) return;
		this.themeAct.theme = detail.theme;
		if (this.themeAct.theme != null) {
			this.title = this.themeAct.theme.name;
			this.themeAct.titleBar.setText(this.title);
			if (this.type != 1) {
				this.shareDateText.setText(String.format(this.themeAct.getString(R.string.
						share_date), new Object[] { this.themeAct.theme.shareDate }));
				this.downCountText.setText(String.format(
					this.themeAct.getString(R.string.theme_dt_downtime),
					new Object[] { this.themeAct.theme.downloadCount }));
				this.useCountText.setText(String.format(this.themeAct.getString(
					R.string.use_count), new Object[] { this.themeAct.theme.useCount }));
				this.scoreText.setText(String.format(this.themeAct
					.getString(R.string.theme_score),
					new Object[] { this.themeAct.theme.score }));
				this.commentCountText.setText(String.format(this.themeAct
					.getString(R.string.view_comment),
					new Object[] { this.themeAct.theme.commentCount }));
				this.setStarRating(this.themeAct.theme.score);

				String designer = String.format(this.themeAct
					.getString(R.string.theme_designer),new Object[] { this.themeAct.theme.designer });
				SpannableString ss = new SpannableString(designer);
				if (!TextUtils.isEmpty(this.themeAct.theme.designer)) {
					// Assumes the designer name ends the formatted text. For example, if the text
					// is "Designer: xyz", its length is 13 and the name length is 3, so the colour
					// span covers characters 10 to 13.
					int start = designer.length()-this.themeAct.theme.designer.length();
					ForegroundColorSpan fcs = new ForegroundColorSpan(0xFF00CCFF);
					int flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
					ss.setSpan(fcs, start, start + this.themeAct.theme.designer.length(), flags);
				}
				this.designerText.setText(ss);
				this.designerText.setMovementMethod(LinkMovementMethod.getInstance());
				// Whatever ImageLoader returns right away is shown at once. A null return leaves
				// the fill colour showing.
				String previewUrl = this.themeAct.theme.previewUrl;
				if (previewUrl != null) {
					Bitmap b = ImageLoader.getInstance().loadBitmapWithMode("ThemeOnlineDetailAct",previewUrl, 
						ImageLoader.getCachePath(previewUrl),
						new MainPreviewCallback(this), this.minSize, this.maxSize, 2);
					this.setPreviewBitmap(this.itemImage, b);
				}
				String previewUrl1 = this.themeAct.theme.previewUrl2;
				if (previewUrl1 != null) {
					Bitmap b1 = ImageLoader.getInstance().loadBitmapWithMode("ThemeOnlineDetailAct",previewUrl1, 
						ImageLoader.getCachePath(previewUrl1), 
						new SecondPreviewCallback(this), this.minSize, this.maxSize, 2);
					this.setPreviewBitmap(this.itemImage1, b1);
				}
			}
			// Points gating needs both a positive price and AnallApp.isEnabled(10). pointsText
			// exists only on the preview layout, hence the null check.
			if ((this.themeAct.theme.points > 0)&& (AnallApp.getInstance().isEnabled(10))) {
				this.requiresPoints = true;
				if (this.pointsText != null) {
					this.pointsText.setVisibility(View.VISIBLE);
					this.pointsText.setText(String.format(this.themeAct
						.getString(R.string.theme_points_required),
						new Object[] { this.themeAct.theme.points }));
				}
			}
		}
		// Tries to bind an installed app or a complete local file, so that the menu offers Apply
		// and Delete instead of the download actions.
		this.bindAppIfNeeded(this.themeAct.theme);
		this.updateDownloadProgress();
		buildMenuButtons();
		updateMenuButtons();
	}

	/**
	 * Loads the image of an extra download within the screen bounds. The callback gets the item
	 * and its kind: 1 for wallpaper, 2 for lock screen.
	 */
	private void loadTaskImage(DownloadItem item, int index) {
		ImageLoader.getInstance().loadBitmapWithMode("ThemeOnlineDetailAct", item.getUrl(), 
			ImageLoader.getCachePath(item.getUrl()), 
			new DownloadImageCallback(this, item, index),
			this.minSize, this.maxSize, 5);
	}

	/**
	 * Clears all five stars, then fills stars 1 to starRating. For example, a rating of 3 fills
	 * stars 1 to 3 and leaves 4 and 5 empty; loop values above 5 fall to default and change
	 * nothing.
	 */
	private void setStarRating(int starRating) {
		this.star1.setImageResource(R.drawable.h_star_02);
		this.star2.setImageResource(R.drawable.h_star_02);
		this.star3.setImageResource(R.drawable.h_star_02);
		this.star4.setImageResource(R.drawable.h_star_02);
		this.star5.setImageResource(R.drawable.h_star_02);
		for (int i = 1; i <= starRating; i++) {
			switch (i) {
				case 1: this.star1.setImageResource(R.drawable.h_star_01); break;
				case 2: this.star2.setImageResource(R.drawable.h_star_01); break;
				case 3: this.star3.setImageResource(R.drawable.h_star_01); break;
				case 4: this.star4.setImageResource(R.drawable.h_star_01); break;
				case 5: this.star5.setImageResource(R.drawable.h_star_01); break;
				default: break; 
			}
		}
	}

	/**
	 * With isRefresh false, no request is made if the activity already has a theme, for example
	 * one loaded by the sibling page. With true, a request is always made.
	 */
	private void loadThemeDetail(boolean isRefresh) {
		if ((this.themeAct.theme == null) || isRefresh) {
			new ThemeDetailRequest(this.themeAct, this.themeId, AnallApp.userId).setRefresh(isRefresh)
					.setListener(new ThemeDetailCallback(this)).execute();
		}
	}

	/**
	 * Asks the package manager for activities in the theme's package that handle the theme VIEW
	 * action, and takes the first match. A null theme, an empty package name or no match all give
	 * null.
	 */
	private ResolveInfo findThemeApp(ThemeInfo theme) {
		ResolveInfo info = null;
		if (theme != null) {
			String packageName = theme.packageName;
			if (!TextUtils.isEmpty(packageName)) {
				Intent intent = new Intent("com.talnotor.wp8.theme.VIEW");
				intent.setPackage(packageName);
				List<ResolveInfo> list = this.themeAct.getPackageManager().queryIntentActivities(intent, 0);
				if (list != null && !list.isEmpty()) {
					info = list.get(0);
				}
			}
		}
		return info;
	}

	// 0: screenshots, 2: wallpaper, 3: lock screen
	void handleExtraAction(int action) {
		if (action == 0) {
			ThemeUtil.openImage(this.themeAct, this.themeAct.theme.screenUrl, "");
		} else if (action == 2 || action == 3) {
			// Both extra downloads are typed 1. Wallpaper uses kind 1 with its thumbnail as
			// preview, and lock screen uses kind 2 with the second preview image.
			DownloadItem item = new DownloadItem();
			item.setType(1);
			int kind;
			if (action == 3) {
				item.setPrevUrl(this.themeAct.theme.previewUrl2);
				item.setUrl(this.themeAct.theme.lockUrl);
				kind = 2;
			} else {
				item.setPrevUrl(this.themeAct.theme.wallpaperThumbUrl);
				item.setUrl(this.themeAct.theme.wallpaperUrl);
				kind = 1;
			}
			DownloadTask task = this.themeAct.downloadManager.findOrCreateTask(item, kind);
			if (task != null) {
				boolean handled;
				// Status 8 is treated as finished and 2 as running. A finished task whose cached
				// file is missing or fails the MD5 check is restarted, as is a task in any status
				// other than 8 or 2.
				if (task.getState() == 8) {
					// The finished check looks at the image cache path of the download URL, which
					// is the same path loadTaskImage loads from.
					String path = ImageLoader.getCachePath(item.getUrl());
					if (new File(path).exists()) {
						handled = ThemeUtil.checkMd5(path, task.getMd5());
						if (handled) {
							task.setState(8);
							ToastUtils.showToast(this.themeAct, this.themeAct.getString(R.string.download_finish_msg));
						}
					} else {
						handled = false;
					}
				} else if (task.getState() == 2) {
					task.setState(2);
					ToastUtils.showToast(this.themeAct, this.themeAct.getString(R.string.downloading_msg));
					handled = true;
				} else {
					handled = false;
				}
				// Restarting registers the task again with the activity's download manager and
				// starts its image load.
				if (!handled) {
					this.themeAct.downloadManager.registerTask(this.themeAct, task, true);
					loadTaskImage(item, kind);
				}
				// Runs whether or not the task was restarted, recording the item under its kind.
				DataPaths.saveDownloaded(item, kind);
			}
		}
	}

	/**
	 * isRefresh true clears pageInfo and shows the spinner, so onCommentsLoaded replaces the list.
	 * With false, pageInfo is kept and the next page is appended.
	 */
	void loadComments(boolean isRefresh) {
		if (isRefresh) {
			this.pageInfo = null;
			this.loadingText.setVisibility(View.VISIBLE);
			this.loadingText.startLoading();
		}
		String url = "http://themes.example/wp8/ThemeRlyList.aspx?themeid=" + this.themeId;
		new CommentListRequest(this.themeAct, url, this.pageInfo).setRefresh(isRefresh)
				.setCallback(new CommentListCallback(this)).execute();
	}

	/**
	 * Short-circuits: a null theme or an already bound installedTheme skips the lookup. The
	 * callers in this class ignore the return value; what matters is that installedTheme gets set.
	 */
	final boolean bindAppIfNeeded(ThemeInfo theme) {
		return theme != null && this.themeAct.installedTheme == null && findInstalledTheme(theme);
	}

	/**
	 * Starts as three filled and two empty stars. This stays until onPageShown sees a score above
	 * zero.
	 */
	private LinearLayout createStarsLayout() {
		LinearLayout layout = new LinearLayout(this.themeAct);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(createStarView(1));
		layout.addView(createStarView(1));
		layout.addView(createStarView(1));
		layout.addView(createStarView(0));
		layout.addView(createStarView(0));
		return layout;
	}

	/**
	 * Counts a missing adapter as empty, so onPageShown loads comments before the first page
	 * exists.
	 */
	private boolean isAdapterEmpty() {
		return this.adapter == null || this.adapter.isEmpty();
	}

	/**
	 * Shows placeholders, empty text and a comment count of 0, until applyThemeInfo fills them.
	 * The ad loads and the close button gets its listener only when adType is 1.
	 */
	private void bindScoreViews() {
		this.shareDateText = ((TextView) this.rootView.findViewById(R.id.tv_share_date));
		this.downCountText = ((TextView) this.rootView.findViewById(R.id.tv_downcount));
		this.useCountText = ((TextView) this.rootView.findViewById(R.id.tv_usecount));
		this.scoreText = ((TextView) this.rootView.findViewById(R.id.tv_score));
		this.designerText = ((TextView) this.rootView.findViewById(R.id.tv_designer));
		this.pointsText = ((TextView) this.rootView.findViewById(R.id.tv_points));
		this.commentCountText = ((TextView) this.rootView.findViewById(R.id.tv_rlycount));
		this.star1 = ((ImageView) this.rootView.findViewById(R.id.iv_star1));
		this.star2 = ((ImageView) this.rootView.findViewById(R.id.iv_star2));
		this.star3 = ((ImageView) this.rootView.findViewById(R.id.iv_star3));
		this.star4 = ((ImageView) this.rootView.findViewById(R.id.iv_star4));
		this.star5 = ((ImageView) this.rootView.findViewById(R.id.iv_star5));
		this.itemImage = ((ImageView) this.rootView.findViewById(R.id.item_image));
		this.itemImage1 = ((ImageView) this.rootView.findViewById(R.id.item_image1));
		this.imageContainer = ((LinearLayout) this.rootView.findViewById(R.id.ll_image));
		this.shareDateText.setTextColor(this.themeAct.textColor);
		this.downCountText.setTextColor(this.themeAct.textColor);
		this.useCountText.setTextColor(this.themeAct.textColor);
		this.scoreText.setTextColor(this.themeAct.textColor);
		this.designerText.setTextColor(this.themeAct.textColor);
		this.pointsText.setTextColor(this.themeAct.textColor);
		this.shareDateText.setText(String.format(this.themeAct.getString(R.string.share_date), new Object[] { "" }));
		this.downCountText.setText(String.format(this.themeAct.getString(R.string.theme_dt_downtime), new Object[] { "" }));
		this.useCountText.setText(String.format(this.themeAct.getString(R.string.use_count), new Object[] { "" }));
		this.scoreText.setText(String.format(this.themeAct.getString(R.string.theme_score), new Object[] { "" }));
		this.designerText.setText(String.format(this.themeAct.getString(R.string.theme_designer), new Object[] { "" }));
		this.commentCountText.setText(String.format(this.themeAct.getString(R.string.view_comment), new Object[] { 0 }));
		this.imageContainer.setOnClickListener(new ImageContainerClickListener(this));
		this.commentCountText.setOnClickListener(new CommentCountClickListener(this));
		bindBottomViews();
		this.adView = (AdView) this.rootView.findViewById(R.id.adView);
		RelativeLayout adlayout = (RelativeLayout) this.rootView.findViewById(R.id.rl_ad);
		if (AnallApp.adType == 1) {
			this.adView.setAdListener(new AdStateListener(this, adlayout));
			this.adView.loadAd(new AdRequest.Builder().build());
			this.rootView.findViewById(R.id.wp_ad_close).setOnClickListener(new AdCloseClickListener(this, adlayout));
		}
	}

	/**
	 * Builds the comments page: the star row, the ratings line, the list and a hidden loading
	 * text. The list keeps refresh disabled until onCommentsLoaded switches it on.
	 */
	public void initCommentsView() {
		LinearLayout container = (LinearLayout) this.rootView.findViewById(R.id.container);
		container.addView(createStarsLayout(), ViewUtils.linearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.ratingsText = new TextView(this.themeAct);
		this.ratingsText.setTextSize(16.0F);
		this.ratingsText.setTextColor(this.themeAct.textColor);
		this.ratingsText.setText(String.format(this.themeAct.getString(R.string.ratings), new Object[] { 0 }));
		container.addView(this.ratingsText, ViewUtils.linearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.listView = createListView();
		// Overrides the divider height that createListView set, so comment rows touch.
		this.listView.setDividerHeight(0);
		this.listView.setMode(RefreshMode.DISABLED);
		ListView refreshableView = this.listView.getRefreshableView();
		refreshableView.setSelector(new ColorDrawable(this.themeAct.getBottomColor()));
		refreshableView.setCacheColorHint(0);
		// A height of 0 with weight 1 lets the list take all the height left after the star row
		// and ratings line.
		LinearLayout.LayoutParams params = ViewUtils.weightParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F);
		container.addView(this.listView, params);
		this.loadingText = new LoadingText(this.themeAct);
		this.loadingText.setGravity(Gravity.CENTER);
		this.loadingText.setLoadingText(this.themeAct.getString(R.string.loading_text), this.themeAct.textColor);
		this.loadingText.setVisibility(View.GONE);
		container.addView(this.loadingText, ViewUtils.linearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		container.setPadding(15, 0, 0, 0);
		bindBottomViews();
	}

	/**
	 * Called from both layouts, so both must contain these view ids.
	 */
	private void bindBottomViews() {
		this.progressBar = ((ProgressBar) this.rootView.findViewById(R.id.pb_percent));
		this.bottomLayout = ((LinearLayout) this.rootView.findViewById(R.id.bottom_linear));
		this.menuLayout = ((LinearLayout) this.rootView.findViewById(R.id.layout_bottom));
		this.moreButton = ((Button) this.rootView.findViewById(R.id.btn_more));
		this.apkText = ((TextView) this.rootView.findViewById(R.id.tv_apk));
		this.screenText = ((TextView) this.rootView.findViewById(R.id.tv_screen));
		this.paperText = ((TextView) this.rootView.findViewById(R.id.tv_paper));
		this.lockText = ((TextView) this.rootView.findViewById(R.id.tv_lock));
		this.downloadLayout = ((LinearLayout) this.rootView.findViewById(R.id.layout_download));
		this.bottomLayout.setBackgroundColor(this.themeAct.getBottomColor());
		// themeType 0 uses the _b button background; any other value uses _w.
		if (this.themeAct.themeType != 0) {
			this.moreButton.setBackgroundResource(R.drawable.more_btn_w);
		} else {
			this.moreButton.setBackgroundResource(R.drawable.more_btn_b);
		}
		this.apkText.setTextColor(this.themeAct.textColor);
		this.screenText.setTextColor(this.themeAct.textColor);
		this.paperText.setTextColor(this.themeAct.textColor);
		this.lockText.setTextColor(this.themeAct.textColor);
		this.progressBar.setProgressDrawable(this.themeAct.getResources().getDrawable(R.drawable.progress_style_orange));
		this.moreButton.setOnClickListener(new MoreClickListener(this));
		this.apkText.setOnClickListener(new ApkClickListener(this));
		this.screenText.setOnClickListener(new ScreenClickListener(this));
		this.paperText.setOnClickListener(new PaperClickListener(this));
		this.lockText.setOnClickListener(new LockClickListener(this));
	}

	/**
	 * Only shows the array that buildMenuButtons prepared, so it must run after it. Null slots are
	 * skipped, and a null or empty array hides the whole bottom bar.
	 */
	final void updateMenuButtons() {
		this.menuLayout.removeAllViews();
		this.downloadLayout.setVisibility(this.downloadVisibility);
		if (this.themeAct.menuButtons != null && this.themeAct.menuButtons.length != 0) {
			for (int i = 0; i < this.themeAct.menuButtons.length; i++) {
				if (this.themeAct.menuButtons[i] != null) {
					this.menuLayout.addView(this.themeAct.menuButtons[i]);
				}
			}
			this.bottomLayout.setVisibility(View.VISIBLE);
		} else {
			this.bottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing for a missing theme or a Play-only theme (sourceType 2). The pro check comes
	 * first, then points, then a direct toggle. Example: if the price is 50 and the user has 30,
	 * the not-enough text is appended and the positive button reads as earn points.
	 */
	final void onDownloadClick() {
		if (this.themeAct.theme != null && this.themeAct.theme.sourceType != 2) {
			if (AnallApp.getInstance().getVipLevel() == 0 && this.themeAct.theme.grade == 6) {
				new MessageDialog(this.themeAct).setTitle(this.themeAct.getString(R.string.warning))
						.setMessage(this.themeAct.getString(R.string.theme_download_pro))
						.setPositiveButton(this.themeAct.getString(R.string.download), new ProDownloadConfirmListener(this))
						.setNegativeButton(this.themeAct.getString(R.string.cancel), new ProDownloadCancelListener(this)).show();
			} else if (this.requiresPoints) {
				String buttonText = this.themeAct.getString(R.string.download);
				String message = String.format(this.themeAct.getString(R.string.theme_download_score),
						new Object[] { this.themeAct.theme.points, this.userPoints });
				if (this.userPoints < this.themeAct.theme.points) {
					message = message + this.themeAct.getString(R.string.score_not_enough);
					buttonText = this.themeAct.getString(R.string.earn_points);
				}
				new MessageDialog(this.themeAct).setTitle(this.themeAct.getString(R.string.warning)).setMessage(message)
						.setPositiveButton(buttonText, new PointsDownloadConfirmListener(this))
						.setNegativeButton(this.themeAct.getString(R.string.cancel), new PointsDownloadCancelListener(this)).show();
			} else {
				toggleDownload();
			}
		}
	}

	/**
	 * Does nothing for a direct-only theme (sourceType 1). If the theme app is already installed,
	 * only a toast appears. Otherwise it records the market request and opens the package's store
	 * page, and a toast covers the case where there is no store activity.
	 */
	final void onMarketClick() {
		if (this.themeAct.theme != null && this.themeAct.theme.sourceType != 1) {
			if (findThemeApp(this.themeAct.theme) != null) {
				ToastUtils.show(this.themeAct, R.string.theme_installed);
			} else {
				new ThemeMarketRequest(this.themeAct).setUrl(this.themeAct.theme.downloadUrl).setQuery("only=1").send();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setPackage("com.android.vending");
				intent.setData(Uri.parse("market://details?id=" + this.themeAct.theme.packageName));
				try {
					this.themeAct.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					ToastUtils.show(this.themeAct, R.string.theme_install_play);
				}
			}
		}
	}

	/**
	 * Uses 12 dp as padding and as the gap between rows, shown as a blank ColorDrawable. At
	 * density 2.0 this gives 24 px.
	 */
	private PullToRefreshListView createListView() {
		int padding = (int) ViewUtils.dip2px(this.themeAct, 12.0F);
		PullToRefreshListView view = new PullToRefreshListView(this.themeAct);
		view.setPadding(padding, padding, padding, padding);
		ListView refreshableView = view.getRefreshableView();
		refreshableView.setFadingEdgeLength(0);
		refreshableView.setDividerHeight(padding);
		refreshableView.setDivider(new ColorDrawable());
		view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		return view;
	}

	/**
	 * For a theme that is not Play-only, resets the activity's progress to 0 and looks up the task
	 * by download URL. With no task, the bar is left as it is.
	 */
	void updateDownloadProgress() {
		int maxProgress = 99;
		if (this.themeAct.theme != null && this.themeAct.theme.sourceType != 2) {
			this.themeAct.progress = 0;
			String url = this.themeAct.theme.downloadUrl;
			DownloadTask task = AppDatabase.getInstance().findTask(url);
			if (task != null) {
				// Any state other than 8 replaces any pending message 100 with one due in 2000 ms,
				// so only one poll is queued at a time.
				if (task.getState() != 8) {
					this.handler.removeMessages(100);
					this.handler.sendEmptyMessageDelayed(100, 2000L);
					this.themeAct.progressVisibility = View.VISIBLE;
				} else {
					this.themeAct.progressVisibility = View.GONE;
				}
				if (task.getTotalSize() > 0L) {
					// Computed in long before the cast. Example: 512 of 1024 bytes gives 50. 1024
					// of 1024 gives 100, which is capped to 99, so the bar never shows full; a
					// negative value is clamped to 0.
					this.themeAct.progress = (int) (task.getDownloadedSize() * 100L / task.getTotalSize());
					this.themeAct.progress = this.themeAct.progress <= 99 ? this.themeAct.progress : maxProgress;
					if (this.themeAct.progress < 0) {
						this.themeAct.progress = 0;
					}
				}
				// A task under 1% that is not in state 2 hides the bar even if it is unfinished,
				// such as one paused at the start.
				if (this.themeAct.progress < 1 && task.getState() != 2) {
					this.themeAct.progressVisibility = View.GONE;
				}
				this.progressBar.setProgress(this.themeAct.progress);
				this.progressBar.setVisibility(this.themeAct.progressVisibility);
			}
		}
	}

	/**
	 * Pauses a task in state 2 and otherwise starts one. The downloading flag is set before the
	 * manager's state catches up, and the menu is rebuilt at once so the button flips between
	 * Download and Stop.
	 */
	final void toggleDownload() {
		String url = this.themeAct.theme.downloadUrl;
		if (DownloadManager.getInstance(this.themeAct).getTaskState(url) != 2) {
			this.themeAct.downloading = true;
			DownloadManager.getInstance(this.themeAct).startAnallDownload(url, this.themeAct.theme.name, ThemeStorage.getThemeDir());
		} else {
			this.themeAct.downloading = false;
			DownloadManager.getInstance(this.themeAct).pauseTask(AppDatabase.getInstance().findTask(url));
		}
		bindAppIfNeeded(this.themeAct.theme);
		buildMenuButtons();
		updateMenuButtons();
		// Reads the state after the start or pause to decide whether polling and the bar stay on.
		if (DownloadManager.getInstance(this.themeAct).getTaskState(url) != 8) {
			this.handler.removeMessages(100);
			this.handler.sendEmptyMessageDelayed(100, 2000L);
			this.themeAct.progressVisibility = View.VISIBLE;
		} else {
			this.themeAct.progressVisibility = View.GONE;
		}
		this.progressBar.setVisibility(this.themeAct.progressVisibility);
	}

	@Override
	public void notifyDataChanged() {
		if (this.adapter != null) {
			loadComments(true);
			this.adapter.notifyDataSetChanged();
		}
		// Clearing the flag lets the menu follow DownloadManager's status alone after returning to
		// the page.
		this.themeAct.downloading = false;
		updateDownloadProgress();
		bindAppIfNeeded(this.themeAct.theme);
		buildMenuButtons();
		updateMenuButtons();
		if (this.adView != null) {
			this.adView.resume();
		}
	}

	/**
	 * Sets the static changed flag before the asynchronous load and hands the dialog to the
	 * callback. It needs installedTheme to be set already.
	 */
	void applyTheme(ProgressDialog dialog) {
		AnallLauncher.themeChanged = true;
		dialog.setTitle(this.themeAct.getString(R.string.theme_load));
		this.themeStorage.loadThemeAsync(this.themeAct, this.themeAct.installedTheme, new ThemeApplyCallback(this, dialog));
	}

	/**
	 * Hides the spinner and ends the pull refresh on every result. A null or empty result leaves
	 * replyItems and pageInfo unchanged.
	 */
	protected void onCommentsLoaded(CommentListResult result, boolean isRefresh) {
		if (this.loadingText.getVisibility() == View.VISIBLE) {
			this.loadingText.setVisibility(View.GONE);
			this.loadingText.stopLoading();
		}
		this.listView.onRefreshComplete();
		if (result != null && !result.isEmptyResult()) {
			// A null pageInfo marks a first page or a refresh. In that case the list is replaced
			// and paging is switched on.
			if (this.pageInfo == null) {
				this.replyItems = result.items;
				this.listView.setMode(RefreshMode.BOTH);
				this.listView.setFooterVisible(true);
				this.listView.setOnRefreshListener(this.refreshListener);
			} else {
				this.replyItems.addAll(result.items);
			}
			if (this.adapter != null) {
				this.adapter.notifyDataSetChanged();
			} else {
				this.adapter = new CommentAdapter(this);
				this.listView.setAdapter(this.adapter);
			}
			// Stored last, so the check above still sees the state from before this result.
			this.pageInfo = result.pageInfo;
		}
	}

	/**
	 * With saveCurrent true, the current preview bitmap goes to a save thread along with the
	 * dialog. With false, the theme is applied directly.
	 */
	void startApplyTheme(boolean saveCurrent) {
		ProgressDialog dialog = ProgressDialog.show(this.themeAct, this.themeAct.getString(R.string.theme_load),
				this.themeAct.getString(R.string.please_wait));
		if (saveCurrent) {
			dialog.setTitle(this.themeAct.getString(R.string.theme_save_current));
			Bitmap screenshot = AnallApp.getInstance().getCurrentPreview();
			new SaveThemeThread(this, screenshot, dialog).start();
		} else {
			applyTheme(dialog);
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Prefers an installed theme app and falls back to a complete local file. It sets
	 * installedTheme only when one is found and never clears it; the return value says whether one
	 * was found.
	 */
	boolean findInstalledTheme(ThemeInfo theme) {
		LaunchTarget installed = null;
		ResolveInfo info = findThemeApp(theme);
		if (info != null) {
			installed = new LaunchTarget(info, 0, theme.name);
		}
		if (installed == null) {
			String name = getLocalThemeName(theme);
			if (!TextUtils.isEmpty(name)) {
				installed = new LaunchTarget(name, name);
			}
		}
		if (installed != null) {
			this.themeAct.installedTheme = installed;
		}
		return installed != null;
	}

	@Override
	public View getView() {
		return this.rootView;
	}

	/**
	 * Returns the file's base name, without ".anall", only when the file exists and its header
	 * matches its length. A file shorter than 8 bytes makes readLong throw EOFException, which is
	 * an IOException, so the result is null.
	 */
	protected String getLocalThemeName(ThemeInfo theme) {
		String name = null;
		if (theme != null) {
			String fileName = ThemeUtil.getFileName(theme.downloadUrl, theme.name).replace(".anall", "");
			File file = new File(ThemeStorage.getThemeFilePath(fileName));
			if (file.exists()) {
				RandomAccessFile raf = null;
				try {
					raf = new RandomAccessFile(file, "r");
					// a complete theme file starts with its own total length
					if (raf.readLong() == file.length()) {
						name = fileName;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (raf != null) {
						try {
							// A failure on close is ignored, because the name has already been
							// decided.
							raf.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return name;
	}

	@Override
	public boolean isHeaderHidden() {
		return false;
	}

	@Override
	public LinearLayout[] getToolbarButtons() {
		// This page adds no toolbar buttons.
		return null;
	}

	/**
	 * On each show, the comments page loads its first page when it has none and refreshes the
	 * ratings count. Stars are repainted only for a score above zero. For example, a score of 4
	 * fills four stars, while a score of 0 keeps the default three filled and two empty.
	 */
	@Override
	public void onPageShown() {
		if (this.type == 1) {
			if (isAdapterEmpty() || this.pageInfo == null) {
				loadComments(true);
			}
			if (this.themeAct.theme != null) {
				if (this.ratingsText != null) {
					this.ratingsText.setText(String.format(this.themeAct.getString(R.string.ratings),
							new Object[] { this.themeAct.theme.commentCount }));
				}
				if (this.themeAct.theme.score > 0) {
					for (int i = 0; i < 5; i++) {
						this.starViews[i].setImageResource(R.drawable.h_star_02);
					}
					for (int i = 0; i < this.themeAct.theme.score; i++) {
						this.starViews[i].setImageResource(R.drawable.h_star_01);
					}
				}
			}
		}
		updateDownloadProgress();
		bindAppIfNeeded(this.themeAct.theme);
		buildMenuButtons();
		updateMenuButtons();
	}

	public void stopProgressUpdate() {
		// Cancels any pending message 100, so no delayed progress update stays queued for this
		// page.
		this.handler.removeMessages(100);
	}

	/**
	 * Rebuilds the activity's menuButtons from the theme and the installed state. If not
	 * installed: sourceType 1 gives Download then Comment, 2 gives Google then Comment, and 3
	 * gives Download, Google and Comment. If installed: Apply, Delete and Comment. Any other
	 * sourceType leaves Comment in slot 0 of a two-slot array.
	 */
	protected void buildMenuButtons() {
		if (this.themeAct.theme == null) {
			this.themeAct.menuButtons = null;
		} else {
			int index;
			if (isNotInstalled()) {
				boolean showDownload;
				boolean showMarket;
				int count;
				// source type 1: direct download, 2: Google Play, 3: both
				if (this.themeAct.theme != null && this.themeAct.theme.sourceType != 3) {
					showDownload = this.themeAct.theme.sourceType == 1;
					showMarket = this.themeAct.theme.sourceType == 2;
					count = 2;
				} else {
					showMarket = true;
					showDownload = true;
					count = 3;
				}
				// Points force direct download by rewriting the theme's sourceType to 1, so
				// onDownloadClick and onMarketClick follow it as well.
				if (this.requiresPoints) {
					this.themeAct.theme.sourceType = 1;
					showMarket = false;
					showDownload = true;
					count = 2;
				}
				this.themeAct.menuButtons = new LinearLayout[count];
				if (showDownload) {
					String url = this.themeAct.theme.downloadUrl;
					int status = DownloadManager.getInstance(this.themeAct).getTaskState(url);
					// The downloading flag shows Stop as soon as toggleDownload starts a task,
					// before DownloadManager reports status 2.
					if (status != 2 && !this.themeAct.downloading) {
						this.themeAct.menuButtons[0] = this.themeAct.createIconItem(this.themeAct.getString(R.string.theme_menu_down),
								new int[] { R.drawable.an_download_b, R.drawable.an_download_w });
					} else {
						this.themeAct.menuButtons[0] = this.themeAct.createIconItem(this.themeAct.getString(R.string.stop),
								new int[] { R.drawable.an_stop_b, R.drawable.an_stop_w });
					}
					// Stores the raw manager state on the activity, whichever label was chosen.
					this.themeAct.downloadStatus = status;
					this.themeAct.menuButtons[0].setId(3);
					index = 1;
				} else {
					index = 0;
				}
				if (showMarket) {
					this.themeAct.menuButtons[index] = this.themeAct.createIconItem(this.themeAct.getString(R.string.google),
							new int[] { R.drawable.an_market_b, R.drawable.an_market_w });
					this.themeAct.menuButtons[index].setId(5);
					index++;
				}
			} else {
				this.themeAct.menuButtons = new LinearLayout[3];
				this.themeAct.menuButtons[0] = this.themeAct.createIconItem(this.themeAct.getString(R.string.theme_menu_apply),
						new int[] { R.drawable.an_play_b, R.drawable.an_play_w });
				this.themeAct.menuButtons[0].setId(0);
				this.themeAct.menuButtons[1] = this.themeAct.createIconItem(this.themeAct.getString(R.string.theme_menu_del),
						new int[] { R.drawable.an_del_b, R.drawable.an_del_w });
				this.themeAct.menuButtons[1].setId(2);
				index = 2;
			}
			// Comment always takes the slot after the last button that was filled.
			this.themeAct.menuButtons[index] = this.themeAct.createIconItem(this.themeAct.getString(R.string.comment),
					new int[] { R.drawable.mb_b_pencil, R.drawable.mb_w_pencil });
			this.themeAct.menuButtons[index].setId(6);
			// One listener instance is attached to every button; the ids set above are what tell
			// them apart.
			MenuClickListener listener = new MenuClickListener(this);
			for (LinearLayout button : this.themeAct.menuButtons) {
				if (button != null) {
					button.setOnClickListener(listener);
				}
			}
			// Extras are only ever made visible here, never hidden, and hasExtras is only ever set
			// to true. The APK extra stays hidden while points are required.
			if (this.themeAct.theme != null) {
				if (!TextUtils.isEmpty(this.themeAct.theme.apkUrl) && !this.requiresPoints) {
					this.themeAct.hasExtras = true;
					this.apkText.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(this.themeAct.theme.screenUrl)) {
					this.themeAct.hasExtras = true;
					this.screenText.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(this.themeAct.theme.wallpaperUrl)) {
					this.themeAct.hasExtras = true;
					this.paperText.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(this.themeAct.theme.lockUrl)) {
					this.themeAct.hasExtras = true;
					this.lockText.setVisibility(View.VISIBLE);
				}
				if (this.themeAct.hasExtras) {
					this.moreButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * The cancel button gets no listener; only the positive button leads to the delete listener.
	 */
	void confirmDelete() {
		new MessageDialog(this.themeAct).setTitle(this.themeAct.getString(R.string.warning))
				.setMessage(this.themeAct.getString(R.string.whether_to_del_theme))
				.setPositiveButton(this.themeAct.getString(R.string.ok), new ThemeDeleteConfirmListener(this))
				.setNegativeButton(this.themeAct.getString(R.string.cancel), null).show();
	}

	/**
	 * True until findInstalledTheme binds a target.
	 */
	public boolean isNotInstalled() {
		return this.themeAct.installedTheme == null;
	}

}
