/*
 * Shows one lock screen style: it inflates a Chinese or English layout, reads the time, missed
 * call/message and battery views, and hands them to their controllers. Battery and time callbacks
 * are forwarded to a LockStatusController, so all four controllers are built in initView before
 * refresh() starts them and onShow() loads the images. refresh() restarts the controllers and
 * restyles the week and date text from lockSettings. onShow() puts the wallpaper into the
 * background view, puts a downscaled blurred copy into blurView, and passes the path and screen
 * size on to a hosting KeyguardActivity. clearListener() stops the same four controllers.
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
import android.view.ViewGroup;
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

public class LockViewStyle2 extends LockViewBase {

    private ImageView backgroundView;

    /**
     * Blurred copy of the wallpaper, loaded in onShow(); it and blackView are hidden together when
     * blur is disabled.
     */
    private ImageView blurView;

    private ImageView blackView;

    private TextView timeView;

    private TextView ampmView;

    private ImageView cameraView;

    private TextView weekView;

    private TextView dateView;

    private ImageView missCallIcon;

    private TextView missCallView;

    private ImageView missMessageIcon;

    private TextView missMessageView;

    private ImageView batteryIcon;

    private TextView batteryView;

    private TimeController timeController;

    private MissedCallController missedController;

    private BatteryController batteryController;

    /**
     * Receives the battery and time updates that the other controllers report through their
     * listeners.
     */
    private LockStatusController lockController;

    public LockViewStyle2(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        setOrientation(LinearLayout.VERTICAL);

        boolean isChinese = LanguageUtils.isChinese(getContext());
        LayoutInflater inflater = LayoutInflater.from(context);
        // The same language check in refresh() picks the typeface and date format, so a layout and
        // its date text always match in language.
        int lockLayout = isChinese ? R.layout.layout_lock_style2 : R.layout.layout_lock_style2_en;
        // Inflated without attaching so that addView can give it MATCH_PARENT params and it fills
        // this vertical LinearLayout.
        View view = inflater.inflate(lockLayout, this, false);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        backgroundView = (ImageView) findViewById(R.id.imageview_background);
        blurView = (ImageView) findViewById(R.id.imageview_background_blur);
        blackView = (ImageView) findViewById(R.id.imageview_background_black);
        timeView = (TextView) findViewById(R.id.textview_time);
        ampmView = (TextView) findViewById(R.id.textview_ampm);
        weekView = (TextView) findViewById(R.id.textview_week);
        dateView = (TextView) findViewById(R.id.textview_date);
        missCallIcon = (ImageView) findViewById(R.id.imageview_misscallicon);
        missCallView = (TextView) findViewById(R.id.textview_misscall);
        missMessageIcon = (ImageView) findViewById(R.id.imageview_missmessageicon);
        missMessageView = (TextView) findViewById(R.id.textview_missmessage);
        batteryIcon = (ImageView) findViewById(R.id.imageview_batteryicon);
        batteryView = (TextView) findViewById(R.id.textview_battery);
        cameraView = (ImageView) findViewById(R.id.imageview_camera);

        // Must exist before refresh() starts the battery and time controllers, because their
        // listeners call into lockController.
        lockController = new LockStatusController(getContext(), this);
        missedController = new MissedCallController(getContext(), missCallIcon, missCallView,
                missMessageIcon, missMessageView);

        batteryController = new BatteryController(getContext(), batteryIcon, batteryView,
                new BatteryController.BatteryListener() {

                    @Override
                    public void onBatteryChanged(boolean isCharging, int level, int scale, long chargeTimeRemaining) {
                        lockController.updateBattery(isCharging, level, scale, chargeTimeRemaining);
                    }
                });

        timeController = new TimeController(getContext(), timeView, ampmView, new TimeController.TimeListener() {

            @Override
            public void onTimeChanged(String time, String ampm) {
                lockController.updateTime(time, ampm);
            }
        });

        // Fills the text views and loads the wallpaper once at creation; both calls depend on
        // every field assigned above.
        refresh();
        onShow();
    }

    @Override
    public void clearListener() {
        super.clearListener();

        // Stops the same four controllers that refresh() starts.
        timeController.stop();
        missedController.stop();
        batteryController.stop();
        lockController.stop();
    }

    @Override
    public void setActive(boolean isActive) {
        // Active state is only passed on to the status controller; this view keeps none of its
        // own.
        lockController.setActive(isActive);
    }

    @Override
    public void refresh() {
        timeController.start();
        missedController.start();
        batteryController.start();
        lockController.start();

        boolean isChinese = LanguageUtils.isChinese(getContext());
        if (isChinese) {
            weekView.setTypeface(Typeface.SANS_SERIF);
            dateView.setTypeface(Typeface.SANS_SERIF);

            dateView.setText(DateUtils.getChineseDate(getContext()));
        } else {
            FontUtils.setFont(getContext(), weekView, Typeface.NORMAL);
            FontUtils.setFont(getContext(), dateView, Typeface.NORMAL);

            dateView.setText(DateUtils.getEnglishDate(getContext()));
        }

        weekView.setText(DateUtils.getWeekDay(getContext()));

        // The dark-text setting picks black text, otherwise white, for the week and date lines
        // only.
        if (lockSettings.isDarkText()) {
            weekView.setTextColor(Color.BLACK);
            dateView.setTextColor(Color.BLACK);
        } else {
            weekView.setTextColor(Color.WHITE);
            dateView.setTextColor(Color.WHITE);
        }

        // A separate setting chooses between the dark and light camera icon.
        if (lockSettings.isCameraDark()) {
            cameraView.setImageResource(R.drawable.keyguard_lockscreen_camera_b);
        } else {
            cameraView.setImageResource(R.drawable.keyguard_lockscreen_camera);
        }
    }

    @Override
    public boolean isShortcutTouched() {
        // This style has no shortcut area, so touches are never treated as shortcut touches.
        return false;
    }

    @Override
    public void onShow() {
        Picasso builder = Picasso.with(getContext());
        String imagePath = configuration.getWallpaper();
        Point size = DisplayUtils.getScreenSize(getContext());

        // An empty wallpaper path falls back to the bundled drawable, addressed as an
        // android.resource URI under this package.
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = "android.resource://" + getContext().getPackageName()
                    + "/drawable/lockscreen_wallpaper_2";
        }
        // Drops Picasso's cached image for this path so a wallpaper replaced under the same path
        // is decoded again instead of served from memory.
        builder.invalidate(imagePath);

        if (lockSettings.isBlurDisabled()) {
            blurView.setVisibility(View.GONE);
            blackView.setVisibility(View.GONE);
        } else {
            blurView.setVisibility(View.VISIBLE);
            blackView.setVisibility(View.VISIBLE);
        }

        // The 58.5 dp offset is converted to pixels for the current density before it is handed to
        // ImageTransform.
        float xOffset = DisplayUtils.dpToPx(getContext(), 58.5f);
        ImageTransform transform = new ImageTransform(false, xOffset);
        builder.load(imagePath).resize(size.x, size.y).centerCrop().noPlaceholder().transform(transform).into(backgroundView);

        // Blur radius is 20 below API 17 and 5 from API 17 on.
        int radius = Build.VERSION.SDK_INT < 17 ? 20 : 5;
        BlurTransform blurTransform = new BlurTransform(getContext(), radius);
        // The blur layer is decoded at one eighth of the screen size, e.g. 1080x1920 becomes
        // 135x240, and blurred at that small size.
        builder.load(imagePath).resize(size.x / 8, size.y / 8).centerCrop().noPlaceholder().transform(blurTransform).into(blurView);

        // Only a hosting KeyguardActivity receives the resolved path and full screen size; other
        // contexts are skipped.
        if (getContext() instanceof KeyguardActivity) {
            ((KeyguardActivity) getContext()).updateViews(imagePath, size.x, size.y);
        }
    }

}
