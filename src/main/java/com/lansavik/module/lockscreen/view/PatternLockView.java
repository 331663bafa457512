/*
 * A lock-screen view that inflates a pattern grid, checks each drawn pattern with PatternChecker
 * and reports the result to an UnlockListener. On success it stores an encoded form of the pattern
 * through LockManager and clears the configured wrong-attempt count. On failure it shows a hint,
 * vibrates, counts wrong attempts and may trigger an intruder capture when LockConfig asks for
 * one. LockConfig and IntruderCapture are set by ServiceLocator.inject in initView, and the code
 * checks each for null before use. A wrong pattern is wiped after 500 ms unless the user starts or
 * clears a pattern first.
 */
package com.lansavik.module.lockscreen.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.view.wp8.WpTextView;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.lockscreen.R;
import com.lansavik.module.lockscreen.activity.KeyguardActivity;
import com.lansavik.module.lockscreen.util.DisplayUtils;
import com.lansavik.module.lock.core.LockManager;
import com.lansavik.module.lock.core.PatternChecker;
import com.lansavik.module.lock.core.Vibrator;
import com.lansavik.module.lock.view.LockPatternView;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.intruder.IntruderCapture;

import java.util.List;

/**
 * @ClassName: PatternLockView
 * @Description: 点触解锁
 */
public class PatternLockView extends LinearLayout {

	/**
	 * Kept because initView casts it to Activity and the forget-link handler casts it to
	 * KeyguardActivity, so any other kind of context fails with ClassCastException.
	 */
	private Context context;
	private View contentView;
	private LockPatternView patternView;
	private PatternChecker patternVerifier;
	private WpTextView inputHintText;
	private WpTextView forgetText;
	
	/**
	 * Counts failed patterns of four or more cells since the last reset(), which is the only place
	 * it returns to zero.
	 */
	private int wrongCount;
	private UnlockListener unlockListener;
	
	/**
	 * Filled by ServiceLocator.inject under the name "configure"; every use below checks it for
	 * null first.
	 */
	@Bind(name = "configure")
	private LockConfig lockConfig;
	
	@Bind(name = "intruder")
	private IntruderCapture intruderCapture;
	
	private ImageView backgroundImage;

	public PatternLockView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public PatternLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public void setOnUnLockListener(UnlockListener unlockListener) {
		this.unlockListener = unlockListener;
	}

	public void setShowLine(boolean showLine) {
		patternView.setShowLine(showLine);
	}

	/**
	 * Readies the view for a new attempt: clears the local failure count, restores the white hint
	 * and re-reads the forget-link setting from the config.
	 */
	public void reset() {
		wrongCount = 0;
		setInputHint(R.string.lock_create_pattern);
		if (lockConfig != null && lockConfig.isForgetPasswordEnabled()) {
			forgetText.setVisibility(View.VISIBLE);
		} else {
			forgetText.setVisibility(View.INVISIBLE);
		}
	}

	public void loadBackground(String path, int width, int height) {
		// An empty path or a non-positive width or height skips loading, and the two sizes only
		// act as this guard. The image is resized to one eighth of the screen (a 1080x1920 screen
		// gives 135x240), centre-cropped and passed through BlurTransform with 20 below API 17 and
		// 5 otherwise.
		if(!TextUtils.isEmpty(path) && width > 0 && height > 0){
			Point point = DisplayUtils.getScreenSize(getContext());
			Picasso imageLoader = Picasso.with(getContext());
			int ratio = Build.VERSION.SDK_INT < 17 ? 20 : 5;
			imageLoader.load(path).resize(point.x / 8, point.y / 8).centerCrop().noPlaceholder().transform(new BlurTransform(getContext(), ratio)).into(backgroundImage);
		}
	}
	private void initView() {
		// Injection runs first, so lockConfig is already set when the forget-link visibility is
		// decided a few lines below.
		ServiceLocator.inject(this);
		patternVerifier = new PatternChecker(context);
		// The layout is inflated without a parent, and addView then supplies MATCH_PARENT params
		// so it fills this view.
		contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_password_pattern, null);
		backgroundImage = (ImageView) contentView.findViewById(R.id.imageview_background);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		addView(contentView, params);
		patternView = (LockPatternView) contentView.findViewById(R.id.gesturepwd_unlock_lockview);
		inputHintText = (WpTextView) contentView.findViewById(R.id.gesturepwd_unlock_text);
		forgetText = (WpTextView) contentView.findViewById(R.id.wptextview_forget);
		patternView.setOnPatternListener(patternListener);
		if (lockConfig != null && lockConfig.isForgetPasswordEnabled()) {
			forgetText.setVisibility(View.VISIBLE);
		} else {
			forgetText.setVisibility(View.INVISIBLE);
		}
		forgetText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a configured hint, the reset-password screen of KeyguardActivity opens.
				// With a hint, the hint is shown in red in place of the prompt.
				if (lockConfig != null) {
					String hint = lockConfig.getForgetPasswordHint();
					if (TextUtils.isEmpty(hint)) {
						((KeyguardActivity) context).showResetPassword();
					} else
						setInputErrorHint(hint);
				}
			}
		});
	}

	// Encodes each cell as its 1-based position in the 3x3 grid
	private String encodePattern(List<LockPatternView.PatternCell> pattern) {
		int row;
		int col;
		String pwdStr = "";
		// Row 0 maps to col+1 (1-3), row 1 to col+4 (4-6) and row 2 to col+7 (7-9). For example,
		// cells (0,0),(1,1),(2,2) give "159". A cell in any other row adds nothing.
		for (LockPatternView.PatternCell cell : pattern) {
			row = cell.getRow();
			col = cell.getColumn();
			if (row == 0) {
				pwdStr = pwdStr + (col + 1);
			} else if (row == 1) {
				pwdStr = pwdStr + (col + row + 3);
			} else if (row == 2) {
				pwdStr = pwdStr + (col + row + 5);
			}
		}
		return pwdStr;
	}

	private void notifyUnlockResult(boolean success) {
		// The grid is cleared before the listener hears the result.
		patternView.resetPattern();
		if (unlockListener != null) {
			unlockListener.onUnlock(success);
		}
	}

	private void setInputHint(int resId) {
		if (inputHintText != null) {
			// White marks a normal prompt; setInputErrorHint uses red for the same text view.
			inputHintText.setTextColor(Color.WHITE);
			inputHintText.setText(resId);
		}
	}

	private void setInputErrorHint(String title) {
		if (inputHintText != null) {
			inputHintText.setTextColor(Color.RED);
			inputHintText.setText(title);
		}
	}

	/**
	 * Posted 500 ms after a wrong pattern so the red pattern stays visible briefly. onPatternStart
	 * and onPatternCleared remove it so it cannot wipe a pattern the user is drawing.
	 */
	private Runnable resetRunnable = new Runnable() {
		@Override
		public void run() {
			patternView.resetPattern();
		}
	};

	protected LockPatternView.PatternListener patternListener = new LockPatternView.PatternListener() {
		@Override
		public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {
		}

		@Override
		public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
			if (pattern != null) {
				if (patternVerifier.checkPattern(pattern)) {
					// Only a pattern that PatternChecker accepts is stored, in the digit form
					// built by encodePattern.
					LockManager.getInstance().savePassword(getContext(), encodePattern(pattern));
					if (lockConfig != null) {
						lockConfig.resetWrongCount();
					}
					notifyUnlockResult(true);
				} else {
					patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					// Patterns under four cells only vibrate and show the wrong-pattern hint. They
					// never count toward wrongCount or the config's count.
					if (pattern.size() >= 4) {
						setInputHint(R.string.lock_wrong_password);
						Vibrator.vibrate(context, 350L);
						wrongCount++;
						// Since wrongCount only grows here, every failure from the third on
						// reports false to the listener until reset() is called.
						if (wrongCount >= 3) {
							notifyUnlockResult(false);
						}
						// The config's count is raised only when both injected services exist.
						// When shouldCaptureIntruder is true, a capture runs and that count
						// restarts.
						if (lockConfig != null && intruderCapture != null) {
							lockConfig.increaseWrongCount();
							if (lockConfig.shouldCaptureIntruder()) {
								intruderCapture.capture();
								lockConfig.resetWrongCount();
							}
						}
					} else {
						Vibrator.vibrate(context, 350L);
						setInputHint(R.string.lock_wrong_pattern);
					}
					patternView.postDelayed(resetRunnable, 500L);
				}
			}
		}

		private void handlePatternStart() {
		}

		@Override
		public void onPatternStart() {
			// Cancels a pending wipe from an earlier wrong pattern so it does not clear the new
			// one.
			patternView.removeCallbacks(resetRunnable);
			handlePatternStart();
		}

		@Override
		public void onPatternCleared() {
			patternView.removeCallbacks(resetRunnable);
		}
	};
}
