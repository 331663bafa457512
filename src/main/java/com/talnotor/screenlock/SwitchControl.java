/*
 * Runs the lock screen's pull-down switch panel. It finds the views in a given layout and draws
 * their icons from BitmapCache. Taps on the quick-toggle icons change airplane mode, Wi-Fi,
 * Bluetooth, auto-rotate or the flashlight, and the tapped icon is then redrawn to match. A
 * pre-draw listener measures the sliding panel once and scrolls it so only its top strip shows,
 * and initSwitch restores that position. The brightness seek bar writes each change through
 * SwitchUtil, and openApp resolves launch intents for a package through DBHelper and starts the
 * first one that validates.
 */
package com.talnotor.screenlock;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.db.DBHelper;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.util.SwitchLED;
import com.lx.launcher.util.SwitchUtil;
import com.lx.launcher.view.MyViewPager;

import java.net.URISyntaxException;

/**
 * Acts as the click listener for the toggle and app icons that setupViews registers, and tells
 * them apart by view id.
 */
public class SwitchControl implements View.OnClickListener {
	private WPLockAct mAct;
	UnlockView mUnlockView;
	private SlideLinearLayout mLlSwitch;
	private ImageView mIvPlane, mIvWifi, mIvBluetooth, mIvNodisturb,
			mIvOrientation, mIvLowlight, mIvHighlight, mIvPre, mIvPlay,
			mIvNext, mIvLowvol, mIvHighvol, mIvFlashlight, mIvTimer,
			mIvCalculator, mIvCamera;
	private TextView mTvTime, mTvTotalTime;
	private SeekBar mSbLight, mSbMusic, mSbVolume;
	private PackageManager pm;
	private WifiManager mWifiManager;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Makes the pre-draw listener measure and scroll only once; the listener stays registered and
	 * runs before every frame.
	 */
	private boolean mHasMeasured;
	MyViewPager mViewPager;
	/**
	 * Filled by the pre-draw listener. append is the bottom padding of the panel's second child,
	 * showHeight is the height of rl_top, and mHeight is the summed measured height of the panel's
	 * first two children.
	 */
	int append, showHeight, mHeight;
	ImageView mIvSlideDown, mIvCameraSlide;
	private SurfaceView mSvLight;
	private SwitchLED mLed;
	/**
	 * Last value given to setSlideStatus: 1 selects the dark slide icon, 2 the slide-down icon,
	 * and any other value the light one.
	 */
	private int mStatus;
	private Context mContext;

	public SwitchControl(WPLockAct act, View layout, MyViewPager viewPager) {
		mAct = act;
		mContext = act;
		mViewPager = viewPager;
		mWifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		pm = mContext.getPackageManager();
		// Must run after the Wi-Fi and Bluetooth handles are set, because setupViews calls
		// setImage, which reads their live state.
		setupViews(layout);
	}

	public void onStop() {
		mUnlockView.setToLeft();
	}

	/**
	 * Puts the panel back in its collapsed, ready state. When isScroll is true it also jumps the
	 * scroll back to the measured resting offset.
	 */
	public void initSwitch(boolean isScroll) {
		mUnlockView.setVisibility(View.VISIBLE);
		mIvCameraSlide.setVisibility(View.VISIBLE);
		// A color of 0 is fully transparent, which clears any background set on the panel's first
		// child.
		mLlSwitch.getChildAt(0).setBackgroundColor(0);
		if (isScroll) {
			// Stops any scroll the layout's scroller is still running, so that scroll cannot move
			// the panel after the jump.
			mLlSwitch.mScroller.abortAnimation();
			// Shifts the content down by mHeight - showHeight. For example, 800 and 120 give
			// scrollTo(0, -680).
			mLlSwitch.scrollTo(0, -mHeight + showHeight);
		}
		mViewPager.setEnabled(true);
		setSlideStatus(0);
	}

	public void setSlideStatus(int status) {
		mStatus = status;
		// Java matches the case labels before default whatever their order, so 0 and any value
		// other than 1 or 2 fall to the light icon.
		switch (status) {
		default:
			mIvSlideDown.setImageBitmap(BitmapCache.getBitmapResource(mContext,
					"WPLockAct", R.drawable.ios_slide_light, 70, 18, 0));
			break;
		case 1:
			mIvSlideDown.setImageBitmap(BitmapCache.getBitmapResource(mContext,
					"WPLockAct", R.drawable.ios_slide_dark, 70, 18, 0));
			break;
		case 2:
			mIvSlideDown.setImageBitmap(BitmapCache.getBitmapResource(mContext,
					"WPLockAct", R.drawable.ico_slide_down, 60, 18, 0));
			break;
		}
	}

	public int getSlideStatus() {
		return mStatus;
	}

	/**
	 * Loads the fixed icons first. It then calls the state-dependent setters, and the -1 passed to
	 * setWifi and setBluetooth makes them read the live radio state instead of a requested one.
	 */
	public void setImage() {
		mIvCameraSlide.setImageBitmap(BitmapCache.getBitmapResource(mContext,
				"WPLockAct", R.drawable.ico_lock_screen_camera, 62, 51, 0));
		mIvLowlight.setImageBitmap(BitmapCache.getBitmapResource(mContext,
				"WPLockAct", R.drawable.ico_lowlight_nor, 50, 50, 0));
		mIvHighlight.setImageBitmap(BitmapCache.getBitmapResource(mContext,
				"WPLockAct", R.drawable.ico_highlight_nor, 50, 50, 0));
		mIvPre.setImageBitmap(BitmapCache.getBitmapResource(mContext,
				"WPLockAct", R.drawable.ico_pre_nor, 64, 39, 0));
		mIvPlay.setImageBitmap(BitmapCache.getBitmapResource(mContext,
				"WPLockAct", R.drawable.ico_play_nor, 39, 47, 0));
		mIvNext.setImageBitmap(BitmapCache.getBitmapResource(mContext,
				"WPLockAct", R.drawable.ico_next_nor, 64, 39, 0));
		mIvLowvol.setImageBitmap(BitmapCache.getBitmapResource(mContext,
				"WPLockAct", R.drawable.ico_lowvol_nor, 18, 30, 0));
		mIvHighvol.setImageBitmap(BitmapCache.getBitmapResource(mContext,
				"WPLockAct", R.drawable.ico_highvol_nor, 32, 30, 0));
		mIvTimer.setImageBitmap(BitmapCache.getBitmapResource(mContext,
				"WPLockAct", R.drawable.ico_timer_nor, 135, 135, 0));
		mIvCalculator.setImageBitmap(BitmapCache.getBitmapResource(mContext,
				"WPLockAct", R.drawable.ico_calculator_nor, 135, 135, 0));
		mIvCamera.setImageBitmap(BitmapCache.getBitmapResource(mContext,
				"WPLockAct", R.drawable.ico_camera_nor, 135, 135, 0));
		setAirplane();
		setWifi(-1);
		setBluetooth(-1);
		setOrientation();
		setFlashlight();
	}

	public void setColor(int color) {
		mUnlockView.setTextColor(color);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_plane:
			SwitchUtil.setAirplaneMode(mContext);
			setAirplane();
			break;
		case R.id.iv_wifi:
			// Keeps the requested state instead of reading it back, because setWifiEnabled returns
			// before the radio has switched and isWifiEnabled could still report the old state.
			int wifi = 0;
			if (mWifiManager.isWifiEnabled()) {
				mWifiManager.setWifiEnabled(false);
			} else {
				wifi = 1;
				mWifiManager.setWifiEnabled(true);
			}
			setWifi(wifi);
			break;
		case R.id.iv_bluetooth:
			// Same pattern as Wi-Fi: enable and disable return before the adapter changes state,
			// so the icon follows the requested value.
			int bluetooth = 0;
			if (mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.disable();
			} else {
				bluetooth = 1;
				mBluetoothAdapter.enable();
			}
			setBluetooth(bluetooth);
			break;
		case R.id.iv_orientation:
			SwitchUtil.setAutoRotate(mContext);
			setOrientation();
			break;
		case R.id.iv_flashlight:
			// The LED's own isClose state picks the call, and setFlashlight reads isClose again
			// afterward to choose the icon.
			if (mLed.isClose()) {
				mLed.setLight(false);
			} else {
				mLed.setLight(true);
			}
			setFlashlight();
			break;
		case R.id.iv_timer:
			// Each app button passes only a package name with an empty class, and openApp does the
			// lookup.
			openApp("com.android.deskclock", "");
			break;
		case R.id.iv_calculator:
			openApp("com.android.calculator2", "");
			break;
		case R.id.iv_camera:
			openApp("com.android.camera", "");
			break;
		default:
			break;
		}
	}

	private void setupViews(View layout) {
		mUnlockView = (UnlockView) layout.findViewById(R.id.tv_unlock);
		mLlSwitch = (SlideLinearLayout) layout.findViewById(R.id.ll_switch);
		mLlSwitch.setValue(this);
		ViewTreeObserver vto = mLlSwitch.getViewTreeObserver();
		// Needs the measured sizes, which only exist after layout, so the first pass before
		// drawing does the measuring.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!mHasMeasured) {
					append = mLlSwitch.getChildAt(1).getPaddingBottom();
					showHeight = layout.findViewById(R.id.rl_top).getHeight();
					mHeight = mLlSwitch.getChildAt(0).getMeasuredHeight()
							+ mLlSwitch.getChildAt(1).getMeasuredHeight();
					// Same resting offset that initSwitch restores, applied here before the first
					// frame is drawn.
					mLlSwitch.scrollTo(0, -mHeight + showHeight);
					mHasMeasured = true;
				}
				// Returning true lets the current draw go ahead.
				return true;
			}
		});

		mIvSlideDown = (ImageView) layout.findViewById(R.id.iv_slide_down);
		mIvCameraSlide = (ImageView) layout.findViewById(R.id.iv_camera_slide);

		mIvPlane = (ImageView) layout.findViewById(R.id.iv_plane);
		mIvWifi = (ImageView) layout.findViewById(R.id.iv_wifi);
		mIvBluetooth = (ImageView) layout.findViewById(R.id.iv_bluetooth);
		mIvNodisturb = (ImageView) layout.findViewById(R.id.iv_nodisturb);
		mIvOrientation = (ImageView) layout.findViewById(R.id.iv_orientation);
		mIvLowlight = (ImageView) layout.findViewById(R.id.iv_lowlight);
		mIvHighlight = (ImageView) layout.findViewById(R.id.iv_highlight);
		mIvPre = (ImageView) layout.findViewById(R.id.iv_pre);
		mIvPlay = (ImageView) layout.findViewById(R.id.iv_play);
		mIvNext = (ImageView) layout.findViewById(R.id.iv_next);
		mIvLowvol = (ImageView) layout.findViewById(R.id.iv_lowvol);
		mIvHighvol = (ImageView) layout.findViewById(R.id.iv_highvol);
		mIvFlashlight = (ImageView) layout.findViewById(R.id.iv_flashlight);
		mIvTimer = (ImageView) layout.findViewById(R.id.iv_timer);
		mIvCalculator = (ImageView) layout.findViewById(R.id.iv_calculator);
		mIvCamera = (ImageView) layout.findViewById(R.id.iv_camera);

		mTvTime = (TextView) layout.findViewById(R.id.tv_time);
		mTvTotalTime = (TextView) layout.findViewById(R.id.tv_total_time);

		mSbLight = (SeekBar) layout.findViewById(R.id.sb_light);
		mSbMusic = (SeekBar) layout.findViewById(R.id.sb_music);
		mSbVolume = (SeekBar) layout.findViewById(R.id.sb_volume);

		mSvLight = (SurfaceView) layout.findViewById(R.id.light_sv);
		mLed = new SwitchLED(null, mSvLight);

		mUnlockView.setValue(mContext.getString(R.string.slide_to_unlock));
		setSlideStatus(0);
		setImage();
		// Runs before the listener below is attached, so filling in the current brightness does
		// not write it back.
		mSbLight.setProgress(SwitchUtil.getBrightness(mContext));
		mTvTime.setText("00:00");
		mTvTotalTime.setText("00:00");

		mIvPlane.setOnClickListener(this);
		mIvWifi.setOnClickListener(this);
		mIvBluetooth.setOnClickListener(this);
		mIvNodisturb.setOnClickListener(this);
		mIvOrientation.setOnClickListener(this);
		mIvFlashlight.setOnClickListener(this);
		mIvTimer.setOnClickListener(this);
		mIvCalculator.setOnClickListener(this);
		mIvCamera.setOnClickListener(this);
		mSbLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Fires for every progress change once registered, whether or not fromUser is set,
				// and passes the activity, not the plain context.
				SwitchUtil.setBrightness(mAct, progress);
			}
		});
	}

	private void setAirplane() {
		if (SwitchUtil.isAirplaneMode(mContext)) {
			mIvPlane.setImageBitmap(BitmapCache.getBitmapResource(mContext,
					"WPLockAct", R.drawable.ico_plane_foc, 108, 108, 0));
		} else {
			mIvPlane.setImageBitmap(BitmapCache.getBitmapResource(mContext,
					"WPLockAct", R.drawable.ico_plane_nor, 108, 108, 0));
		}
	}

	private void setWifi(int wifi) {
		// -1 reads the live state, 1 forces the on icon, and 0 or any other value forces the off
		// icon. For example, setWifi(0) shows the off icon even while Wi-Fi is still switching
		// off.
		if ((wifi == -1 && mWifiManager.isWifiEnabled()) || wifi == 1) {
			mIvWifi.setImageBitmap(BitmapCache.getBitmapResource(mContext,
					"WPLockAct", R.drawable.ico_wifi_foc, 108, 108, 0));
		} else {
			mIvWifi.setImageBitmap(BitmapCache.getBitmapResource(mContext,
					"WPLockAct", R.drawable.ico_wifi_nor, 108, 108, 0));
		}
	}

	private void setBluetooth(int bluetooth) {
		// Same three-way rule as setWifi, applied to the Bluetooth adapter.
		if ((bluetooth == -1 && mBluetoothAdapter.isEnabled())
				|| bluetooth == 1) {
			mIvBluetooth.setImageBitmap(BitmapCache.getBitmapResource(mContext,
					"WPLockAct", R.drawable.ico_bluetooth_foc, 108, 108, 0));
		} else {
			mIvBluetooth.setImageBitmap(BitmapCache.getBitmapResource(mContext,
					"WPLockAct", R.drawable.ico_bluetooth_nor, 108, 108, 0));
		}
	}

	private void setOrientation() {
		if (SwitchUtil.isAutoRotate(mContext)) {
			mIvOrientation.setImageBitmap(BitmapCache.getBitmapResource(
					mContext, "WPLockAct", R.drawable.ico_orientation_foc,
					108, 108, 0));
		} else {
			mIvOrientation.setImageBitmap(BitmapCache.getBitmapResource(
					mContext, "WPLockAct", R.drawable.ico_orientation_nor,
					108, 108, 0));
		}
	}

	private void setFlashlight() {
		// Only the LED's isClose state decides the icon: closed shows the normal icon, otherwise
		// the focused one.
		if (mLed.isClose()) {
			mIvFlashlight.setImageBitmap(BitmapCache.getBitmapResource(
					mContext, "WPLockAct", R.drawable.ico_flashlight_nor,
					135, 135, 0));
		} else {
			mIvFlashlight.setImageBitmap(BitmapCache.getBitmapResource(
					mContext, "WPLockAct", R.drawable.ico_flashlight_foc,
					135, 135, 0));
		}
	}

	// 启动外部apk
	public void openApp(String pkg, String cls) {
		Intent in = new Intent();
		// Gets candidate intent URI strings for the package. A null or empty result returns
		// without doing anything.
		String[] intents = DBHelper.getResFromPackage(pkg, cls,
				mContext.getResources());
		if (intents == null || intents.length == 0) {
			return;
		}
		for (String intentStr : intents) {
			if (TextUtils.isEmpty(intentStr))
				continue;
			try {
				in = Intent.parseUri(intentStr, 0);
				if (in.getComponent() != null) {
					in.setAction(Intent.ACTION_MAIN);
					in.addCategory(Intent.CATEGORY_LAUNCHER);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			} catch (URISyntaxException e) {
				// A malformed URI string is skipped and the next candidate is tried.
				continue;
			}
			// Only intents that pass the package manager check are started.
			if (DBHelper.isValidateIntent(pm, in)) {
				try {
					mContext.startActivity(in);
					// After a launch, the static lock activity instance, when present, gets
					// managerViews(false, true).
					if(WPLockAct.INSTANCE != null){
						WPLockAct.INSTANCE.managerViews(false, true);
					}
				} catch (Exception e) {

				}
				// Leaves the loop after the first intent that validates, even if startActivity
				// threw, so later candidates are not tried.
				break;
			}
		}
	}
}
