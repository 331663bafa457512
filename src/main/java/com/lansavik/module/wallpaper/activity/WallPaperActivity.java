/*
 * The top-level wallpaper store screen, with five pages: local, hot free, hot paid, newest and
 * categories, all fed the launch extras. A type extra of 123 switches the title, the phone-image
 * menu action and the download list to the keyguard variant; any other value takes the normal
 * wallpaper path. isSupported must find extras, which setupViews then reads. onCreate records a
 * store-entry statistic with the stored referrer. Phone images for keyguard come from
 * ImageChooser, whose results are routed back through onActivityResult.
 */
package com.lansavik.module.wallpaper.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.appstore.R;
import com.lansavik.module.wallpaper.fragment.HotChargedPaperFragment;
import com.lansavik.module.wallpaper.fragment.HotFreePaperFragment;
import com.lansavik.module.wallpaper.fragment.LocalPaperFragment;
import com.lansavik.module.wallpaper.fragment.NewPaperFragment;
import com.lansavik.module.wallpaper.fragment.PaperCategoryListFragment;
import com.lansavik.module.wallpaper.helper.WallpaperSetter;
import com.lansavik.modules.download.DownloadModule;
import com.lansavik.modules.imagechoose.ChosenImage;
import com.lansavik.modules.imagechoose.ImageChooser;
import com.lansavik.shua.sta.Statistics;

import java.io.File;

/**
 * 壁纸应用列表界面
 *
 */
public class WallPaperActivity extends BaseWpPagerActivity {

	/**
	 * 122 is the default, non-keyguard type; 123 selects the keyguard behaviour in every branch
	 * below.
	 */
	private int type = 122;

	@Bind(value = "download")
	private DownloadModule downloadManager;

	ImageChooser imageChooser;
	private Bundle extras;

	public WallPaperActivity(){
		 // The chooser is looked up when the activity object is constructed, unlike
		 // downloadManager, which ServiceLocator.inject fills in during onCreate.
		 imageChooser = ServiceLocator.getModule("ImageChoose", ImageChooser.class);
	}

	@Override
	protected boolean isSupported() {


		if(getIntent() != null){
			extras = getIntent().getExtras();
		}

		// setupViews reads extras without a null check and relies on this test.
		return extras != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ServiceLocator.inject(this);

		showNetworkErrorDialog(getString(R.string.global_net_error));

		// wp 进入商店打点
		String referrer = Statistics.getInstance().getString("other_wallpapers");
		StatsTracker.getInstance().onWallpaperStoreEnter(referrer);
	}

	@Override
	protected void setupViews() {
		super.setupViews();

		if(!extras.containsKey("type")){
			finish();
		}

		type = extras.getInt("type", 122);

		if(type == 123){
			setTitle(R.string.wallpaper_module_keyguard);
		}else{
			setTitle(R.string.wallpaper_module_name);
		}

		setPagerLayoutEnabled(false);

		addPage(R.string.global_category_local, new LocalPaperFragment(), extras);
		addPage(R.string.global_category_hot_free, new HotFreePaperFragment(), extras);
		addPage(R.string.global_category_hot_pay, new HotChargedPaperFragment(), extras);
		addPage(R.string.global_category_newest, new NewPaperFragment(), extras);
		addPage(R.string.global_category, new PaperCategoryListFragment(), extras);
	}

	@Override
	public boolean onCreateWpMenu(WpMenu wpMenu, WpMenuInflater wpMenuInflater) {
		wpMenuInflater.inflate(R.menu.menu_paper_list, wpMenu);
		return super.onCreateWpMenu(wpMenu, wpMenuInflater);
	}

	@Override
	public boolean onWpItemSelected(WpMenuItem wpMenuItem) {
		int itemId = wpMenuItem.getItemId();
		if (itemId == R.id.menu_local_phone) {
			if(type == 123){
				// Keyguard images are picked inside the app, resized to 480 by 800, and applied
				// through setWallpaperFromImage; other types open the system wallpaper picker
				// instead.
				imageChooser.choose(hostActivity).resize(480, 800).subscribe(new ResultSubscriber() {
					@Override
					public void onNext(Object o) {
						onImageChosen((ChosenImage) o);
					}

					public void onImageChosen(ChosenImage image){
						setWallpaperFromImage(image);
					}
				});
			}else{
				try {
					startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
				} catch (Exception e) {
					e.printStackTrace();
					showToastRes(R.string.wallpaper_can_not_open_phone_paper);
				}
			}

		} else if (itemId == R.id.menu_download_manager){
			// Does nothing when no download module was bound under "download".
			if(downloadManager != null){
				if(type == 123){
					downloadManager.showKeyguardDownloads(hostActivity);
				}else{
					downloadManager.showWallpaperDownloads(hostActivity);
				}
			}
		}

		return super.onWpItemSelected(wpMenuItem);
	}

	public void setWallpaperFromImage(ChosenImage image){
		if(image != null){
			String imagePath = image.getPath();
			Uri imageUri;

			if(imagePath.startsWith("file://") || imagePath.startsWith("content://")){
				imageUri = Uri.parse(imagePath);
			}else{
				imageUri =  Uri.fromFile(new File(imagePath));
			}

			WallpaperSetter setter = new WallpaperSetter(this);
			setter.applyImage(imageUri.toString());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is handed to the chooser, which started the pick in onWpItemSelected.
		if(imageChooser != null){
			imageChooser.onActivityResult(requestCode, resultCode, data);
		}
	}
}
