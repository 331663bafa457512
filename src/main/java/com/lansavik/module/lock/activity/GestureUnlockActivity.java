/*
 * Runs the pattern lock screen, both for drawing a new pattern and for checking a drawn one
 * against the saved password. setupViews reads the action from the intent, takes the pending
 * handlers and guard callbacks from LockManager and wires the pattern view to patternListener.
 * Each finished drawing reaches onPatternDetected, which either feeds createPattern or checks the
 * drawing through PatternChecker. Drawings become digit strings in patternToString before they are
 * saved or reported. Results go back through LockManager, the handlers and the callbacks, and the
 * back key, onPause and onDestroy notify or unregister the same objects.
 */
package com.lansavik.module.lock.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.headsup.HeadsUpManager;
import com.lansavik.baseui.view.wp8.WpTextView;
import com.lansavik.common.log.Logger;
import com.lansavik.general.bitmap.BitmapBlurrer;
import com.lansavik.module.configure.R;
import com.lansavik.module.lock.core.LockManager;
import com.lansavik.module.lock.core.PatternChecker;
import com.lansavik.module.lock.core.Vibrator;
import com.lansavik.module.lock.view.LockPatternView;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.intruder.IntruderCapture;
import com.lansavik.modules.lock.LockUiConfig;
import com.lansavik.modules.lock.callback.LockCallback2;
import com.lansavik.modules.lock.callback.LockHandler;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pattern lock screen. The "lock_action" extra 0 or 2 draws a new pattern; 1 or 3 needs a password,
 * otherwise the activity finishes. An optional "uiConfig" extra turns on heads-up and a blurred window
 * background.
 */
public class GestureUnlockActivity extends BaseWpActivity {

    private LockPatternView patternView;

    private PatternChecker patternChecker;
    /**
     * Cancelled in onDestroy when it has been set.
     */
    private CountDownTimer lockTimer = null;

    /**
     * Handlers from LockManager: they get onCancelled once a new pattern is saved, and onCancel
     * when back is pressed under action 1.
     */
    private ArrayList<LockHandler> pendingLocks;
    /**
     * Callbacks from LockManager that receive onLockResult codes: 0 after a correct pattern under
     * action 3, 1 after a wrong one, and 2 on back or when the screen is left without finishing.
     */
    private ArrayList<LockCallback2> guardCallbacks;

    private TextView messageText;

    /**
     * Set from the "lock_action" extra in checkLockAction and read by the pattern, back-key and
     * pause handling to choose between creating and checking.
     */
    private int lockAction;

    private WpTextView forgotText;

    /** The first drawing of a new pattern, until it is drawn again. */
    private String newPattern;

    /**
     * Filled by ServiceLocator.inject in setupViews and may stay null, so each use is guarded.
     */
    @Bind(name = "configure")
    private LockConfig lockConfig;

    /**
     * Filled by the same injection; intruder capture runs only when both this and lockConfig are
     * present.
     */
    @Bind(name = "intruder")
    private IntruderCapture intruderCapture;

    private LockUiConfig uiConfig;
    /**
     * Kept in a field because Picasso holds only a weak reference to a Target, so a local one
     * could be collected before the image arrives.
     */
    private Target backgroundTarget;

    @Override
    protected boolean isSupported() {
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("uiConfig")) {
            // onCreate reads uiConfig afterwards: when it is set, the default title is not
            // applied.
            uiConfig = (LockUiConfig) intent.getSerializableExtra("uiConfig");
            if(uiConfig != null) {
                setHeadsUpEnabled(true);
                setWpLayoutEnabled(false);
                String blurUrl = uiConfig.backgroundUrl;
                if(!TextUtils.isEmpty(blurUrl)) {
                    // The image is resized to the display's pixel size and centre-cropped so that
                    // the blurred background fills the screen.
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    backgroundTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap from, Picasso.LoadedFrom source) {
                            // The blurred copy, made with radius 10, replaces the window
                            // background rather than the background of a view.
                            Bitmap blurred = blurBitmap(from, 10);
                            Drawable background = new BitmapDrawable(getResources(), blurred);
                            getWindow().setBackgroundDrawable(background);
                        }

                        @Override
                        public void onBitmapFailed(Drawable drawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {

                        }
                    };
                    Picasso.with(hostActivity).load(blurUrl).resize(
                            dm.widthPixels,
                            dm.heightPixels)
                            .centerCrop().into(backgroundTarget);
                }
            }
        }
        // Returns true in every case; the extra changes only the presentation.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(uiConfig == null) {
            setTitle(R.string.lock_safety_protection);
        }
        patternChecker = new PatternChecker(this);
    }

    @Override
    protected void setupViews() {
        // Injection has to run first, because the forgot-password check below reads lockConfig.
        ServiceLocator.inject(this);
        pendingLocks = LockManager.getInstance().getLockHandlers();
        guardCallbacks = LockManager.getInstance().getLockCallbacks();
        // An unknown action, or a check action with no saved password, finishes the screen.
        if (!checkLockAction()) {
            finish();
        }

        LockManager.getInstance().registerActivity(this);
        setContentView(R.layout.layout_unlock_gesture);

        patternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
        patternView.setOnPatternListener(patternListener);

        messageText = (TextView) findView(R.id.gesturepwd_unlock_text);
        forgotText = (WpTextView) findViewById(R.id.wptextview_forget);

        // INVISIBLE hides the link but keeps its layout space when forgetting the password is not
        // offered.
        if (lockConfig == null || !lockConfig.isForgetPasswordEnabled()) {
            forgotText.setVisibility(View.INVISIBLE);
        }

        forgotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lockConfig != null) {
                    String message = lockConfig.getForgetPasswordMessage();
                    // An empty configured message opens the reset screen; otherwise the message is
                    // shown in red.
                    if (TextUtils.isEmpty(message)) {
                        startActivity(new Intent(getBaseContext(), ResetPasswordActivity.class));
                    } else {
                        showErrorMessage(message);
                    }
                }
            }
        });
    }

    /**
     * Posted 500 ms after a rejected or half-made drawing to wipe it. It is removed when a new
     * drawing starts or the pattern is cleared, so a fresh stroke is not erased.
     */
    private Runnable clearPatternTask = new Runnable() {
        public void run() {
            patternView.resetPattern();
        }
    };

    protected LockPatternView.PatternListener patternListener = new LockPatternView.PatternListener() {

        @Override
        public void onPatternStart() {
            patternView.removeCallbacks(clearPatternTask);
            clearPattern();
        }

        private void clearPattern() {
        }

        @Override
        public void onPatternCleared() {
            patternView.removeCallbacks(clearPatternTask);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
            // Actions 0 and 2 build a new pattern; any other action checks the drawing against the
            // saved one.
            if (pattern != null && (lockAction == 0 || lockAction == 2)) {
                createPattern(pattern);
            } else if (pattern != null) {
                if (patternChecker.checkPattern(pattern)) {
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    if (lockAction == 1) {
                        // Action 1 verifies the current pattern and then continues to action 2
                        // through LockManager.
                        LockManager.getInstance().startAction(GestureUnlockActivity.this, 2);
                    } else if (lockAction == 3) {
                        for (int i = 0; i < guardCallbacks.size(); i++) {
                            guardCallbacks.get(i).onLockResult(0);
                        }
                    }
                    // Reports the digit form, so cells (0,0),(1,1),(2,2) are reported as "159".
                    LockManager.getInstance().onUnlocked(getBaseContext(), patternToString(pattern));

                    if (lockConfig != null) {
                        // A correct pattern starts the failure count over.
                        lockConfig.resetFailCount();
                    }
                    finish();
                } else {
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // A drawing shorter than 4 cells gets the wrong-pattern text and is never
                    // counted as a failed attempt.
                    if (pattern.size() >= 4) {
                        showErrorText(R.string.lock_wrong_password);
                        Vibrator.vibrate(GestureUnlockActivity.this, 350L);
                        if (lockAction == 3) {
                            boolean isCancel = false;
                            // 回调有无密码锁屏锁屏失败总次数
                            for (int i = 0; i < guardCallbacks.size(); i++) {
                                // isCancel keeps only the value returned by the last callback in
                                // the list.
                                isCancel = guardCallbacks.get(i).onLockResult(1);
                            }
                            // 记录超过总失败次数
                            if (lockConfig != null && intruderCapture != null) {
                                // Each counted failure raises the stored count. Once the count
                                // exceeds the configured limit, a capture is taken and the count
                                // starts again.
                                lockConfig.increaseFailCount();
                                // 抓拍盗录
                                if (lockConfig.isFailCountExceeded()) {
                                    intruderCapture.capture();
                                    lockConfig.resetFailCount();
                                }
                            }
                            if (isCancel) {
                                finish();
                            }
                        } else if (lockAction == 1){

                        }

                    } else {
                        Vibrator.vibrate(GestureUnlockActivity.this, 350L);
                        showErrorText(R.string.lock_wrong_pattern);
                    }

                    // Clear pattern
                    patternView.postDelayed(clearPatternTask, 500);
                }
            }
        }

    };

    /** Actions 0 and 2: the new pattern is drawn twice, then kept as the pattern password. */
    private void createPattern(List<LockPatternView.PatternCell> pattern) {
        // The string forms are compared, so two drawings match only when they visit the same cells
        // in the same order.
        String drawn = patternToString(pattern);
        // A drawing under 4 cells is rejected without touching newPattern, so a valid first
        // drawing survives it.
        if (pattern.size() < 4) {
            showErrorText(R.string.lock_wrong_pattern);
        } else if (newPattern == null) {
            newPattern = drawn;
            showErrorText(R.string.lock_click_for_input_again);
        } else if (!newPattern.equals(drawn)) {
            // A mismatch drops the first drawing, so the user starts over from the first step.
            newPattern = null;
            showErrorText(R.string.lock_two_inputs_inconsistent);
        } else {
            // The old lock is cleared before the pattern style and password are stored, and only
            // then are the pending handlers told onCancelled.
            LockManager.getInstance().clearLock(this);
            LockManager.getInstance().saveLockStyle(this, LockManager.STYLE_PATTERN);
            LockManager.getInstance().savePassword(this, drawn);
            for (int i = 0; i < pendingLocks.size(); i++) {
                pendingLocks.get(i).onCancelled();
            }
            if (lockAction == 0) {
                // Only action 0 goes on to PasswordProtectedActivity, passing it the new pattern
                // string.
                startActivity(new Intent(this, PasswordProtectedActivity.class).putExtra("send_password", drawn));
            }
            LockManager.getInstance().finishAll();
            // Returning here skips the delayed clear of the pattern view.
            return;
        }
        patternView.postDelayed(clearPatternTask, 500);
    }

    /**
     * "lock_action" reads as -1 when absent. The result is true for 0 and 2 (a new pattern), and
     * for 1 or 3 with a saved password; other values are logged.
     */
    private boolean checkLockAction() {
        boolean result = false;
        lockAction = getIntent().getIntExtra("lock_action", -1);

        if (lockAction == 0 || lockAction == 2) {
            result = true;
        } else if (lockAction == 1 || lockAction == 3) {
            if ((lockAction == 1 && LockManager.getInstance().hasPassword(this))
                    || (lockAction == 3 && LockManager.getInstance().hasPassword(this))) {
                result = true;
            }
        } else {
            Logger.get().e("You must set your action to intent for start GestureUnlockActivity");
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK && LockManager.getInstance() != null) {
            if (lockAction == 1) {
                for (int i = 0; i < pendingLocks.size(); i++) {
                    // Under action 1, pressing back cancels each pending handler before the key is
                    // passed on.
                    pendingLocks.get(i).onCancel();
                }

            } else if (lockAction == 3) {
                // With no guard callbacks, back behaves normally. Otherwise each callback gets
                // onLockResult(2), and if any callback's isBackAllowed is false the key is
                // consumed so the screen stays.
                if (guardCallbacks.size() == 0) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    result = true;
                    for (int i = 0; i < guardCallbacks.size(); i++) {
                        LockCallback2 callback = guardCallbacks.get(i);
                        // isBackAllowed comes before the && so that it runs for every callback;
                        // each callback also gets onLockResult(2) whatever the outcome.
                        result = callback.isBackAllowed() && result;
                        callback.onLockResult(2);
                    }
                    if (!result) {
                        return true;
                    }
                }
            }
            result = super.onKeyDown(keyCode, event);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Heads-up is turned off whenever the screen pauses.
        setHeadsUpEnabled(false);
        // Under action 3, leaving the screen without finishing counts as a cancel: the callbacks
        // get 2 and the activity closes itself.
        if (!isFinishing() && lockAction == 3) {
            for (int i = 0; i < guardCallbacks.size(); i++) {
                guardCallbacks.get(i).onLockResult(2);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerActivity call in setupViews.
        LockManager.getInstance().unregisterActivity(this);
        if (lockTimer != null) {
            lockTimer.cancel();
        }
    }

    private Bitmap blurBitmap(Bitmap bitmap, int radius) {
        BitmapBlurrer bitmapBlur = new BitmapBlurrer(bitmap);
        return bitmapBlur.blur(radius);
    }

    private void setHeadsUpEnabled(boolean enabled) {
        HeadsUpManager.getInstance(getApplication()).setEnabled(enabled);
    }

    /**
     * Shows resource messages in white; showErrorMessage below uses red for configured text.
     */
    private void showErrorText(int resId) {
        if(messageText != null) {
            messageText.setTextColor(Color.WHITE);
            messageText.setText(resId);
        }
    }

    /**
     * Maps the 3x3 grid to keypad digits row by row: row 0 gives 1-3, row 1 gives col+4 (4-6) and
     * row 2 gives col+7 (7-9). For example, cells (0,2),(1,0),(2,1) give "348". Rows outside 0-2
     * add nothing.
     */
    private String patternToString(List<LockPatternView.PatternCell> cells) {
        String digits = "";
        for (int i = 0; i < cells.size(); i++) {
            LockPatternView.PatternCell cell = cells.get(i);
            int row = cell.getRow();
            int col = cell.getColumn();

            if (row == 0) {
                digits += (col + 1);
            } else if (row == 1) {
                digits += (col + row + 3);
            } else if (row == 2) {
                digits += (col + row + 5);
            }
        }
        return digits;
    }

    private void showErrorMessage(String text) {
        if(messageText != null) {
            messageText.setTextColor(Color.RED);
            messageText.setText(text);
        }
    }
}
