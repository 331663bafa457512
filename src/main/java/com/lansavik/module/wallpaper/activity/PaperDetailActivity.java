/*
 * Shows a swipeable detail view of wallpaper or lockscreen images and drives one menu action that
 * downloads, buys or applies the paper on screen. Selecting a page sets paperInfo and redraws the
 * menu. updateDownloadMenuItem then derives actionState and taskState from the saved file and the
 * download manager's task, and onDownloadAction branches on those values. Paid papers pass through
 * a login check, a purchase-state query, a confirm dialog and a purchase request. Their results
 * arrive asynchronously in onLineResult and onLineError, keyed by request id. A nested listener
 * redraws the menu whenever a download event concerns the current paper.
 */
package com.lansavik.module.wallpaper.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.lansavik.baseui.adapter.PageChangeAdapter;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.DialogHelper;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.module.appstore.R;
import com.lansavik.module.store.VipHelper;
import com.lansavik.module.wallpaper.adapter.PaperPagerAdapter;
import com.lansavik.module.wallpaper.fragment.LocalPaperFragment;
import com.lansavik.module.wallpaper.helper.WallpaperSetter;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.model.UserInfo2;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.download.DownloadService;
import com.lansavik.modules.download.helper.DownloadHelper;
import com.lansavik.modules.imageedit.ImageEditService;
import com.lansavik.modules.imageedit.SaveConfirmConfig;
import com.lansavik.modules.purchase.model.PurchaseResult;
import com.lansavik.modules.wallpaper.WallpaperPaths;
import com.lansavik.modules.wallpaper.model.PaperInfo;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.launcher.st.StatsUtils;
import com.lansavik.shua.sta.Statistics;
import com.lansavik.common.log.Logger;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import z.hol.model.SimpleFile;
import z.hol.net.download.AbsDownloadManager;
import z.hol.net.download.file.FileDownloadManager;
import z.hol.net.download.file.FileDownloadTask;

public class PaperDetailActivity extends BaseWpActivity {

	/**
	 * Values for actionState. onDownloadAction has branches only for APPLY, DOWN_EXIST and
	 * DOWN_NOT_EXIST. NETWORK_REQUESTING and PAYING are set while a request is in flight, so a tap
	 * falls through that switch with no effect until the next menu preparation overwrites the
	 * state.
	 */
	private static final int STATE_APPLY = 1;
	private static final int STATE_DOWN_EXIST = 2;
	private static final int STATE_NETWORK_REQUESTING = 3;
	private static final int STATE_DOWN_NOT_EXIST = 4;
	private static final int STATE_PAYING = 5;
	
	private ViewPager viewPager;
	
	/**
	 * Index into pagerAdapter. It stays -1 until the intent list or a page selection sets it, and
	 * indexOf also yields -1 when the paper is not in the list.
	 */
	private int currentIndex = -1;
	/**
	 * Starts as the intent extra and is replaced on every page selection and by a successful 39/44
	 * result. Most methods dereference it without a null check.
	 */
	private PaperInfo paperInfo;

	private String paperTypeName;
	/**
	 * Taken from the intent with default 122. Value 122 maps the name to "picture" and every other
	 * value to "lockscreen", and that name is sent as the type in purchase requests.
	 */
	private int paperType;
	
	@Bind(value = "download")
	private DownloadService downloadManager;
	@Bind(value = "api")
	private ApiClient apiService;
	@Bind(value = "usercenter")
	private UserCenterService userCenter;
	@Bind(value = "imageEdit")
	private ImageEditService imageEditor;
	@Bind(value = "configure")
	ConfigService configManager;

	/**
	 * Set in init only when the download service was injected. updateDownloadMenuItem and filterId
	 * return early while it is null.
	 */
	private FileDownloadManager fileDownloadManager;
	private PaperDownloadListener downloadListener;
	private WpDialog waitDialog;
	
	/** 是否为免费壁纸 */
	private boolean isFree;
	/** 是否已经购买过这张壁纸 */
	private Boolean isPurchased;
	
	/**
	 * A snapshot of the account state taken once in init. tryCachedState reads isVip from it on
	 * every page selection.
	 */
	private UserCenterState accountInfo;
	private WpProgressDialog loadingDialog;
	/**
	 * Keeps at most one checkPurchased request outstanding. It is cleared by the id 6 result or
	 * error, by an empty token, or by the VIP shortcut.
	 */
	private boolean isRequesting = false;
	/** 动作状态, 该变量用于保存当前需要执行的那个动作 */
	private int actionState = STATE_DOWN_NOT_EXIST;
	private PaperPagerAdapter pagerAdapter;
	/**
	 * Set when the user picks login in checkLogin's dialog. The next page selection then queries
	 * the purchase state once and clears it.
	 */
	private boolean pendingLogin = false;
	/**
	 * Set when a purchase is wanted but the state is unknown. The id 6 result re-enters
	 * confirmPurchase to show the confirm dialog, while the id 6 error shows a failure toast
	 * instead.
	 */
	private boolean pendingBuy = false;
	/**
	 * taskId and taskState are refreshed only in the file-missing branch of
	 * updateDownloadMenuItem. startDownloadByState and filterId read whatever the last menu
	 * preparation stored there.
	 */
	private long taskId;
	private int taskState;
	
	/**
	 * The caller passes the tapped paper, its type and the whole list. onCreate locates the tapped
	 * paper inside the list to choose the starting page.
	 */
	public static void start(Context context, PaperInfo info, int type, ArrayList<PaperInfo> list) {
		Intent i = new Intent(context, PaperDetailActivity.class);
		// The cast selects the Parcelable overload of putExtra. isSupported reads the paper back
		// with getParcelableExtra and reports failure if it is missing.
		i.putExtra("extra_all_paper_info", (Parcelable) info);
		i.putExtra("extra_paper_type", type);
		i.putParcelableArrayListExtra("extra_all_paper_list", list);
		context.startActivity(i);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// Injection must come before the null checks below, because every @Bind field is null
		// until then.
		ServiceLocator.inject(this);
		
		if (userCenter != null) {
			accountInfo = userCenter.getState();
		}
		
		downloadListener = new PaperDownloadListener();
		if (downloadManager != null) {
			fileDownloadManager = downloadManager.getDownloadManager();
			// Registers the listener so this screen gets download events; onDestroy unregisters
			// the same instance.
			fileDownloadManager.registUIHandler(downloadListener);
		}
	}

	/**
	 * Reads all intent extras, so it runs before onCreate uses paperType or hasDataUri. It returns
	 * true only when a paper came with the intent.
	 */
	@Override
	protected boolean isSupported() {
		boolean res = true;
		Intent i = getIntent();
		if (i != null) {
			paperType = i.getIntExtra("extra_paper_type", 122);
			paperTypeName = (paperType == 122 ? "picture" : "lockscreen");
			hasDataUri = i.getData() != null;
			paperInfo = i.getParcelableExtra("extra_all_paper_info");
		}
		res = paperInfo != null;
		return res;
	}
	
	@Override
	protected void setupViews() {
		setContentView(R.layout.layout_paper_detail);
	}
	
	/**
	 * The field initializer runs when the object is constructed, before isSupported assigns the
	 * field, so that later assignment is not overwritten.
	 */
	private boolean hasDataUri = false;
	
	@Override
	protected boolean shouldFitSystemWindows() {
		return true;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewPager = (ViewPager) findView(R.id.view_pager);
		// Each swipe updates currentIndex before selectCurrentPaper reads the paper at that index.
		viewPager.addOnPageChangeListener(new PageChangeAdapter() {
			
			@Override
			public void onPageSelected(int position) {
				if (Logger.isEnabled()) { Logger.get().debug("position = " + position); }
				currentIndex = position;
				selectCurrentPaper();
			}
		});
		
		ArrayList<PaperInfo> paperList = getIntent().getParcelableArrayListExtra("extra_all_paper_list");
		if (paperList != null) {
			// indexOf relies on PaperInfo.equals to find the passed paper in the list.
			currentIndex = paperList.indexOf(paperInfo);
			setPapers(paperList);
		}
		
		// With a data URI the paper may carry only an id. An empty preview triggers a fetch, and
		// the id 39/44 result later calls showSinglePaper.
		if (hasDataUri) {
			if (!TextUtils.isEmpty(paperInfo.getPreview())) {
				showSinglePaper();
			} else {
				requestPaperUrl();
			}
		}
	}

	/**
	 * The paper type picks the wallpaper or lockscreen API. Any type other than 122 or 123 reaches
	 * the empty skipFetch and shows nothing.
	 */
	private void requestPaperUrl() {
		if (paperType == 122) {
			if (apiService != null) {
				apiService.getWallpaperApi().requestPaper(paperInfo.getId(), getLineTask());
			}
		} else if (paperType == 123) {
			if (apiService != null) {
				apiService.getLockscreenApi().requestPaper(paperInfo.getId(), getLineTask());
			}
		} else {
			skipFetch();
		}
	}
	
	private void skipFetch() {
	}
	
	private void showSinglePaper() {
		List<PaperInfo> list = new ArrayList<PaperInfo>(1);
		list.add(paperInfo);
		// The type is set so that isLockscreenType and the download-manager lookups use the
		// intent's type.
		paperInfo.setType(paperType);
		pagerAdapter = new PaperPagerAdapter(this, getSupportFragmentManager(), list);
		viewPager.setAdapter(pagerAdapter);
	}

	private void selectCurrentPaper() {
		// Resets per-page state. tryCachedState may zero the price for VIP accounts, and
		// invalidateMenu re-runs onPrepareWpMenu so that updateDownloadMenuItem recomputes the
		// action for this paper.
		paperInfo = pagerAdapter.getPaper(currentIndex);
		paperInfo.setType(paperType);
		isFree = paperInfo.isFree();
		StatsTracker.getInstance().onPaperView(PaperInfo.keyOf(paperInfo), paperInfo.isFree() ? "free" : "pay");
		
		tryCachedState();
		invalidateMenu();
		
		if (pendingLogin) {
			requestPurchaseState();
			pendingLogin = false;
		}
	}
	
	public void setPapers(ArrayList<PaperInfo> list) {
		// Builds the adapter on first use and otherwise swaps its data. For example, with a list
		// of 5 and currentIndex 2, page 2 is shown without animation and onPageSelected fires.
		if (list != null && list.size() > currentIndex) {
			if (pagerAdapter == null) {
				pagerAdapter = new PaperPagerAdapter(this, getSupportFragmentManager(), list);
				viewPager.setAdapter(pagerAdapter);
			} else {
				pagerAdapter.setData(list);
				pagerAdapter.notifyDataSetChanged();
			}
			viewPager.setCurrentItem(currentIndex, false);
			if (currentIndex == 0) { // 当setCurrentItem为0时不会触发onPageSelected回调
				selectCurrentPaper();
			}
		} else {
			if (Logger.isEnabled()) { Logger.get().error("paperInfo List too short!"); }
		}
	}
	
	private boolean isLockscreenType() {
		return paperInfo != null && paperInfo.getType() == 123;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fileDownloadManager != null) {
			fileDownloadManager.unregistUIHandler(downloadListener);
		}
	}

	@Override
	public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater inflater) {
		inflater.inflate(R.menu.menu_paper_detail, menu);
		return super.onCreateWpMenu(menu, inflater);
	}

	@Override
	public boolean onPrepareWpMenu(WpMenu menu) {
		// This runs first so that taskState and actionState are current before the VIP item is
		// decided below.
		updateDownloadMenuItem(menu.findItem(R.id.menu_download_paper));
		WpMenuItem vipItem = menu.findItem(R.id.vip_prom);
		if (vipItem != null) {
			// Once the paper is downloaded or can be applied, delete and edit appear only if the
			// file is really on disk, and the VIP item is hidden. Otherwise the VIP item's title
			// depends on whether the paper is paid.
			if (taskState == 3 || actionState == STATE_APPLY) {
				String file = DownloadHelper.getSavedFilePath(paperInfo,
						FileDownloadManager.getInstance(hostActivity));
				if (file != null && new File(file).exists()) {
					menu.findItem(R.id.menu_delete).setVisible(true);
					menu.findItem(R.id.menu_edit).setVisible(true);
					
				}
				vipItem.setVisible(false);
			} else {
				vipItem.setVisible(true);
				vipItem.setTitle((paperInfo != null && !paperInfo.isFree()) ? getString(R.string.menu_vip_download)
						: getString(R.string.menu_vip));
			}
		}
		return super.onPrepareWpMenu(menu);
	}

	@Override
	public boolean onWpItemSelected(WpMenuItem item) {
		boolean res = false;
		// Every branch below needs a paper, so without one the screen closes instead.
		if (paperInfo == null) {
			showToast("Error paper");
			finish();
			return res;
		}
		int id = item.getItemId();
		if (id == R.id.menu_edit) {
			editPaper();
		} else if (id == R.id.menu_download_paper) {
			onDownloadAction();
		} else if (id == R.id.menu_delete) {
			new WpDialog.WpDialogBuilder(this).setTitle(R.string.global_dialog_title)
					.setCancelable(false).setMessage(R.string.wallpaper_delete_message)
					.setNegativeButton(R.string.global_cancel, null)
					.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The file is deleted at the path the download task records, or at the
							// default path. On success a broadcast refreshes the local list and
							// the screen closes; a failed delete does nothing.
							File file = new File(getPaperFilePath());
							if (file.exists()) {
								if (file.delete()) {
									LocalPaperFragment.sendUpdateBroadcast(getApplicationContext());
									showToastRes(R.string.wallpaper_delete_success);
									finish();
								}
							}
						}
					}).show();

		} else if (id == R.id.vip_prom) {
			// A missing account or a VIP account opens the VIP page through the user center. A
			// non-VIP account is first sent through VipHelper's login check when the store is not
			// activated, with the menu refreshed if that check passes.
			if (accountInfo == null || accountInfo.isVip()) {
				if (userCenter != null) {
					Statistics.getInstance().onEvent("wallpapers_vip");
					userCenter.openVip(hostActivity);
				}
				StatsTracker.getInstance().onVipClick("wallpaper");
				
			} else {
				if (!accountInfo.isStoreActivated()) {
					if (VipHelper.checkLogin(this, "wallpaper")) {
						refreshMenu();
					}
				} else {
					VipHelper.openVipPage(this,
							"wallpaper");
				}
			}
		}
		res = super.onWpItemSelected(item);
		return res;
	}
	
	private void onDownloadAction() {
		// Acts on the actionState set by the last menu preparation. For example, an existing file
		// gives APPLY, and a running task gives DOWN_EXIST, which opens the matching download
		// list.
		switch (actionState) {
		case STATE_APPLY:
			applyPaper();
			break;

		case STATE_DOWN_EXIST:
			if (downloadManager != null) {
				if (paperType == 122) {
					downloadManager.showWallpaperDownloads(this);
				} else if (paperType == 123) {
					downloadManager.showLockscreenDownloads(this);
				} else {
					showToast("Unknown Type");
				}
			}
			break;

		case STATE_DOWN_NOT_EXIST:
			if (showNetworkErrorRes(R.string.global_net_error)) {
				UserInfo2 userInfo = null;
				final String paperId = PaperInfo.keyOf(paperInfo);
				// The size is divided by 1024 before the storage check, so 2097152 becomes 2048. A
				// failed check is logged as a failed download and stops here.
				if (!checkStorage(paperInfo.getFileSize() / 1024)) {
					StatsTracker.getInstance().onDownloadFailed(paperId, "unmount", "");
					break;
				}
				if (userCenter != null) {
					userInfo = userCenter.getUserInfo(this);
				}

				boolean isAccountReg = userInfo != null
						&& userInfo.state == 1
						&& userInfo.token != null;
				StatsTracker.getInstance().onDownloadClick(paperId,
						isAccountReg ? "register" : "unregister");

				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// Type 0 is ConnectivityManager.TYPE_MOBILE. The warning appears only on mobile
				// data with the download.mobile_enable flag set. Continue proceeds with the
				// download, and Cancel only logs.
				int netState = cm.getActiveNetworkInfo().getType();

				boolean isMobileNet = netState == 0;
				boolean data_enable = configManager
						.getBoolean("download.mobile_enable");
				if (isMobileNet && data_enable) {
					new WpDialog.WpDialogBuilder(this)
							.setTitle(R.string.global_dialog_title).setCancelable(false)
							.setMessage(R.string.global_mobile_warning)
							.setPositiveButton(R.string.global_continue, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									StatsTracker.getInstance().onDownloadNetwork(paperId, "mobiledata");
									StatsTracker.getInstance().onMobileWarning(paperId, "deny");
									proceedDownload();
								}
							})
							.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									StatsTracker.getInstance().onMobileWarning(paperId, "allow");
								}
							}).show();
				} else {
					StatsTracker.getInstance().onDownloadNetwork(paperId, "wifi");
					proceedDownload();
				}
			}
			break;
		}
	}
	
	/**
	 * 继续下载的action
	 */
	private void proceedDownload() {
		// Free papers download at once. For paid papers checkLogin shows a dialog and returns
		// false when not logged in. When logged in, PAYING shows the buying spinner, a known
		// purchase downloads, and anything else goes to confirmPurchase.
		if (paperInfo.isFree()) { // 免费的情况下直接下载
			startDownloadByState();
		} else { // 否则先判断是否登录
			if (checkLogin()) { // 未登录或token过期则弹出登录对话框
				if (actionState == STATE_PAYING) {
					showLoading(getString(R.string.wallpaper_buying));
				} else {
					if (isBought()) {
						startDownloadByState();
					} else {
						// 已登录,查询是否已购买.
						confirmPurchase();
					}
				}
			}
		}
	}
	
	private boolean isBought() {
		// An unknown state (null) counts as not bought.
		return isPurchased != null ? isPurchased : false;
	}
	
	private void startDownloadByState() {
		// Uses the cached taskState: -1 no task, 0, 1 or 4 running, 2 paused, 3 done. Any other
		// value does nothing.
		switch (taskState) {
		case -1: // 没有任务, 开始下载
			startPaidDownload();
			break;

		case 0:
		case 1:
		case 4: // 下载中, 打开下载列表
			if (downloadManager != null) {
				downloadManager.showWallpaperDownloads(this);
			}
			break;

		case 2: // 已暂停, 继续下载
			DownloadHelper.startDownload(
					paperInfo, fileDownloadManager);
			break;

		case 3: // 下载完成,执行应用动作
			applyPaper();
			break;
		}
	}
	
	/**
	 * 检查登录状态, 如果未登录或者token过期, 则弹出登录框
	 * @return 是否已经登录
	 */
	private boolean checkLogin() {
		// An account counts as registered only with state 1 and a non-null token; onDownloadAction
		// and confirmPurchase use the same test.
		UserInfo2 userInfo = null;
		if (userCenter != null) {
			userInfo = userCenter.getUserInfo(this);
		}
		boolean isAccountReg = userInfo != null
				&& userInfo.state == 1
				&& userInfo.token != null;
		if (!isAccountReg) {
			WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(this);
			builder.setTitle(R.string.global_dialog_title);
			builder.setCancelable(false);
			builder.setMessage(R.string.global_tip_login_for_shopping);
			builder.setPositiveButton(R.string.usercenter_login_title, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// The flag is set before the user center opens, so the next page selection
					// queries the purchase state.
					pendingLogin = true;
					userCenter.openUserCenter(PaperDetailActivity.this, 7);
					StatsTracker.getInstance().onLoginTip(
							PaperInfo.keyOf(paperInfo), "deny");
				}
			});
			builder.setNegativeButton(R.string.global_next, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					StatsTracker.getInstance().onLoginTip(
							PaperInfo.keyOf(paperInfo), "allow");
				}
			});
			builder.create().show();
		}
		return isAccountReg;
	}

	private void confirmPurchase() {
		// An unknown state starts a query and defers to its result through pendingBuy. A known
		// state shows the confirm dialog with name and price, and OK sends the purchase.
		if (isPurchased == null) {
			pendingBuy = true;
			requestPurchaseState();
		} else {
			if (userCenter != null) {
				UserInfo2 userInfo = userCenter.getUserInfo(this);
				boolean isAccountReg = userInfo != null && userInfo.state == 1
						&& userInfo.token != null;
				if (isAccountReg) {
					assert userCenter != null;
					String msg = getString(R.string.wallpaper_order, paperInfo.getName(),
							paperInfo.getPrice());
					new WpDialog.WpDialogBuilder(this)
							.setTitle(R.string.global_confirm_buy).setMessage(msg)
							.setCancelable(false).setNegativeButton(R.string.global_cancel, null)
							.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									doPurchase();
								}
							}).show();
				}
			}
		}
	}
	
	private void editPaper() {
		if (imageEditor != null) {
			// The edited copy goes beside the source under a generated name. The confirm codes 123
			// and 124 return as the confirmCode extra, and onActivityResult applies the wallpaper
			// only for 123.
			String srcPath = getPaperFilePath();
			File editFile = new File(srcPath);
			String tempFileName = generateEditName(editFile);
			String targetPath = new File(editFile.getParentFile(),
					tempFileName + ".edited_suffix").getAbsolutePath();
			
			SaveConfirmConfig editImg = new SaveConfirmConfig(
					getString(R.string.global_dialog_title),
					getString(R.string.wallpaper_dialog_save_msg),
					getString(R.string.wallpaper_save_apply),
					getString(R.string.wallpaper_save_only),
					123,
					124);
			imageEditor.edit(PaperDetailActivity.this, srcPath,
					targetPath, 350, 622, true, 0, editImg);
		}
	}

	private String stripSuffix(String fileName) {
		// Drops the extension and then the last underscore part, but only when the dot is not at
		// position 0. For example, "sea_12.jpg" becomes "sea_12" and then "sea".
		if (fileName.indexOf('.') > 0) {
			fileName = fileName.substring(0, fileName.lastIndexOf('.'));
			if (fileName.indexOf('_') > 0) {
				fileName = fileName.substring(0, fileName.lastIndexOf('_'));
			}
		}
		return fileName;
	}
	
	private String generateEditName(File srcFile) {
		// Counts the names in the folder that contain the stripped base. With "sea.jpg" alone in
		// the folder the count is 1, which gives "sea_1" and the target "sea_1.edited_suffix".
		String newFileName = stripSuffix(srcFile.getName());
		
		String parentPath = srcFile.getParent();
		int count = 0;
		for (String name : new File(parentPath).list()) {
			if (name.contains(newFileName)) {
				count++;
			}
		}
		return newFileName + "_" + count;
	}

	public void applyPaper() {
		// 从存储路径获取uri
		File file = new File(getPaperFilePath());
		// Applies from the file URI of the saved file; when nothing is saved it only shows a
		// toast.
		if (file.exists()) {
			String uri = file.toURI().toString();
			
			WallpaperSetter setter = new WallpaperSetter(hostActivity, paperType, paperInfo
					.getId());
			setter.apply(uri);
		} else {
			showToastRes(R.string.wallpaper_file_not_exist);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request 1 resumes the purchase flow for paid papers. Request 3315 carries the edited
			// image, which is broadcast to the local list and applied with id 0 only for confirm
			// code 123.
			if (requestCode == 1) {
				if (!paperInfo.isFree()) {
					confirmPurchase();
				}
			} else if (requestCode == 3315) {
				String path = imageEditor.getResultPath(requestCode, resultCode, data);
				if (path != null) {

					File file = new File(path);
					String uri = file.toURI().toString();
					int code = data.getIntExtra("confirmCode", 0);
					LocalPaperFragment.sendUpdateBroadcast(getApplicationContext());
					if (code == 123) {
						WallpaperSetter setter = new WallpaperSetter(hostActivity, paperType, 0L);
						setter.apply(uri);
					}
				}
			}
		}
	}

	private class PaperDownloadListener extends AbsDownloadManager.DownloadUIHandler {

		@Override
		protected boolean filterId(long id) {
			if (fileDownloadManager == null || paperInfo == null) {
				return false;
			}
			FileDownloadTask task = (FileDownloadTask) fileDownloadManager.getTask(id);
			if (task == null) {
				return id == taskId;
			}
			SimpleFile file = task.getSimpleFile();
			Logger.get().debug(file.getType());
			// The file type must match the current paper's kind and the sub-ids must be equal. For
			// example, a lockscreen paper accepts only type-123 files with its own sub-id.
			boolean res = (isLockscreenType() && file.getType() == 123)
					|| (!isLockscreenType() && file.getType() == 122);
			if (res) {
				res = res && file.getSubId() == paperInfo.getSubId();
			}
			return res;
		}
		
		@Override
		public void onAdd(long taskId) {
			invalidateMenu();
			showToastRes(R.string.download_tip_begin_download);
		}

		@Override
		public void onWait(long taskId) {
			invalidateMenu();
		}

		@Override
		public void onStart(long taskId, long size, long offset) {
			invalidateMenu();
		}

		@Override
		public void onProgress(long taskId, long size, long offset) {
			
		}

		@Override
		public void onError(long taskId, int code) {
			invalidateMenu();
		}

		@Override
		public void onCancel(long taskId) {
			invalidateMenu();
		}

		@Override
		public void onRemove(long taskId) {
			invalidateMenu();
		}

		@Override
		public void onComplete(long taskId) {
			invalidateMenu();
			showToastRes(R.string.download_tip_finish_download);
		}

		@Override
		public void onPrepare(long taskId) {
			invalidateMenu();
		}
		
	}
	
	public void updateDownloadMenuItem(WpMenuItem item) {
		// This method has side effects: it sets actionState, and in the file-missing branch also
		// taskId and taskState. An existing file gives APPLY and leaves the task fields as they
		// were.
		if (item == null || fileDownloadManager == null || paperInfo == null) {
			return;
		}
		String paperPath = getPaperFilePath();
		// 如果壁纸文件已经存在
		if (new File(paperPath).exists()) {
			actionState = STATE_APPLY;
			item.setTitle(getString(R.string.wallpaper_menu_apply));
		} else {// 文件不存在
			actionState = STATE_DOWN_NOT_EXIST;
			long id = fileDownloadManager.getTaskIdWithSubId(paperInfo.getSubId(), paperInfo.getType());
			int state = fileDownloadManager.getTaskState(id);
			this.taskId = id;
			this.taskState = state;
			String title;
			switch (state) {
			case -1: // 没有任务
				// With no task, a paid paper priced 30 is titled with the coin-price string for 30
				// and a free paper with the free-download text, both under DOWN_NOT_EXIST.
				title = !paperInfo.isFree() ? getString(R.string.wallpaper_pay_coins,
								Integer.valueOf(paperInfo.getPrice())) : getString(R.string.download_action_download_free);
				break;
			case 0:
			case 1:
			case 4:
				actionState = STATE_DOWN_EXIST;
				title = getString(R.string.download_action_downloading);
				break;

			case 2:
				title = getString(R.string.download_action_continue);
				break;

			case 3: // 下载完成; 文件被删除时重新下载
				File file = new File(getPaperFilePath());
				if (file.exists()) {
					actionState = STATE_APPLY;
					title = getString(R.string.wallpaper_menu_apply);
				} else {
					// 壁纸文件丢失, 删除记录
					fileDownloadManager.removeTask(id);
					title = getString(R.string.download_action_download);
				}
				break;
			default:
				title = getString(R.string.download_action_download);
				break;
			}
			item.setTitle(title);
		}
	}

	private String getPaperFilePath() {
		String path;
		// Prefers the path recorded in the download task. Without a task it falls back to the
		// type's folder plus the paper name, which is the same path onLineResult assigns before a
		// download starts.
		long id = fileDownloadManager.getTaskIdWithSubId(paperInfo
				.getSubId(), paperInfo.getType());
		AbsDownloadManager.Task task = fileDownloadManager
				.getTask(id);
		if (task != null) {
			path = ((FileDownloadTask) task).getFileSavePath();
		} else {
			// 没有下载任务, 使用默认路径
			path = isLockscreenType() ? WallpaperPaths.LOCKSCREEN_DIR + File.separator
					+ paperInfo.getName() : WallpaperPaths.PAPER_DIR
					+ File.separator + paperInfo.getName();
		}
		return path;
	}
	
	public void showWaitDialog() {
		// The dialog is built once and reused; onLineStart shows it, and the 37/42 result or error
		// hides it.
		if (waitDialog == null) {
			WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(this); // 创建自定义对话框
			builder.setCancelable(false);
			builder.setTitle(R.string.global_dialog_title);
			builder.setMessage(getString(R.string.theme_prepare_downloading));
			waitDialog = builder.create();
		}
		if (!waitDialog.isShowing()) {
			waitDialog.show();
		}
	}

	public void hideWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}
	
	private void startPaidDownload() {
		// Asks for a download URL with the user's token, which may be null. NETWORK_REQUESTING
		// makes further taps do nothing until the 37/42 response resets the state.
		if (apiService != null && apiService.getWallpaperApi() != null) {
			if (userCenter != null) {
				UserInfo2 userInfo = userCenter.getUserInfo(this);
				String token = userInfo != null ? userInfo.token : null;
				if (isLockscreenType()) {
					apiService.getLockscreenApi().requestDownloadUrl(token, paperInfo.getId(), getLineTask());
				} else {
					apiService.getWallpaperApi().requestDownloadUrl(token, paperInfo.getId(), getLineTask());
				}
				actionState = STATE_NETWORK_REQUESTING;
			}
		}
	}
	
	private void requestPurchaseState() {
		// The checks run in order: a request already in flight, then the VIP shortcut, then an
		// empty token. isRequesting is set only after the query is sent.
		if (isRequesting || apiService == null || userCenter == null) {
			return;
		}
		if (tryCachedState()) {
			return;
		}
		UserInfo2 userInfo = userCenter.getUserInfo(this);
		String token = userInfo != null ? userInfo.token : null;
		if (token == null || token.length() <= 0) {
			isRequesting = false;
			return;
		}
		
		apiService.getPurchaseApi().checkPurchased(token, paperInfo.getId(),
				paperTypeName, getLineTask());
		
		isRequesting = true;
	}
	
	private boolean tryCachedState() {
		boolean overrode = false;
		// A VIP account turns every paper into a zero-price, purchased one. The return value tells
		// the caller that no query is needed.
		if (paperInfo != null && accountInfo != null && accountInfo.isVip()) { // 是VIP
			paperInfo.setPrice(0);
			isRequesting = false;
			isPurchased = true;
			overrode = true;
		}
		return overrode;
	}
	
	private void doPurchase() {
		if (apiService == null || userCenter == null) {
			return;
		}
		Logger.get().trace();
		UserInfo2 userInfo = userCenter.getUserInfo(this);
		String token = userInfo != null ? userInfo.token : null;
		// Without a token nothing is sent and actionState stays unchanged.
		if (token != null) {
			actionState = STATE_PAYING;
			apiService.getPurchaseApi().purchase(token, paperInfo.getId(),
					paperTypeName, getLineTask());
		}
	}
	
	private void showLoading(String infinite) {
		if (loadingDialog == null) {
			// The message is set only when the dialog is first created; later calls reuse it with
			// that text.
			loadingDialog = new WpProgressDialog(this).setMessage(infinite);
		}
		loadingDialog.showDialog();
	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismissDialog();
		}
	}
	
	@Override
	public void onLineStart(int id) {
		switch (id) {
			case 37:
			case 42:
				showWaitDialog();
				break;
		}
	}
	
	@Override
	public void onLineError(int rid, int errorNo, HttpResponse2 res, Throwable e) {
		// Ids 39 and 44 reach the empty skipFetch. For 37 and 42 the state returns to
		// DOWN_NOT_EXIST, and HTTP 401 re-prompts login. Id 7 goes to handleAuthError, and id 6
		// drops a pending purchase with a toast.
		switch (rid) {
			case 39:
			case 44:
				skipFetch();
				break;
			case 37:
			case 42:
				StatsTracker.getInstance().onDownloadFailed(PaperInfo.keyOf(paperInfo),
						StatsUtils.join("url", String.valueOf(errorNo)), "");
				hideWaitDialog();
				actionState = STATE_DOWN_NOT_EXIST;
				if (errorNo == HttpURLConnection.HTTP_UNAUTHORIZED) {
					checkLogin();
				} else {
					showToast("Get url error " + errorNo);
				}
				break;
			case 7:
				handleAuthError(errorNo, true);
				break;
			case 6:
				isRequesting = false;
				if (pendingBuy) {
					pendingBuy = false;
					showToastRes(R.string.wallpaper_check_buy_state_failure);
				}
				break;
		}
	}
	
	@Override
	public void onLineResult(int rid, int errorNo, HttpResponse2 res) {
		switch (rid) {
			case 37:
			case 42:
				hideWaitDialog();
				actionState = STATE_DOWN_NOT_EXIST;
				// 更新paperInfo, 开始下载
				if (paperInfo != null && ApiResponseUtils.isSuccess(res) && res.getStatus() != 0) {
					paperInfo.setUrl(res.getData().toString());
					if (isLockscreenType()) {
						paperInfo.setFileSavePath(WallpaperPaths.LOCKSCREEN_DIR + File.separator
								+ paperInfo.getName());
					} else {
						paperInfo.setFileSavePath(WallpaperPaths.PAPER_DIR + File.separator
								+ paperInfo.getName());
					}
					
					StatsTracker.getInstance().onDownloadStart(isFree ? "free_wallpapers" : "gold_wallpapers");
					
					DownloadHelper.startDownload(paperInfo,
							fileDownloadManager);
				} else {
					showToastRes(R.string.wallpaper_tip_off_sale);
				}
				break;
			case 39:
			case 44:
				if (ApiResponseUtils.isSuccess(res)) {
					// The response replaces paperInfo entirely, and the new paper is shown as a
					// single page.
					paperInfo = (PaperInfo) res.getData();
					if (paperInfo != null) {
						showSinglePaper();
					} else {
						skipFetch();
					}
				}
				break;
			case 6:
				isRequesting = false;
				dismissLoading();
				if (ApiResponseUtils.isSuccess(res)) {
					// The cached answer feeds isBought and confirmPurchase; invalidateMenu redraws
					// the actions with it.
					boolean isPurchase = ((Boolean) res.getData()).booleanValue();
					// 缓存购买状态
					isPurchased = isPurchase;
					invalidateMenu();
					if (pendingBuy) {
						pendingBuy = false;
						confirmPurchase();
					}
				}
				break;
			case 7:
				if (ApiResponseUtils.isSuccess(res)) {
					PurchaseResult wallpaperBase = (PurchaseResult) res
							.getData();
					// Status 1 or code 103 counts as bought and starts the download request. Any
					// other result builds a failure dialog with the balance, and code 100 switches
					// its title to the not-enough-coins text.
					if (wallpaperBase != null
							&& (wallpaperBase.getStatus() == 1 || wallpaperBase
									.getCode() == 103)) {
						showToastRes(R.string.global_buy_success_start_download);
						isPurchased = true; // 购买成功,
						startPaidDownload();
					} else if (wallpaperBase != null) {
						actionState = STATE_DOWN_NOT_EXIST;
						String txt = getString(R.string.global_buy_failure);
						if (wallpaperBase != null
								&& wallpaperBase.getCode() == 100) {
							txt = getString(R.string.global_coins_not_enough);
						}
						String msg = getString(
								R.string.wallpaper_order_full,
								paperInfo.getName(),
								paperInfo.getPrice(),
								wallpaperBase.getBalance());
						new WpDialog.WpDialogBuilder(this)
								.setTitle(txt).setCancelable(false).setMessage(msg)
								.setPositiveButton(R.string.global_get_coins,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (userCenter != null) {
													userCenter.openUserCenter(PaperDetailActivity.this,
															4);
												}
												dialog.dismiss();
											}
										}).setNegativeButton(R.string.global_next, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
								})
								.show();
					}
				}
				break;
			case 67:
				if (ApiResponseUtils.isSuccess(res) && res.getData() != null) {
					String data = res.getData().toString();
					// Splits at the first '+': "a+b" shows "a" and "+b", keeping the plus in the
					// second part. Control then falls into default, which only breaks.
					if (!TextUtils.isEmpty(data) && data.indexOf("+") >= 0) {
						DialogHelper.showDialog(this,
								data.substring(0, data.indexOf("+")),
								data.substring(data.indexOf("+")));
					}
				}
			default:
				break;
		}
		// The base class sees every result after the cases above, including ids this method does
		// not handle.
		super.onLineResult(rid, errorNo, res);
	}

}
