/*
 * Builds the lock-screen settings page: initView injects the wallpaper and lock-screen modules,
 * registers a preference binder on "settings"/"lock_wall_paper", wires each row to its listener,
 * then fills the rows from the module's current config. Injection must come first, because
 * refreshState reads lockScreenService. When a chooser returns OK, the picked name and value are
 * written into a copy of the config, saved through the module and adopted as the new current
 * config. The binder registered in initView is unregistered in onDestroy.
 */
package com.lansavik.module.configure.fragment;

import android.app.Activity;
import android.content.Intent;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.view.CompoundSwitcher;
import com.lansavik.baseui.view.CompoundText;
import com.lansavik.inject.core.Injector;
import com.lansavik.inject.core.NamedInject;
import com.lansavik.module.configure.R;
import com.lansavik.modules.lockscreen.LockScreenModule;
import com.lansavik.modules.lockscreen.model.LockScreenConfig;
import com.lansavik.modules.wallpaper.WallpaperModule;

public class LockScreenFragment extends BaseWpFragment {

	private CompoundSwitcher lockSwitcher;
	private CompoundText styleText;
	private CompoundSwitcher bindMessageSwitcher;
	@NamedInject("wallpaper")
    WallpaperModule wallpaperConfig;
	
	CompoundText wallpaperText;
	private CompoundText soundText;
	private CompoundText unlockSoundText;
	
	@NamedInject("lockscreen")
	LockScreenModule lockScreenService;
	/**
	 * Latest config read from or saved to the module; it stays null while no module is injected
	 * and no result has arrived.
	 */
	LockScreenConfig lockConfig;
	
	PreferenceBinder preferenceBinder;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_lockscreen;
	}

	@Override
	protected void initView() {
		Injector.inject(this, LockScreenFragment.class);
		preferenceBinder = new PreferenceBinder(this, getWpActivity(), 
				"settings", "lock_wall_paper");
		// Paired with unregister() in onDestroy.
		preferenceBinder.register();
		lockSwitcher = (CompoundSwitcher) findView(R.id.lock_screen_switcher);
		lockSwitcher.setOnCheckedChangeListener(new LockSwitchListener(this));
		styleText = (CompoundText) findView(R.id.lock_screen_style);
		// Placeholder text, replaced by refreshState when a config is available.
		styleText.setTips("已选择样式一");
		styleText.setOnClickListener(new LockStyleClickListener(this));

		bindMessageSwitcher = (CompoundSwitcher) findView(R.id.lock_screen_bind_message);
		bindMessageSwitcher.setOnCheckedChangeListener(new BindMessageSwitchListener(this));
		
		wallpaperText = (CompoundText) findView(R.id.lock_screen_wallpaper);
		wallpaperText.setOnClickListener(new LockWallpaperClickListener(this));
		
		soundText = (CompoundText) findView(R.id.lock_screen_sound);
		soundText.setOnClickListener(new LockSoundClickListener(this));
		
		unlockSoundText = (CompoundText) findView(R.id.unlock_screen_sound);
		unlockSoundText.setOnClickListener(new UnlockSoundClickListener(this));

		refreshState();
	}

	private void refreshState(){
		// Without the module, lockConfig keeps its previous value, and the rows keep layout
		// defaults if that value is null.
		if(lockScreenService!=null){
			lockConfig = lockScreenService.getConfig();
		}
		
		if(lockConfig!=null){
			lockSwitcher.setChecked(lockConfig.enabled);
			styleText.setTips(lockConfig.styleName);
			wallpaperText.setTips(lockConfig.wallpaperName);
			soundText.setTips(lockConfig.lockSoundName);
			unlockSoundText.setTips(lockConfig.unlockSoundName);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			// Changes go into a copy, so lockConfig is replaced only after the save call.
			LockScreenConfig tempConfig = new LockScreenConfig();
			tempConfig.copyFrom(lockConfig);
			// The name becomes the row's tip; both name and value are stored in the config.
			String name = data.getStringExtra("extra_choose_name");
			String value = data.getStringExtra("extra_choose_value");
			Logger.getDebug().log(name + " . " + value);
			// Any other OK request code still copies and saves the config unchanged.
			if(requestCode==1){//Choose SOUND
				soundText.setTips(name);
				tempConfig.lockSoundName=name;
				tempConfig.lockSoundValue=value;
			}else if(requestCode==2){//Choose Unlock SOUND
				unlockSoundText.setTips(name);
				tempConfig.unlockSoundName=name;
				tempConfig.unlockSoundValue=value;
			}
			if(lockScreenService!=null){
				lockScreenService.saveConfig(tempConfig);
			}
			// Adopted even when no module is present, keeping the rows and lockConfig in step with
			// each other.
			lockConfig = tempConfig;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		preferenceBinder.unregister();
	}
}
