package com.lansavik.module.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.module.lockscreen.util.DisplayUtils;
import com.lansavik.baseui.view.headsup.HeadsUpManager;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.wp8.WpTextView;
import com.lansavik.general.bitmap.BitmapBlurrer;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.common.log.Logger;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.configure.R;
import com.lansavik.module.lock.core.LockManager;
import com.lansavik.module.lock.core.Vibrator;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.intruder.IntruderCapture;
import com.lansavik.modules.lock.callback.LockHandler;
import com.lansavik.modules.lock.callback.LockCallback2;
import com.lansavik.modules.lock.LockUiConfig;
import com.lansavik.modules.recommend.RecommendModule;

import java.util.ArrayList;
import java.util.List;

public class NumLockActivity extends BaseWpActivity {

	private TextView hintView; // 提醒的Text
	private View lightsLayout; // 存储4个灯布局
	private ImageView firstLight; // 第1个灯
	private ImageView secondLight; // 第2个灯
	private ImageView thirdLight; // 第3个灯
	private ImageView fourthLight; // 第4个灯
	private WpTextView forgotView; // 遗忘密码按钮
	private boolean inputEnabled = true; // 输入是否允许
	private StringBuffer inputBuffer = new StringBuffer(4); // 数字输入缓存
	private String firstInput;
	private boolean confirming; // 是否正在输入第二遍以进行确认，此时第一遍输入保存在firstInput中
	private int keypadStyle;// 面板类型
	private int lockAction;
	private Target backgroundTarget;

	private LockUiConfig uiConfig;
	private ArrayList<LockCallback2> interceptors;
	private ArrayList<LockHandler> stateListeners;

	@Bind(name = "recommend")
	private RecommendModule recommendModule;
	@Bind(name = "configure")
	private LockConfig config;
	@Bind(name = "intruder")
	private IntruderCapture intruderModule;

	private int themeColor;

	@Override
	protected boolean isSupported() {

		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("uiConfig")) {
			uiConfig = (LockUiConfig) intent.getSerializableExtra("uiConfig");
			if (uiConfig != null) {

				setHeadsUpVisible(true);
				setWpLayoutEnabled(false);

				final String background = uiConfig.background;
				if (!TextUtils.isEmpty(background)) {
					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					backgroundTarget = new Target() {

						@Override
						public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom details) {
							Bitmap blurBitmap = blurBitmap(bitmap, 10);
							BitmapDrawable bitmapDrawable = new BitmapDrawable(
									getResources(), blurBitmap);
							getWindow().setBackgroundDrawable(bitmapDrawable);
						}

						@Override
						public void onBitmapFailed(Drawable errorDrawable) {

						}

						@Override
						public void onPrepareLoad(Drawable placeHolderDrawable) {

						}
					};
					Picasso.with(hostActivity)
							.load(background)
							.resize(metrics.widthPixels, metrics.heightPixels)
							.into(backgroundTarget);
				}

			}
		}

		return true;
	}

	private Bitmap blurBitmap(Bitmap bitmap, int radius) {
		return new BitmapBlurrer(bitmap).blur(radius);
	}

	private void setHeadsUpVisible(boolean visible) {
		HeadsUpManager manager = HeadsUpManager.getInstance(getApplication());
		manager.setEnabled(visible);
	}

	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		if (uiConfig == null)
			setTitle(R.string.lock_safety_protection);
	}

	@Override
	protected void setupViews() {
		ServiceLocator.inject(this);

		stateListeners = LockManager.getInstance().getLockHandlers();
		interceptors = LockManager.getInstance().getLockCallbacks();
		if (!checkLockAction()) {
			this.finish();
		}
		LockManager.getInstance().attach(this);
		setContentView(R.layout.layout_num_lock_style);
		hintView = (TextView) findViewById(R.id.lock_text_input_hint);

		lightsLayout = findViewById(R.id.lock_lights_layout);

		firstLight = (ImageView) findViewById(R.id.lock_iv_light1);
		secondLight = (ImageView) findViewById(R.id.lock_iv_light2);
		thirdLight = (ImageView) findViewById(R.id.lock_iv_light3);
		fourthLight = (ImageView) findViewById(R.id.lock_iv_light4);
		forgotView = (WpTextView) findViewById(R.id.wptextview_forget);

		// 没有设置密码保护时隐藏忘记密码按钮
		if (config == null || !config.isProtectionSet()) {
			forgotView.setVisibility(View.INVISIBLE);
		}

		if (lockAction == 0) { // 设置密码
			forgotView.setVisibility(View.INVISIBLE);
			keypadStyle = LockManager.pendingLockStyle;

			showHint(R.string.lock_click_for_input_password);

		} else if (lockAction == 1) { // 验证旧密码
			keypadStyle = LockManager.getInstance().getLockStyle(this); // 告诉键盘风格
			showHint(R.string.lock_click_for_input_old_password);
		} else if (lockAction == 2) { // 输入新密码
			forgotView.setVisibility(View.INVISIBLE);
			keypadStyle = LockManager.pendingLockStyle;
			showHint(R.string.lock_click_for_input_new_password);

		} else if (lockAction == 3) { // 校验密码
			keypadStyle = LockManager.getInstance().getLockStyle(this);
			showHint(R.string.lock_click_for_input_password);
		}

		forgotView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (config != null) {
					String message = config.getForgetPasswordMessage();
					if (TextUtils.isEmpty(message)) {
						startActivity(new Intent(getBaseContext(),
								ResetPasswordActivity.class));
					} else {
						// 显示不能重设的原因
						showErrorText(message);
					}
				}
			}
		});
		// 设置灯的主题
		themeColor = ColorUtils.getInstance().getForegroundColor();
		setLightColor(themeColor);
		// 灯亮暗依照输入情况
		setLightsSelected(false, false, false, false);

		final GridView gridView = (GridView) findViewById(R.id.lock_grid_view);
		if (keypadStyle == 11) { // wp8风格
			gridView.setAdapter(new KeypadAdapter(this,
					R.layout.layout_wp8_num_style_item, createKeypadItems()));
			gridView.setVerticalSpacing(DisplayUtils.dpToPx(this, 16.0F));
		} else if (keypadStyle == 13) { // IOS风格
			gridView.setAdapter(new KeypadAdapter(this,
					R.layout.layout_ios_num_style_item, createKeypadItems()));
			gridView.setVerticalSpacing(DisplayUtils.dpToPx(this, getResources()
					.getInteger(R.integer.lock_grid_vertical_space)));
		} else {
			finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (lockAction == 1) {
				for (int i = 0; i < stateListeners.size(); i++) {
					stateListeners.get(i).onCancel();
				}
			} else if (lockAction == 3) {

				if (interceptors.size() == 0) {
					return super.onKeyDown(keyCode, event);
				}

				boolean result = true;
				for (int i = 0; i < interceptors.size(); i++) {
					LockCallback2 interceptor = interceptors.get(i);
					result = interceptor.isBackAllowed() && result;
					interceptor.onLockResult(2); // 取消
				}

				if (!result) {
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LockManager.getInstance().detach(this);
	}

	/**
	 * 校验上一次的LockAction是否合法。
	 */
	private boolean checkLockAction() {
		boolean result = false;
		lockAction = getIntent().getIntExtra("lock_action", -1);

		if (lockAction == 3
				|| lockAction == 2
				|| lockAction == 0
				|| lockAction == 1) {

			if (lockAction == 1
					&& !LockManager.getInstance().hasPassword(this)) {

			} else if (lockAction == 3
					&& !LockManager.getInstance().hasPassword(this)) {

			} else {
				result = true;
			}
		} else {
			Logger.getDefault()
					.error("You must set your action to intent for start NumLockActivity");
		}
		return result;
	}

	private List<String> createKeypadItems() {
		List<String> list = new ArrayList<String>();

		for (int i = 1; i < 10; i++) {
			list.add(i + "");
		}

		list.add("back"); // 返回
		list.add("0");
		list.add("del"); // 删除

		return list;
	}

	private void showHint(int resId) {
		if (hintView != null) {
			hintView.setTextColor(Color.WHITE);
			hintView.setText(resId);
		}
	}

	private void showHintText(String text) {
		if (hintView != null) {
			hintView.setTextColor(Color.WHITE);
			hintView.setText(text);
		}
	}

	private void showErrorText(String text) {
		if (hintView != null) {
			hintView.setTextColor(Color.RED);
			hintView.setText(text);
		}
	}

	/**
	 * 方法描述： 设置灯的颜色
	 */
	private void setLightColor(int color) {

		if (firstLight == null || secondLight == null || thirdLight == null
				|| fourthLight == null) {
			return;
		}

		if (color == Color.WHITE) {
			firstLight.setBackgroundResource(R.drawable.selector_num_lock_light_b);
			secondLight
					.setBackgroundResource(R.drawable.selector_num_lock_light_b);
			thirdLight
					.setBackgroundResource(R.drawable.selector_num_lock_light_b);
			fourthLight
					.setBackgroundResource(R.drawable.selector_num_lock_light_b);
		} else if (color == Color.BLACK) {
			firstLight.setBackgroundResource(R.drawable.selector_num_lock_light_w);
			secondLight
					.setBackgroundResource(R.drawable.selector_num_lock_light_w);
			thirdLight
					.setBackgroundResource(R.drawable.selector_num_lock_light_w);
			fourthLight
					.setBackgroundResource(R.drawable.selector_num_lock_light_w);
		}
	}

	private void setLightsSelected(boolean first, boolean second,
			boolean third, boolean fourth) {

		if (firstLight == null || secondLight == null || thirdLight == null
				|| fourthLight == null) {
			return;
		}

		firstLight.setSelected(first);
		secondLight.setSelected(second);
		thirdLight.setSelected(third);
		fourthLight.setSelected(fourth);
	}

	private void appendDigit(String digit) {
		if (!inputEnabled) {
			return;
		}

		int inputLength = inputBuffer.length();

		if (inputLength < 4) {
			inputBuffer.append(digit);
			inputLength = inputBuffer.length();
		}

		if (inputLength == 1) {
			setLightsSelected(true, false, false, false);
			applyThemeToViews(firstLight);
		} else if (inputLength == 2) {
			setLightsSelected(true, true, false, false);
			applyThemeToViews(secondLight);
		} else if (inputLength == 3) {
			setLightsSelected(true, true, true, false);
			applyThemeToViews(thirdLight);
		} else if (inputLength == 4) {
			setLightsSelected(true, true, true, true);
			applyThemeToViews(fourthLight);

			inputEnabled = false;
		}

		if (inputLength == 4) {

			if (lockAction == 3) {

				if (isPasswordCorrect(inputBuffer.toString())) {

					for (int i = 0; i < interceptors.size(); i++) {
						LockCallback2 interceptor = interceptors.get(i);
						interceptor.onLockResult(0); // 解锁
					}

					// 输入正确的密码需要重置失败次数
					if (config != null) {
						config.resetFailCount();
					}

					finish();
				} else {

					// 密码错误
					showHint(R.string.lock_wrong_input);

					applyBackgroundThemeToViews(lightsLayout);
					Vibrator.vibrate(this, 350L);

					boolean result = false;
					for (int i = 0; i < interceptors.size(); i++) {
						LockCallback2 interceptor = interceptors.get(i);
						result = interceptor.onLockResult(1); // 输入错误
					}

					// 累加失败次数
					if (config != null && intruderModule != null) {
						config.increaseFailCount();
						if (config.isFailLimitReached()) {
							intruderModule.capture();
							// 达到一定条件需要立即重置
							config.resetFailCount();
						}
					}

					if (result) {
						finish();
					} else {
						inputEnabled = false;
						resetInput();
						hintView.postDelayed(promptPasswordTask, 500L);
					}
				}
			} else if (lockAction == 0
					|| lockAction == 2) {
				verifyConfirmation();
			} else if (lockAction == 1) {
				verifyOldPassword();
			}
		}
	}

	private void applyThemeToViews(View view) {
		if (view != null) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.zoom_in);
			animation.setFillAfter(true);
			view.startAnimation(animation);
		}
	}

	private void applyBackgroundThemeToViews(View view) {
		if (view != null) {
			view.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake_x));
		}
	}

	private void clearViewAnimation(View view) {
		if (view != null) {
			view.clearAnimation();
		}
	}

	Runnable promptPasswordTask = new Runnable() {
		public void run() {
			showHint(R.string.lock_click_for_input_password);
			inputEnabled = true;
		}
	};

	Runnable promptConfirmTask = new Runnable() {
		public void run() {
			showHint(R.string.lock_click_for_input_again);
			confirming = true;
			inputEnabled = true;
		}
	};

	Runnable promptRetypeTask = new Runnable() {
		public void run() {
			showHint(R.string.lock_click_for_input_again);
			inputEnabled = true;
		}
	};

	Runnable promptOldPasswordTask = new Runnable() {
		public void run() {
			showHint(R.string.lock_click_for_input_old_password);
			inputEnabled = true;
		}
	};

	private boolean isPasswordCorrect(String input) {
		if (TextUtils.isEmpty(input)) {
			return false;
		}

		return input.equals(LockManager.getInstance().getPassword(this));
	}

	@Override
	protected void onPause() {
		super.onPause();

		setHeadsUpVisible(false);
		if (isFinishing() || lockAction != 3) {
			return;
		}

		// 暂停时取消校验的处理当前未启用
		if (false) {
			for (int i = 0; i < interceptors.size(); i++) {
				LockCallback2 interceptor = interceptors.get(i);
				interceptor.onLockResult(2); // 取消
			}
			finish();
		}
	}

	Runnable unlockDoneTask = new Runnable() {
		public void run() {

			LockManager.getInstance().startLockAction(hostActivity, 2);

			resetInput();
			finish();
		}
	};

	/**
	 * 方法描述：验证二次输入
	 */
	private void verifyConfirmation() {
		if (!confirming) {
			inputEnabled = false;
			firstInput = inputBuffer.toString();
			resetInput();
			hintView.postDelayed(promptConfirmTask, 500L);
		} else {
			String secondInput = inputBuffer.toString();

			if (secondInput.equals(firstInput)) {
				if (recommendModule != null
						&& recommendModule.shouldRecommend("password",
								hostActivity)) {
					StatsTracker.getInstance().onEvent("onelocker", "show");
				}
				inputEnabled = false;
				showHint(R.string.lock_set_success);
				hintView.postDelayed(setPasswordDoneTask, 500L);
			} else {
				// 两次输入不一致
				inputEnabled = false;
				showHint(R.string.lock_two_inputs_inconsistent);

				applyBackgroundThemeToViews(lightsLayout);
				Vibrator.vibrate(this, 350L);

				resetInput();

				hintView.postDelayed(promptRetypeTask, 500L);
			}
		}
	}

	/**
	 * 方法描述：核查当前输入和已经存储的密码是否匹配
	 */
	private void verifyOldPassword() {

		String storedPassword = LockManager.getInstance().getPassword(this);
		firstInput = inputBuffer.toString();

		if (firstInput.equals(storedPassword)) {
			hintView.postDelayed(unlockDoneTask, 500L);
		} else {
			showHint(R.string.lock_wrong_input);
			resetInput();
			applyBackgroundThemeToViews(lightsLayout);
			Vibrator.vibrate(this, 350L);
			hintView.postDelayed(promptOldPasswordTask, 500L);
		}
	}

	private void resetInput() {
		inputBuffer = new StringBuffer(4);
		fourthLight.postDelayed(new Runnable() {
			public void run() {
				setLightsSelected(false, false, false, false);

				clearViewAnimation(firstLight);
				clearViewAnimation(secondLight);
				clearViewAnimation(thirdLight);
				clearViewAnimation(fourthLight);
			}
		}, 500L);
	}

	private void deleteDigit() {
		int inputLength = inputBuffer.length();

		if (inputLength == 0 || inputLength == 4) {
			return;
		}

		inputBuffer.deleteCharAt(inputBuffer.length() - 1);
		inputLength = inputBuffer.length();

		if (inputLength == 2) {
			setLightsSelected(true, true, false, false);
			clearViewAnimation(thirdLight);
		} else if (inputLength == 1) {
			setLightsSelected(true, false, false, false);
			clearViewAnimation(secondLight);
		} else if (inputLength == 0) {
			setLightsSelected(false, false, false, false);
			clearViewAnimation(firstLight);
		}
	}

	/**
	 * 方法描述：密码设置完毕
	 */
	Runnable setPasswordDoneTask = new Runnable() {
		public void run() {

			if (LockManager.pendingLockStyle > 0) {
				LockManager.getInstance().clearLock(hostActivity);
				LockManager.getInstance().saveLockStyle(NumLockActivity.this, LockManager.pendingLockStyle);
				LockManager.getInstance().savePassword(NumLockActivity.this, firstInput);
				LockManager.pendingLockStyle = -1;
			}

			for (int i = 0; i < stateListeners.size(); i++) {
				stateListeners.get(i).onCancelled();
			}

			if (lockAction == 0) {
				Intent intent = new Intent(NumLockActivity.this,
						PasswordProtectedActivity.class);
				intent.putExtra("send_password", inputBuffer.toString());
				startActivity(intent);
			}
			LockManager.getInstance().finishAll();
		}
	};

	Runnable clearHintTask = new Runnable() {
		public void run() {
			showHintText("");
		}
	};

	class KeypadAdapter extends ArrayAdapter<String> {

		private int layoutRes;

		KeypadAdapter(Context context, int layoutRes, List<String> items) {
			super(context, layoutRes, items);
			this.layoutRes = layoutRes;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(NumLockActivity.this)
						.inflate(layoutRes, parent, false);
			}

			final String item = getItem(position);
			Button button = (Button) convertView
					.findViewById(R.id.lock_button);
			if ("back".equals(item)) {
				button.setText(R.string.lock_key_back);
				if (keypadStyle == 11) {
					if (themeColor == Color.WHITE) {
						button.setBackgroundResource(R.drawable.selector_wp_back_b);
					} else if (themeColor == Color.BLACK) {
						button.setBackgroundResource(R.drawable.selector_wp_back_w);
					}

				} else if (keypadStyle == 13) {
					if (themeColor == Color.WHITE) {
						button.setBackgroundResource(R.drawable.selector_ios_back_b);
					} else if (themeColor == Color.BLACK) {
						button.setBackgroundResource(R.drawable.selector_ios_back_w);
					}
				}

			} else if ("del".equals(item)) {
				button.setText(R.string.lock_key_delete);
				if (keypadStyle == 11) {
					if (themeColor == Color.WHITE) {
						button.setBackgroundResource(R.drawable.selector_wp_delete_b);
					} else if (themeColor == Color.BLACK) {
						button.setBackgroundResource(R.drawable.selector_wp_delete_w);
					}
				} else if (keypadStyle == 13) {
					if (themeColor == Color.WHITE) {
						button.setBackgroundResource(R.drawable.selector_ios_delete_b);
					} else if (themeColor == Color.BLACK) {
						button.setBackgroundResource(R.drawable.selector_ios_delete_w);
					}
				}

			} else if (!TextUtils.isEmpty(item)) {
				button.setText(item);
				// 按键文字大小，使用sp单位
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F);
				button.setTextColor(ColorUtils.getInstance().getForegroundColor());

				if (keypadStyle == 11) {
					if (themeColor == Color.WHITE) {
						button.setBackgroundResource(R.drawable.selector_wp_input_b);
					} else if (themeColor == Color.BLACK) {
						button.setBackgroundResource(R.drawable.selector_wp_input_w);
					}
				} else if (keypadStyle == 13) {
					if (themeColor == Color.WHITE) {
						button.setBackgroundResource(R.drawable.selector_ios_input_b);
					} else if (themeColor == Color.BLACK) {
						button.setBackgroundResource(R.drawable.selector_ios_input_w);
					}
				}
			}

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!TextUtils.isEmpty(item)) {
						if ("back".equals(item)) {
							KeyEvent event = new KeyEvent(
									KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
							dispatchKeyEvent(event);

							event = new KeyEvent(KeyEvent.ACTION_UP,
									KeyEvent.KEYCODE_BACK);
							dispatchKeyEvent(event);

						} else if ("del".equals(item)) {
							deleteDigit();
						} else {
							appendDigit(item);
						}
					}
				}
			});

			return convertView;
		}
	}
}
