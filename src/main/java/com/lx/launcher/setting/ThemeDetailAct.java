/*
 * Shows one theme across four swipeable pages: home screen, wallpaper and lock screen pictures,
 * then a detail page. It also builds bottom buttons that depend on whether the theme is local or
 * remote. A theme counts as local once localTheme is set, which happens from the app-wide
 * parameter, from a package named in the intent, or later from an installed app or a complete
 * downloaded file. Otherwise it is remote, and its data arrives from ThemeDetailRequest through
 * applyThemeResponse. While a download is unfinished, refreshHandler is re-armed with MSG_REFRESH
 * at two-second intervals; onStop cancels it.
 */
package com.lx.launcher.setting;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.app.common.util.ColorParser;
import com.app.common.util.ToastUtils;
import com.lx.launcher.AnallApp;
import com.lx.launcher.AnallLauncher;
import com.lx.launcher.R;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.async.PluginLoader;
import com.lx.launcher.db.AppDatabase;
import com.lx.launcher.db.LaunchTarget;
import com.lx.launcher.db.ThemeStorage;
import com.lx.launcher.download.DownloadManager;
import com.lx.launcher.net.ThemeDetail;
import com.lx.launcher.request.ThemeDetailRequest;
import com.lx.launcher.request.ThemeMarketRequest;
import com.lx.launcher.setting.bean.ThemeInfo;
import com.lx.launcher.setting.view.TabPage;
import com.lx.launcher.setting.view.ThemeDetailView;
import com.lx.launcher.setting.view.ThemePicPage;
import com.lx.launcher.view.MessageDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 主题详情（图片，下载，评分）
 */
public class ThemeDetailAct extends ViewPageAct {

	/**
	 * Compared with themeInfo.score in onDownloadClicked and formatted into the score hint shown
	 * there.
	 */
	int userScore;
	/**
	 * Last download task state that initViews read for the theme URL.
	 */
	int downloadStatus;
	private final int MSG_REFRESH = 100;//下载中刷新
	private final int REQUEST_CODE = 301;
	/**
	 * The four pages in tab order: indexes 0 to 2 are ThemePicPage and 3 is ThemeDetailView.
	 * applyThemeResponse casts by these indexes, so the order must match the addPage calls.
	 */
	ArrayList<TabPage> cardViews;
	/**
	 * Taken from "extral_id"; only a positive id triggers fetchThemeDetail in initContent.
	 */
	private int themeId;
	/** Set when only the launcher theme, not an APK, is to be shared. */
	boolean appThemeOnly;
	/** Opened from the launcher (extra "fromLauncher"): after an install the launcher is started again. */
	boolean fromLauncher;
	ThemeStorage themeLoader;
	/**
	 * Set when a download is started here, so initViews shows Stop before the manager reports the
	 * new state; onResume and pausing clear it.
	 */
	private boolean downloading;
	/**
	 * Null means the theme is remote; isRemoteTheme and every local/remote branch test this field.
	 */
	LaunchTarget localTheme;
	private boolean resolvedFromApp;//true if theme is apk package and found in local;
	/**
	 * Visibility that refreshDownloadState applies to the focused page's progress bar.
	 */
	public int menuVisibility;
	public ThemeInfo themeInfo;
	/**
	 * True once the theme has a positive score and AnallApp.isEnabled(10) holds; it forces a
	 * single download button and the score dialog.
	 */
	private boolean needsScore;

	/**
	 * The handler is made in the constructor so onResume and onStop can always use it.
	 */
	public ThemeDetailAct(){
		this.refreshHandler = new DownloadProgressHandler(this);
	}

	/**
	 * Passes the visible window height as an extra and hands the preview through AnallApp's shared
	 * parameter rather than the intent: the local theme object, or the bitmap for a remote theme.
	 */
	void openShotDetail(Bitmap bitmap) {
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int height = rect.bottom - rect.top;
		Intent intent = new Intent(this, ThemeShotDetailAct.class);
		intent.putExtra("extral_height", height);
		if (!isRemoteTheme()) {
			AnallApp.getInstance().setParam(localTheme);
		} else {
			AnallApp.getInstance().setParam(bitmap);
		}
		startActivity(intent);
	}

	/**
	 * Order matters here: localTheme must be settled before the title, the ThemeDetailView (which
	 * fixes its remote flag at creation) and initViews are built.
	 */
	@Override
	protected void initContent() {//only invoked when create
		// Only a LaunchTarget left in the shared parameter is used; any other value is ignored.
		Object cacheValue = AnallApp.getInstance().getParam();
		if (cacheValue instanceof  LaunchTarget) {
			localTheme = (LaunchTarget)cacheValue;
		}
		if (localTheme == null) {
			//try intent
			loadThemeFromIntent();
		}
		// The default 0 means no detail request is made.
		this.themeId = getIntent().getIntExtra("extral_id", 0);
		fromLauncher = getIntent().getBooleanExtra("fromLauncher", false);
		menuVisibility = View.INVISIBLE;
        String title = getString(R.string.theme_title);
        if (localTheme != null) {
        	title = localTheme.name;
        }
		cardViews = new ArrayList<TabPage>(5);
		titleBar.setText(title);
		cardViews.add(new ThemePicPage(this, 0));
		cardViews.add(new ThemePicPage(this, 2));
		cardViews.add(new ThemePicPage(this, 3));
		cardViews.add(new ThemeDetailView(this, isRemoteTheme()));
		this.addPage(getString(R.string.theme_screen), cardViews.get(0).getView());	
		this.addPage(getString(R.string.theme_paper), cardViews.get(1).getView());
		this.addPage(getString(R.string.theme_lock), cardViews.get(2).getView());
		this.addPage(getString(R.string.theme_detail), cardViews.get(3).getView());
		initViews();
		setPendingRequest(111);
		this.themeLoader = new ThemeStorage();
		// Calling onViewAdded by hand sets focusedView and shows the first page, because no page
		// change has happened yet.
		TabPage pageView = cardViews.get(0);
		this.onViewAdded(pageView.getView());		
		if (themeId > 0) {
			fetchThemeDetail(false);
		}
	}

	/**
	 * Sets the launcher's static themeChanged flag, then reuses the caller's progress dialog and
	 * hands it to the install listener.
	 */
	void startThemeLoad(ProgressDialog progress) {
		AnallLauncher.themeChanged = true;
		progress.setTitle(getString(R.string.theme_load));
		themeLoader.loadThemeAsync(this, localTheme, 
				new ThemeInstallProgressListener(this, progress));//theme load	
	}
	
	/**
	 * The page view currently shown; it routes onPageShown, activity results, key presses and
	 * progress bar updates to one page.
	 */
	View focusedView;
	@Override
	protected void onViewAdded(View page) {
		this.focusedView = page;
		TabPage pageView = null;
		for (Iterator<TabPage> iterator= cardViews.iterator(); iterator.hasNext();) {
			pageView = iterator.next();
			if (page == pageView.getView()) {
				pageView.onPageShown();
				break;
			}
		}
	}
	
	/**
	 * A null or empty response is ignored and the current state is kept. Otherwise the theme may
	 * switch to local, the buttons are rebuilt, and for a remote theme the three picture pages get
	 * their URLs. Only the focused page refreshes now; the others load when shown.
	 */
	protected void applyThemeResponse(ThemeDetail response, boolean remoteData) {
		if (response == null || response.isEmptyResult()){
			return;
		}
		this.themeInfo = response.theme;
		if (this.themeInfo != null) {
			titleBar.setText(themeInfo.title);//update theme title
			// For example, score 50 with the feature enabled sets needsScore, so initViews then
			// shows only the download button.
			if (themeInfo.score > 0 && AnallApp.getInstance().isEnabled(10)) {
				needsScore = true;
			}
		}
		// tryLoadRemoteTheme reads this.themeInfo, which was just assigned above.
		boolean found = tryLoadRemoteTheme(themeInfo);
		
		// refresh bottom menu
		initViews();
		if (!found && themeInfo != null) {
			//here bind theme data to card views
			ThemePicPage page = (ThemePicPage)cardViews.get(0);
			page.setUrls(themeInfo.screenThumbUrl, themeInfo.screenUrl);
			if (this.focusedView == page.getView()) {
				page.onPageShown();
			}
			page = (ThemePicPage)cardViews.get(1);
			page.setUrls(themeInfo.paperThumbUrl, themeInfo.paperUrl);
			if (this.focusedView == page.getView()) {
				page.onPageShown();
			}
			page = (ThemePicPage)cardViews.get(2);
			page.setUrls(themeInfo.lockThumbUrl, themeInfo.lockUrl);
			if (this.focusedView == page.getView()) {
				page.onPageShown();
			}
			ThemeDetailView detailView = (ThemeDetailView)cardViews.get(3);
			if (this.focusedView == detailView.getView()) {
				detailView.onPageShown();
			}
		}
	}
	
	/**
	 * Returns true only when no local theme existed and one is found now. If localTheme was
	 * already set it returns false, so callers rebuild buttons only on the switch.
	 */
	boolean tryLoadRemoteTheme(ThemeInfo theme) {
		TabPage pageView;
		if (null != theme) {
			if (null == localTheme
					&& resolveLocalTheme(this.themeInfo)) {
				for (Iterator<TabPage> iterator= cardViews.iterator(); iterator.hasNext();) {
					pageView = iterator.next();
					if (this.focusedView == pageView.getView()) {
						pageView.onPageShown();
						break;
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Remote themes have no local image, so null is returned.
	 */
	public Bitmap getPreviewBitmap(int dp) {
		if (isRemoteTheme()) {
			return null;
		}
		return ThemeStorage.loadThemeBitmap(this, localTheme, dp, false);
	}

	// create bottom buttons
	protected void initViews() {
		int downloads;
		LinearLayout button;
		ThemeDetailActionListener actionListener;
		int i = 1;
		LinearLayout[] buttons;
		if (isRemoteTheme()) { //bottom buttons for Market theme
			boolean gplay;
			boolean downloadb;
			int count = 2; // 两个按钮
			gplay = true;
			downloadb = true;
			if (themeInfo != null && themeInfo.downloadType != 3) {
				count = 1;
				gplay = themeInfo.downloadType == 2;
				downloadb = themeInfo.downloadType == 1;
			}
			if  (needsScore) {
				gplay = false;
				downloadb = true;
				count = 1;
				themeInfo.downloadType = 1;
			}
			buttons = new LinearLayout[count];//init buttons
			int index = 0;
			if (downloadb) { //download this theme
				int downloads2 = 0;
				if (themeInfo != null) {
					String key = themeInfo.url;
					DownloadManager dm = DownloadManager.getInstance(this);
					downloads2 = dm.getTaskState(key);
				}
				downloads = downloads2;
				// Stop is shown when the manager reports state 2 or a download was started from
				// this screen.
				if (downloads != 2	&& !downloading) {
					buttons[index] = createIconItem(getString(R.string.theme_menu_down), 
							new int[] { R.drawable.an_download_b, R.drawable.an_download_w});
				} else {
					buttons[index] = createIconItem(getString(R.string.stop), 
							new int[] { R.drawable.an_stop_b, R.drawable.an_stop_w});	
				}
				downloadStatus = downloads;
				// The shared listener tells buttons apart by id: 3 download, 5 Play, 0 apply, 1
				// share, 2 delete.
				buttons[index].setId(3);
				index = 1;
			} else {
				index = 0;
			}
			if (gplay) {
				buttons[index] = createIconItem(getString(R.string.google), 
												new int[] { R.drawable.an_market_b, R.drawable.an_market_w});
				buttons[index].setId(5);
				index++;
			}
		} else { //bottom buttons for local theme
			// Local case: apply fills slot 0 and delete fills slot i, which starts at 1.
			buttons = new LinearLayout[2];//init buttons				
			button = createIconItem(getString(R.string.theme_menu_apply), new int[] { R.drawable.an_play_b, R.drawable.an_play_w});
			button.setId(0);
			buttons[0] = button;
			if (2 == 3) {
				button = createIconItem(getString(R.string.theme_menu_share), new int[] { R.drawable.an_share_b, R.drawable.an_share_w});
				button.setId(1);
				if (appThemeOnly) {//don't share APK
					button.setVisibility(View.GONE);
				}
				buttons[i] = button;
				i = 2;
			}
			button = createIconItem(getString(R.string.theme_menu_del), new int[] { R.drawable.an_del_b, R.drawable.an_del_w});
			button.setId(2);
			buttons[i] = button;
		}
		// One listener instance serves every button.
		actionListener = new ThemeDetailActionListener(this);
		for (int index = 0, count = buttons.length; index < count; index++) {
			View buttonView = buttons[index];
			if (buttonView != null) {
				buttonView.setOnClickListener(actionListener);
			}
		}
		setBottomLayouts(buttons);
	}
	
	
	public int lastIndex;

	void onPageLoaded() {
	}
	
	/**
	 * With loadCurrent true, the current launcher preview is saved on ThemeImageSaveThread; with
	 * false, localTheme is loaded. The dialog is shown first so that both paths receive it.
	 */
	void saveOrLoadTheme(boolean loadCurrent) {
		ProgressDialog pd = ProgressDialog.show( this, getString(R.string.theme_load), getString(R.string.please_wait));		
		if (loadCurrent) {//to save
			pd.setTitle(getString(R.string.theme_save_current));	
			Bitmap bitmap = AnallApp.getInstance().getCurrentPreview();
			new ThemeImageSaveThread(this, bitmap, pd).start();
		} else {//just restore to previous
			startThemeLoad(pd);
		}
	}
	
	/**
	 * Returns the first activity in the theme's package that handles the theme VIEW action; null
	 * for a null theme, an empty package name or no match.
	 */
	protected ResolveInfo findInstalledApp(ThemeInfo theme) {
		if (theme != null) {
			String packageName = theme.packageName;
			if (!TextUtils.isEmpty(packageName)) {
				Intent intent = new Intent("com.talnotor.wp8.theme.VIEW");
				intent.setPackage(packageName);
				List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
				if (list != null && !list.isEmpty()) {
					return list.get(0);
				}
			}
		}
		return null;
	}

	
	/**
	 * An installed app is preferred over a downloaded file. resolvedFromApp is reset first so a
	 * stale value cannot survive, and localTheme is overwritten only on success.
	 */
	boolean resolveLocalTheme(ThemeInfo theme) {
		resolvedFromApp = false;
		LaunchTarget info = null;
		ResolveInfo resolveInfo = this.findInstalledApp(theme);

		if (resolveInfo != null) {
			resolvedFromApp = true;
			// theme is non-null here, since findInstalledApp returns non-null only for a non-null
			// theme.
			info = new LaunchTarget(resolveInfo, 0, theme.title);
		}
		if (info == null) {
			String path = findThemeFilePath(theme);
			if (!TextUtils.isEmpty(path)) {
				info = new LaunchTarget(path, path);
			}
		}
		if (info != null) {
			localTheme = info;
		}
		return info != null;
	}
	
	/**
	 * Returns the file name, not a path, and only when the file is complete. Its first eight
	 * bytes, read as a big-endian long, must equal the file length. For example, a 204800-byte
	 * file with header 204800 passes, while a partial file fails. A file under eight bytes throws
	 * EOFException, which is caught and gives null.
	 */
	protected String findThemeFilePath(ThemeInfo theme) {		
		if (theme != null) {
			String name = BundleHelper.getFileName(theme.url, theme.title);
			name = name.replace(".anall", "");
			File file = new File(ThemeStorage.getThemeFilePath(name));
			if (file.exists()) {
				RandomAccessFile raf = null;
				try {
					raf = new RandomAccessFile(file, "r");
					long size = raf.readLong();
					long fileSize = file.length();
					if (size == fileSize) {
						return name;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (raf != null)
						try {
							raf.close();
						} catch (IOException e) {
						}
				} 
			}
		}
		return null;
	}
	
	/**
	 * Scans the activities for the theme VIEW action, stops at the first one in the requested
	 * package, and asks the plugin for its theme names. The first name, prefixed "[APK]", becomes
	 * the local theme; when no names come back, localTheme stays null.
	 */
	private void loadThemeFromIntent(){
		String packageName = getIntent().getStringExtra("extral_package");
		if (!TextUtils.isEmpty(packageName)) {
			Intent intent = new Intent("com.talnotor.wp8.theme.VIEW");
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 1);
			if (list != null) {
				for (ResolveInfo resolveInfo : list) {
					if (packageName.equals(resolveInfo.activityInfo.packageName)) {
						String[] names = (String[])PluginLoader.invokePluginMethod(this, "getThemeNames", resolveInfo, true);
						if (names != null && names.length > 0) {
							appThemeOnly = true;
							this.localTheme = new LaunchTarget(resolveInfo, 0, "[APK]" + names[0]);
						}
						break;
					} 
				}
			}
		}				
	}

	/**
	 * Only page 0 acts. A remote preview is requested at the screen's short and long sides; a
	 * cached bitmap opens at once, otherwise a toast shows and ThemeImageLoadListener gets the
	 * bitmap later. The "ThemeDetailAct" tag is what onDestroy evicts.
	 */
	public void showShot(int page) {
		if (page == 0) {
			if (!isRemoteTheme()) {
				openShotDetail(null);
			} else if (themeInfo != null) {
				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
				int max = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
				String cacheKey = ImageLoader.getCachePath(themeInfo.previewUrl);
				Bitmap bitmap = ImageLoader.getInstance().loadBitmap("ThemeDetailAct", themeInfo.previewUrl, cacheKey,
						new ThemeImageLoadListener(this), min, max);
				if (bitmap != null) {
					openShotDetail(bitmap);
				} else {
					ToastUtils.show(this, R.string.loading);
				}
			}
		}
	}

	/**
	 * Skips the request when data is already present unless refresh is set.
	 */
	protected void fetchThemeDetail(boolean refresh) {
		if (themeInfo == null || refresh) {
			new ThemeDetailRequest(this, themeId, AnallApp.channel).setRefresh(refresh)
					.setListener(new ThemeDetailResultHandler(this)).execute();
		}
	}

	/**
	 * 分享主题
	 */
	public void shareTheme() {
		// For a remote theme the share screen starts without name or path extras.
		Intent intent = new Intent(this, ShareThemeAct.class);
		if (this.localTheme != null){
			intent.putExtra("theme_name", localTheme.name);
			intent.putExtra("theme_path", localTheme.key);
		}

		startActivity(intent);
	}

	/**
	 * Does nothing without themeInfo or for downloadType 1. An installed theme only shows a toast.
	 * Otherwise the click is reported through ThemeMarketRequest and the Play Store is opened, at
	 * the package's details page when a package name exists. A missing store raises
	 * ActivityNotFoundException, which shows a hint instead.
	 */
	void openInMarket() {
		if (themeInfo == null || themeInfo.downloadType == 1) {
			return;
		}
		ResolveInfo info = findInstalledApp(themeInfo);
		if (info != null) {
			ToastUtils.show(this, R.string.theme_installed);
		} else {
			new ThemeMarketRequest(this).setUrl(themeInfo.url).setQuery("only=1").send();
			//first try to start google play
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage("com.android.vending");
			if (!TextUtils.isEmpty(themeInfo.packageName)) {
				Uri uri= Uri.parse("market://details?id=" + themeInfo.packageName);
				intent.setData(uri);
			}
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				ToastUtils.show(this, R.string.theme_install_play);
			}
		}
	}
	
	void showDeleteConfirm() {
		new MessageDialog(this).
			setTitle(getString(R.string.warning)).
			setMessage(getString(R.string.whether_to_del_theme)).
			setPositiveButton(getString(R.string.ok), new ThemeDeleteListener(this)).
			setNegativeButton(getString(R.string.cancel), new EmptyClickListener(this)).
			show();
	}
	
	/**
	 * Ignored for downloadType 2. A user at VIP level 0 gets a dialog for payType 6; otherwise
	 * needsScore leads to a score dialog. For example, score 100 with userScore 40 appends the
	 * not-enough text and relabels the button as earn points. In any other case the download is
	 * toggled directly.
	 */
	void onDownloadClicked() {
		if (themeInfo != null && themeInfo.downloadType != 2) {
			//pro only first
			if (AnallApp.getInstance().getVipLevel() == 0 && themeInfo.payType == 6) {
				new MessageDialog(this).setTitle(getString(R.string.warning))
				.setMessage(getString(R.string.theme_download_pro))
				.setPositiveButton(getString(R.string.download), new DownloadProListener(this))
				.setNegativeButton(getString(R.string.cancel),  new ThemeBlankClickListener(this)).show();
			} else if (needsScore) {//score
				String upgradeText = getString(R.string.download);
				String hintFormat = getString(R.string.theme_download_score);
				String hintText = String.format(hintFormat, themeInfo.score, userScore);
				if (userScore < themeInfo.score) {
					hintText += getString(R.string.score_not_enough);
					upgradeText = getString(R.string.earn_points);
				}
				new MessageDialog(this).setTitle(getString(R.string.warning))
				.setMessage(hintText)
				.setPositiveButton(upgradeText, new ThemePageClickListener(this))
				.setNegativeButton(getString(R.string.cancel),  new ThemeIdleClickListener(this)).show();
			} else {
				refreshDownloadState();
			}
		}
	}
	
	/**
	 * Toggles the task: any state other than 2 starts a download into the theme directory, and 2
	 * pauses it. themeInfo must be non-null, since its url is read first. The buttons are then
	 * rebuilt.
	 */
	final void refreshDownloadState(){
		DownloadManager dm;
		final String key = themeInfo.url;
		dm = DownloadManager.getInstance(this);
		if (dm.getTaskState(key) != 2) {
			downloading = true;
			DownloadManager.getInstance(this).startAnallDownload(key, themeInfo.title, ThemeStorage.getThemeDir());
		} else {
			downloading = false;
			dm = DownloadManager.getInstance(this);
			dm.pauseTask(AppDatabase.getInstance().findTask(key));
		}
		initViews();
		// The state is read again after the start or pause. Polling continues unless it is 8.
		if (DownloadManager.getInstance(this).getTaskState(key) != 8) {
			refreshHandler.removeMessages(MSG_REFRESH);
			refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, 2000);
			menuVisibility = View.VISIBLE;
		} else {
			menuVisibility = View.GONE;
		}
		if (focusedView != null) {
			Iterator<TabPage> iterator = cardViews.iterator();
			TabPage pageView;
			while (iterator.hasNext()) {
				pageView = iterator.next();
				if (focusedView == pageView.getView()) {
					if (pageView instanceof ThemePicPage) {
						((ThemePicPage)pageView).progressBar.setVisibility(menuVisibility);
					} else if (pageView instanceof  ThemeDetailView) {
						((ThemeDetailView)pageView).pbPercent.setVisibility(menuVisibility);
					}
					break;
				}
			}
		}
	}

	/**
	 * A local theme is read from storage. A remote one gets five slots preset to the "unknown"
	 * string; slot 2 is never filled, and the description replaces its slot only when non-null. A
	 * remote theme with no themeInfo yields null.
	 */
	public String[] getThemeDetails() {
		String[] versions = null;
		if (!isRemoteTheme()) {
			versions = ThemeStorage.getThemeInfo(this, localTheme);
		} else {
			if (themeInfo != null) {
				versions = new String[5];
				Arrays.fill(versions, this.getString(R.string.theme_unkown));
				versions[0] = ColorParser.format(themeInfo.version);
				versions[1] = themeInfo.author;
				versions[3] = themeInfo.size;
				if (themeInfo.description != null) {
					versions[4] = themeInfo.description;						
				}
			}
			
		}
		return versions;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		downloading = false;
		if (tryLoadRemoteTheme(this.themeInfo)) {
			initViews();
		}
		if (focusedView != null) {
			Iterator<TabPage> iterator = cardViews.iterator();
			TabPage pageView;
			while (iterator.hasNext()) {
				pageView = iterator.next();
				if (focusedView == pageView.getView()) {
					pageView.notifyDataChanged();
					break;
				}
			}
		}
		if (this.themeInfo != null) {
			final String key = themeInfo.url;
			// Polling restarts only for an unfinished task; removeMessages first avoids stacking
			// duplicate messages.
			if (DownloadManager.getInstance(this).getTaskState(key) != 8) {
				refreshHandler.removeMessages(MSG_REFRESH);
				refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, 2000);
			}
		}
	}
	
	Handler refreshHandler;

	@Override
	protected void onStop() {
		super.onStop();
		// Stops progress polling while the screen is hidden; onResume restarts it.
		refreshHandler.removeMessages(MSG_REFRESH);
	}
	
	public boolean isRemoteTheme() {
		return localTheme == null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BitmapCache.evictKeysContaining("ThemeDetailAct");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean handled = false;
		Iterator<TabPage> iterator;
		TabPage pageView;

		for (iterator= cardViews.iterator(); iterator.hasNext();) {
			pageView = iterator.next();
			if (focusedView == pageView.getView()) {
				handled |= pageView.onActivityResult(requestCode, resultCode, data);
			}
		}
		if (!handled) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		for (Iterator<TabPage> iterator= cardViews.iterator(); iterator.hasNext();) {
			TabPage pageView = iterator.next();
			if (focusedView == pageView.getView()) {
				handled |= pageView.isHeaderHidden();
				break;
			}
		}
		if (!handled) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
