/*
 * Builds a lock-screen face with clock, date, missed-call, battery and camera views over the
 * configured wallpaper. initView inflates a Chinese or other-language layout and creates four
 * controllers. The battery and time controllers forward their updates to the LockStatusController,
 * which also answers isShortcutTouched for the base gesture code. refresh starts the controllers
 * and restyles the date texts and camera icon from LockSettings, and clearListener stops the
 * controllers. onShow reloads the wallpaper as a sharp full-screen image and a small blurred copy.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lansavik.module.lockscreen.R;
import com.lansavik.module.lockscreen.activity.KeyguardActivity;
import com.lansavik.module.lockscreen.controller.BatteryController;
import com.lansavik.module.lockscreen.controller.MissedCallController;
import com.lansavik.module.lockscreen.controller.TimeController;
import com.lansavik.module.lockscreen.util.DateUtils;
import com.lansavik.module.lockscreen.util.DisplayUtils;
import com.lansavik.module.lockscreen.util.FontUtils;
import com.lansavik.module.lockscreen.util.LanguageUtils;

public class LockViewStyle1 extends LockViewBase {
    private ImageView backgroundImage;
    private ImageView blurBackground;
    private ImageView blackBackground;
    private TextView timeText;
    private TextView ampmText;
    private ImageView cameraButton;
    private TextView weekText;
    private TextView dateText;
    private ImageView missCallIcon;
    private TextView missCallText;
    private ImageView missMessageIcon;
    private TextView missMessageText;
    private ImageView batteryIcon;
    private TextView batteryText;

    private TimeController clockController;
    private MissedCallController missedCallsController;
    private BatteryController batteryController;
    private LockStatusController shortcutController;

    public LockViewStyle1(Context context) {
        super(context);
    }

    /**
     * Runs from the LockViewBase constructor, before this class's field initializers. None of the
     * fields set here has an initializer; giving one an initializer would overwrite the value
     * assigned here. super.initView comes first so that lockSettings and the scroller exist.
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Chinese locales get their own layout, and both layouts are expected to contain every id
        // looked up below.
        int code = LanguageUtils.isChinese(getContext()) ? R.layout.layout_lock_style1
                : R.layout.layout_lock_style1_en;
        View root = inflater.inflate(code, this, false);
        addView(root, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        backgroundImage = (ImageView) findViewById(R.id.imageview_background);
        blurBackground = (ImageView) findViewById(R.id.imageview_background_blur);
        blackBackground = (ImageView) findViewById(R.id.imageview_background_black);
        timeText = (TextView) findViewById(R.id.textview_time);
        ampmText = (TextView) findViewById(R.id.textview_ampm);
        weekText = (TextView) findViewById(R.id.textview_week);
        dateText = (TextView) findViewById(R.id.textview_date);
        missCallIcon = (ImageView) findViewById(R.id.imageview_misscallicon);
        missCallText = (TextView) findViewById(R.id.textview_misscall);
        missMessageIcon = (ImageView) findViewById(R.id.imageview_missmessageicon);
        missMessageText = (TextView) findViewById(R.id.textview_missmessage);
        batteryIcon = (ImageView) findViewById(R.id.imageview_batteryicon);
        batteryText = (TextView) findViewById(R.id.textview_battery);
        cameraButton = (ImageView) findViewById(R.id.imageview_camera);
        // Created before the battery and time controllers, whose listeners forward each update to
        // it.
        shortcutController = new LockStatusController(getContext(), this);
        missedCallsController = new MissedCallController(getContext(), missCallIcon, missCallText, missMessageIcon,
                missMessageText);
        batteryController = new BatteryController(getContext(), batteryIcon, batteryText,
                new BatteryController.BatteryListener() {
                    @Override
                    public void onBatteryChanged(boolean powerConnected, int level, int scale, long id) {
                        shortcutController.updateBattery(powerConnected, level, scale, id);
                    }
                });
        clockController = new TimeController(getContext(), timeText,
                ampmText,
                new TimeController.TimeListener() {
                    @Override
                    public void onTimeChanged(String hour,
                                              String ampm) {
                        shortcutController.updateTime(hour, ampm);
                    }
                });
        // Construction starts the controllers and loads the wallpaper straight away.
        refresh();
        onShow();
    }

    @Override
    public void clearListener() {
        super.clearListener();
        // Undoes the start calls that refresh makes on the same four controllers.
        clockController.stop();
        missedCallsController.stop();
        batteryController.stop();
        shortcutController.stop();
    }

    @Override
    public void refresh() {
        clockController.start();
        missedCallsController.start();
        batteryController.start();
        shortcutController.start();
        // Chinese text uses the system sans-serif face and puts a comma after the weekday; other
        // languages use font 0 from FontUtils.
        if (LanguageUtils.isChinese(getContext())) {
            weekText.setTypeface(Typeface.SANS_SERIF);
            dateText.setTypeface(Typeface.SANS_SERIF);
            weekText.setText(DateUtils.getWeekDay(getContext())
                    + ",");
        } else {
            FontUtils.setFont(getContext(), weekText, 0);
            FontUtils.setFont(getContext(), dateText, 0);
            weekText.setText(DateUtils
                    .getWeekDay(getContext()));
        }
        dateText.setText(DateUtils.getDate(getContext()));
        // Text colour and the camera icon variant are read from LockSettings on every refresh, so
        // a changed setting appears on the next refresh.
        if (lockSettings.isDarkText()) {
            weekText.setTextColor(Color.BLACK);
            dateText.setTextColor(Color.BLACK);
        } else {
            weekText.setTextColor(Color.WHITE);
            dateText.setTextColor(Color.WHITE);
        }
        if (lockSettings.isCameraDark()) {
            cameraButton.setImageResource(R.drawable.keyguard_lockscreen_camera_b);
        } else {
            cameraButton.setImageResource(R.drawable.keyguard_lockscreen_camera);
        }
    }

    @Override
    public void setActive(boolean active) {
        shortcutController.setActive(active);
    }

    @Override
    public void onShow() {
        Picasso imageManager = Picasso.with(getContext());
        String uri = configuration.getWallpaper();
        Point screenSize = DisplayUtils.getScreenSize(getContext());

        // An empty configured wallpaper falls back to the bundled lockscreen_wallpaper_1 drawable
        // through an android.resource URI.
        if (TextUtils.isEmpty(uri)) {
            uri = "android.resource://" + getContext().getPackageName()
                    + "/drawable/lockscreen_wallpaper_1";
        }
        // Drops Picasso's cached bitmap for this URI, so a wallpaper replaced under the same URI
        // is decoded again.
        imageManager.invalidate(uri);
        // The blur and black layers are shown or hidden together; the blurred image is loaded
        // either way.
        if (lockSettings.isBlurDisabled()) {
            blurBackground.setVisibility(GONE);
            blackBackground.setVisibility(GONE);
        } else {
            blurBackground.setVisibility(VISIBLE);
            blackBackground.setVisibility(VISIBLE);
        }
        // The sharp copy is cropped to fill the screen exactly. ImageTransform then gets the same
        // 58.5dp that the base class uses for the shortcut corner.
        imageManager.load(uri).resize(screenSize.x, screenSize.y).centerCrop().noPlaceholder()
                .transform(new ImageTransform(true, DisplayUtils.dpToPx(getContext(), 58.5f))).into(backgroundImage);
        // The blurred copy is decoded at one eighth of the screen in each dimension, which is
        // 135x240 on a 1080x1920 screen, so the blur runs over far fewer pixels. The radius is 20
        // below API 17 and 5 from API 17 on.
        int radiu = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? 20 : 5 ;
        imageManager.load(uri).resize(screenSize.x / 8, screenSize.y / 8).centerCrop().noPlaceholder()
                .transform(new BlurTransform(getContext(), radiu)).into(blurBackground);
        // The keyguard activity receives the same URI and screen size.
        if(getContext() instanceof KeyguardActivity){
            ((KeyguardActivity)getContext()).updateViews(uri,screenSize.x,screenSize.y);
        }
    }

    @Override
    public boolean isShortcutTouched() {
        return shortcutController.isShortcutTouched();
    }
}
