/*
 * Shows a four-digit PIN keypad and checks the entry against the password held by LockManager.
 * Keys come from KeyAdapter in a GridView, built in one of two modes read from the lock style. In
 * mode 11 each key reacts to clicks. In mode 13 digits follow the finger: raw touch positions are
 * mapped to tagged grid children, and a handler message animates the pressed key's circle. Every
 * digit goes through inputDigit, which fills the buffer and lights one indicator per digit. On the
 * fourth digit it either reports success or shakes the lights, blocks input until the shake ends,
 * and reports failure after three wrong tries. A separate persistent error count in LockConfig
 * triggers an intruder capture when its limit is reached.
 */
package com.lansavik.module.lockscreen.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.wp8.WpTextView;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.lockscreen.R;
import com.lansavik.module.lockscreen.activity.KeyguardActivity;
import com.lansavik.module.lock.core.LockManager;
import com.lansavik.module.lock.core.Vibrator;
import com.lansavik.module.lockscreen.util.DisplayUtils;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.intruder.IntruderCapture;

import java.util.ArrayList;
import java.util.List;

public class NumLockView extends LinearLayout implements View.OnTouchListener {

    private Context context;

    private View contentView;

    private GridView gridView;

    private TextView hintText;

    private View lightsLayout;

    private ImageView light1;

    private ImageView light2;

    private ImageView light3;

    private ImageView light4;

    private WpTextView forgetButton;

    private ImageView backgroundView;

    /**
     * Digit last entered by touch tracking; a finger resting on the same key does not repeat it.
     * It is cleared on ACTION_DOWN or when the finger is off every digit.
     */
    private String lastInput;

    /**
     * Filled by ServiceLocator.inject in initViews; every use checks it for null.
     */
    @Bind(value = "configure")
    private LockConfig lockConfig;

    @Bind(value = "intruder")
    private IntruderCapture intruderListener;

    private UnlockListener unlockListener;

    /**
     * Background views of the mode-13 digit keys, indexed by digit 0 to 9; filled in
     * KeyAdapter.getView and animated by handler.
     */
    private View[] keyViews = new View[10];

    /**
     * Holds at most four digits; clearInput replaces it with a new empty buffer.
     */
    private StringBuffer inputBuffer = new StringBuffer(4);

    /**
     * Serves only as the monitor object for the synchronized block in inputDigit.
     */
    private Handler inputLock = new Handler();

    /**
     * Set after a wrong PIN and cleared when the shake animation ends; inputDigit drops digits
     * while it is true.
     */
    private boolean inputBlocked = false;

    /**
     * Wrong attempts since the last reset(); three of them report failure to the listener. It is
     * kept apart from LockConfig's persistent count.
     */
    private int errorCount;

    // 11: WP8-style keypad, 13: iOS-style keypad
    private int inputMode;

    private int lightsStyle;

    /**
     * msg.what is the digit just entered; the 0 to 9 check keeps it inside keyViews. Only mode 13
     * shows the gray circle, which zooms in and then out.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what >= 0 && msg.what <= 9 && inputMode == 13) {
                keyViews[msg.what].clearAnimation();
                keyViews[msg.what].setBackgroundResource(R.drawable.shape_ios_gray_circle_b);
                animateKeyIn(keyViews[msg.what]);
            }
        };
    };

    /**
     * Posted 500 ms after a wrong entry so the error text is seen before the normal hint returns.
     */
    Runnable restoreHintRunnable = new Runnable() {

        @Override
        public void run() {
            setInputHint(R.string.lock_click_for_input_password);
        }
    };

    public NumLockView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public NumLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void setOnUnLockListener(UnlockListener listener) {
        this.unlockListener = listener;
    }

    /**
     * Restores the hint, the session error count, the forget button state and the keypad, which
     * rereads the mode and theme.
     */
    public void reset() {
        setInputHint(R.string.lock_click_for_input_password);
        errorCount = 0;

        if (lockConfig != null && lockConfig.isForgetPasswordEnabled()) {
            forgetButton.setVisibility(View.VISIBLE);
        } else {
            forgetButton.setVisibility(INVISIBLE);
        }
        setupKeypad();
    }

    /**
     * An empty path or a non-positive size skips loading. width and height only gate the call; the
     * image is sized to one eighth of the screen and blurred, with the same radius rule as the
     * lock view.
     */
    public void loadBackground(String path, int width, int height) {
        if (!TextUtils.isEmpty(path) && width > 0 && height > 0) {
            Point point = DisplayUtils.getScreenSize(getContext());
            Picasso picasso = Picasso.with(getContext());
            int radius = Build.VERSION.SDK_INT < 17 ? 20 : 5;
            BlurTransform transform = new BlurTransform(getContext(), radius);
            picasso.load(path).resize(point.x / 8, point.y / 8).centerCrop().noPlaceholder().transform(transform).into(backgroundView);
        }
    }

    private void initViews() {
        ServiceLocator.inject(this);
        // The context must be an Activity, since it is cast here to get the inflater.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        // Inflated without a parent; the layout params are supplied by addView just below.
        contentView = inflater.inflate(R.layout.layout_password_num, null);
        backgroundView = (ImageView) contentView.findViewById(R.id.imageview_background);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(contentView, lp);

        hintText = (TextView) contentView.findViewById(R.id.lock_text_input_hint);
        lightsLayout = contentView.findViewById(R.id.lock_lights_layout);
        light1 = (ImageView) contentView.findViewById(R.id.lock_iv_light1);
        light2 = (ImageView) contentView.findViewById(R.id.lock_iv_light2);
        light3 = (ImageView) contentView.findViewById(R.id.lock_iv_light3);
        light4 = (ImageView) contentView.findViewById(R.id.lock_iv_light4);
        forgetButton = (WpTextView) contentView.findViewById(R.id.wptextview_forget);

        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the setting changes.
        if (lockConfig != null && lockConfig.isForgetPasswordEnabled()) {
            forgetButton.setVisibility(View.VISIBLE);
        } else {
            forgetButton.setVisibility(INVISIBLE);
        }

        // With no stored hint, tapping asks KeyguardActivity to show the password reset, so the
        // context must be that activity. Otherwise the hint is shown in red.
        forgetButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (lockConfig != null) {
                    String hint = lockConfig.getPasswordHint();
                    if (TextUtils.isEmpty(hint)) {
                        ((KeyguardActivity) context).showResetPassword();
                    } else {
                        setInputErrorHint(hint);
                    }
                }
            }
        });

        hintText.setTextColor(Color.WHITE);
        setInputHint(R.string.lock_click_for_input_password);

        setupKeypad();
    }

    private void setupKeypad() {
        // Mode 11 or 13 picks the adapter and spacing; any other value leaves the grid's adapter
        // as it was.
        inputMode = LockManager.getInstance().getLockStyle(context);
        lightsStyle = ColorUtils.getInstance().getThemeColor();

        setLightsBackground(lightsStyle);
        // Every indicator starts unselected, matching an empty buffer.
        setLightsSelected(false, false, false, false);

        gridView = (GridView) contentView.findViewById(R.id.lock_grid_view);
        if (inputMode == 11) {
            gridView.setAdapter(new KeyAdapter(context, R.layout.layout_wp8_num_item, getNumbers()));
            gridView.setVerticalSpacing(DisplayUtils.dpToPx(context, 16f));
        } else if (inputMode == 13) {
            gridView.setAdapter(new KeyAdapter(context, R.layout.layout_ios_num_item, getNumbers()));
            int space = getResources().getInteger(R.integer.lock_grid_vertical_space);
            gridView.setVerticalSpacing(DisplayUtils.dpToPx(context, space));
        }

        // Returns false so the GridView still handles the event after it has been forwarded to
        // onTouch.
        gridView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dispatchTouch(v, event);
                return false;
            }
        });
    }

    private boolean dispatchTouch(View view, MotionEvent event) {
        return onTouch(view, event);
    }

    /**
     * Compares raw screen coordinates with each child's on-screen bounds. Only mode-13 views carry
     * a tag under key -1. Sliding from 1 onto 2 enters "1" then "2", while moving within key 1
     * enters it once. Leaving the digits empties lastInput, so returning to the same key enters it
     * again.
     */
    private void handleTouchAt(int x, int y) {
        boolean cleanInput = true;
        int[] location = new int[2];
        for (int i = 0; i < gridView.getChildCount(); ++i)
        {
            View child = gridView.getChildAt(i);
            child.getLocationOnScreen(location);

            if (x >= location[0] && x < location[0] + child.getWidth() &&
                    y >= location[1] && y < location[1] + child.getHeight())
            {
                String tag = (String) child.getTag(-1);
                if (!TextUtils.isEmpty(tag) && !"back".equals(tag) && !"del".equals(tag)) {
                    if (!tag.equals(lastInput)) {
                        lastInput = new String(tag);
                        inputDigit(tag);
                        cleanInput = false;
                    } else {
                        cleanInput = false;
                    }
                }
                break;
            }
        }
        if (cleanInput) {
            lastInput = "";
        }
    }

    /**
     * Grid order: positions 0 to 8 hold digits 1 to 9, position 9 is "back", 10 is "0" and 11 is
     * "del".
     */
    private List<String> getNumbers() {
        List<String> numbers = new ArrayList<String>();
        for (int i = 1; i < 10; ++i) {
            numbers.add("" + i);
        }
        numbers.add("back");
        numbers.add("0");
        numbers.add("del");
        return numbers;
    }

    /**
     * Unlike the String overload below, this one also resets the color to white, which clears the
     * red of an error hint.
     */
    private void setInputHint(int hintId) {
        if (hintText != null) {
            hintText.setTextColor(Color.WHITE);
            hintText.setText(hintId);
        }
    }

    private void setInputErrorHint(String hint) {
        if (hintText != null) {
            hintText.setTextColor(Color.RED);
            hintText.setText(hint);
        }
    }

    private void setInputHint(String hint) {
        if (hintText != null) {
            hintText.setText(hint);
        }
    }

    /**
     * All four indicators share one selector, so their look is driven by the selected state alone.
     */
    private void setLightsBackground(int lightsStyle) {
        if (light1 == null || light2 == null || light3 == null || light4 == null) {
            return;
        }
        light1.setBackgroundResource(R.drawable.selector_num_lock_b);
        light2.setBackgroundResource(R.drawable.selector_num_lock_b);
        light3.setBackgroundResource(R.drawable.selector_num_lock_b);
        light4.setBackgroundResource(R.drawable.selector_num_lock_b);
    }

    private void setLightsSelected(boolean first, boolean second, boolean third, boolean fourth) {
        if (light1 == null || light2 == null || light3 == null || light4 == null) {
            return;
        }
        light1.setSelected(first);
        light2.setSelected(second);
        light3.setSelected(third);
        light4.setSelected(fourth);
    }

    /**
     * Synchronized on inputLock so the blocked check, the append and the length read are not
     * interleaved with another digit.
     */
    private void inputDigit(String digit) {
        synchronized (inputLock) {
            if (inputBlocked) {
                return;
            }

            int pos = inputBuffer.length();
            // A full buffer is not appended to; pos stays 4 and the check below runs again on the
            // same four digits.
            if (pos < 4) {
                inputBuffer.append(digit);
                pos = inputBuffer.length();
            }

            // Mode 13 vibrates for 50 ms and posts the digit so the handler animates that key;
            // back and del never reach Integer.valueOf here.
            if (inputMode == 13 && !"back".equals(digit) && !"del".equals(digit)) {
                Vibrator.vibrate(context, 50);
                handler.sendEmptyMessage(Integer.valueOf(digit));
            }

            // The buffer length picks the indicator: after the third digit, pos is 3 and light3
            // zooms in.
            if (pos == 1) {
                animateLightOn(light1);
            } else if (pos == 2) {
                animateLightOn(light2);
            } else if (pos == 3) {
                animateLightOn(light3);
            } else if (pos == 4) {
                animateLightOn(light4);
            }

            // E.g. stored 1234, entry 1235: errorCount becomes 1, the input clears and the hint
            // returns 500 ms later. On the third wrong entry the listener gets false instead.
            if (pos == 4) {
                boolean success = checkPassword(inputBuffer.toString());
                if (success) {
                    if (lockConfig != null) {
                        lockConfig.resetErrorCount();
                    }
                    notifyUnlock(true);
                } else {
                    // Digits are refused until shakeView's animation ends and clears this flag.
                    inputBlocked = true;
                    setInputHint(R.string.lock_wrong_input);
                    shakeView(lightsLayout);
                    Vibrator.vibrate(context, 350);

                    ++errorCount;
                    if (errorCount >= 3) {
                        notifyUnlock(false);
                    } else {
                        clearInput();
                        hintText.postDelayed(restoreHintRunnable, 500);
                    }

                    // The persistent count only advances when both injected services exist;
                    // reaching its limit triggers a capture and restarts that count.
                    if (lockConfig != null && intruderListener != null) {
                        lockConfig.increaseErrorCount();
                        if (lockConfig.isErrorLimitReached()) {
                            intruderListener.capture();
                            lockConfig.resetErrorCount();
                        }
                    }
                }
            }

        }
    }

    /**
     * fillAfter keeps the zoomed state, and selected is set only once the animation ends.
     */
    private void animateLightOn(final View light) {
        if (light != null) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    light.setSelected(true);
                }
            });
            animation.setFillAfter(true);
            light.startAnimation(animation);
        }
    }

    /**
     * Chains into animateKeyOut when it ends, so each press plays zoom in then zoom out.
     */
    private void animateKeyIn(final View keyBackground) {
        if (keyBackground != null) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_background_in);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animateKeyOut(keyBackground);
                }
            });
            animation.setFillAfter(true);
            keyBackground.startAnimation(animation);
        }
    }

    private void animateKeyOut(final View keyBackground) {
        if (keyBackground != null) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_background_out);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removing the background after the zoom-out hides the circle until the next
                    // press.
                    keyBackground.setBackgroundResource(0);
                    keyBackground.invalidate();
                }
            });
            animation.setFillAfter(true);
            keyBackground.startAnimation(animation);
        }
    }

    private void animateLightOff(final View light) {
        if (light != null) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_out);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Deselects the indicator once the zoom-out animation ends.
                    light.setSelected(false);
                }
            });
            animation.setFillAfter(true);
            light.startAnimation(animation);
        }
    }

    /**
     * No fillAfter, so the view returns to its place; the end callback is what re-enables input.
     */
    private void shakeView(View view) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake_x);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    inputBlocked = false;
                }
            });
            view.startAnimation(animation);
        }
    }

    private boolean checkPassword(String password) {
        // An empty entry never matches; otherwise the entry must equal LockManager's stored
        // password exactly.
        return TextUtils.isEmpty(password) ? false : password.equals(LockManager.getInstance().getPassword(context));
    }

    private void clearInput() {
        // The buffer empties at once so the next digit starts a new entry. The indicators turn off
        // 500 ms later so the fourth light is seen first.
        inputBuffer = new StringBuffer(4);
        light4.postDelayed(new Runnable() {

            @Override
            public void run() {
                animateLightOff(light1);
                animateLightOff(light2);
                animateLightOff(light3);
                animateLightOff(light4);
            }
        }, 500);
    }

    private void deleteLast() {
        int pos = inputBuffer.length();
        // Does nothing on an empty buffer or a full one, since a full buffer has already been
        // checked.
        if (pos == 0 || pos == 4) {
            return;
        }
        inputBuffer.deleteCharAt(inputBuffer.length() - 1);

        pos = inputBuffer.length();
        // The remaining length plus one names the light to turn off: three digits deleted down to
        // two turns off light3.
        if (pos == 2) {
            animateLightOff(light3);
        } else if (pos == 1) {
            animateLightOff(light2);
        } else if (pos == 0) {
            animateLightOff(light1);
        }
    }

    /**
     * Shared by the grid and the mode-13 digit buttons. ACTION_DOWN clears lastInput so a new
     * press on the same key counts; returning false lets the views handle the event as well.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastInput = "";
        }
        handleTouchAt((int) event.getRawX(), (int) event.getRawY());
        return false;
    }

    private void notifyUnlock(boolean success) {
        // Input is cleared before the listener is told, for both success and failure.
        clearInput();
        if (unlockListener != null) {
            unlockListener.onUnlock(success);
        }
    }

    class KeyAdapter extends ArrayAdapter<String> {

        private int layoutId;

        KeyAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
            layoutId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            }

            final String key = getItem(position);
            // Works with any layout that holds a lock_button view, whether newly inflated or
            // reused.
            Button button = (Button) view.findViewById(R.id.lock_button);

            // Only mode 13 tags views; handleTouchAt finds keys by this tag, so touch tracking
            // finds no keys in mode 11.
            if (inputMode == 13) {
                view.setTag(-1, key);
            }

            if ("back".equals(key)) {
                button.setText(R.string.lock_key_back);
                if (inputMode == 11) {
                    button.setBackgroundResource(R.drawable.selector_wp_back_b);
                } else if (inputMode == 13) {
                    button.setBackgroundResource(R.drawable.selector_ios_back_b);
                }
            } else if ("del".equals(key)) {
                button.setText(R.string.lock_key_delete);
                if (inputMode == 11) {
                    button.setBackgroundResource(R.drawable.selector_wp_delete_b);
                } else if (inputMode == 13) {
                    button.setBackgroundResource(R.drawable.selector_ios_delete_b);
                }
            } else if (!TextUtils.isEmpty(key)) {
                button.setText(key);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                button.setTextColor(Color.WHITE);

                if (inputMode == 11) {
                    button.setBackgroundResource(R.drawable.selector_wp_input_b);
                } else if (inputMode == 13) {
                    // A key background is recorded only when position equals the parent's current
                    // child count.
                    if (parent.getChildCount() == position) {
                        keyViews[Integer.valueOf(key)] = view.findViewById(R.id.lock_button_background);
                    }
                    // Mode-13 digit buttons have no background of their own; the separate key
                    // background view gets animated instead.
                    button.setBackgroundResource(0);
                }
            }

            // Mode-13 digits are entered by touch tracking; back, del and every mode-11 key use
            // the click listener below.
            if (inputMode == 13) {
                if (!"back".equals(key) && !"del".equals(key)) {
                    button.setOnTouchListener(NumLockView.this);
                }
            }

            if ("back".equals(key) || "del".equals(key) || inputMode != 13) {
                button.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(key)) {
                            if ("back".equals(key)) {
                                // "back" reports a failed unlock, and only when a listener is set.
                                if (unlockListener != null) {
                                    notifyUnlock(false);
                                }
                            } else if ("del".equals(key)) {
                                deleteLast();
                            } else {
                                inputDigit(key);
                            }
                        }
                    }
                });
            }

            return view;
        }
    }

}
