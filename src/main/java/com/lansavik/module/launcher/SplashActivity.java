/*
 * Runs the launcher's first-run welcome and permission setup screens, and otherwise forwards
 * straight to WpLauncher. setupViews picks the path: on first run, or when started with the
 * "param_from_setting" extra, it shows a welcome page and then a settings page. The settings
 * page's RecyclerView lists permission rows built by loadPermissionItems; otherwise it starts the
 * launcher and finishes. Tapping a row reads the row's type from its view tag and opens the
 * matching system screen or request, and onResume re-checks the grants so each row's icon follows
 * what the user changed. The "first_in" preference read by isFirstRun is cleared only when the
 * first-run settings page is left.
 */
package com.lansavik.module.launcher;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.ClickableLinkMovement;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.bitmap.BitmapBlurrer;
import com.lansavik.general.lock.LockSettings;
import com.lansavik.module.launcher.utils.IntentUtils;
import com.lansavik.module.launcher.utils.OverlayPermissionChecker;
import com.lansavik.module.launcher.utils.PermissionIntentHelper;
import com.lansavik.module.launcher.utils.RomUtils;
import com.lansavik.module.launcher.utils.ScreenUtils;
import com.lansavik.modules.applist.AppListModule;
import com.lansavik.modules.launcher.LauncherBridge;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SplashActivity extends BaseWpActivity {

    /**
     * Picasso instance the adapter uses to load each row's icon; it is set in setupViews before
     * the adapter is created.
     */
    private Picasso imageLoader;

    /**
     * Filled by ServiceLocator.inject in setupViews; createBackgroundDrawable reads its wallpaper
     * offset mode, so injection has to happen before any background is built.
     */
    @Bind("launcher")
    private LauncherBridge launcher;

    /**
     * Also injected in setupViews; it supplies the notification access check and request behind
     * the APPLIST row.
     */
    @Bind("appList")
    private AppListModule appList;

    /**
     * Request code passed with the system overlay settings screen on Android M and later.
     */
    public static int overlayRequestCode = 1234;

    /**
     * True when the caller set "param_from_setting". The welcome page is then skipped, back and
     * the done button only finish, and the first-run flag is left unchanged.
     */
    private boolean fromSettings;

    private LinearLayout welcomeLayout;
    private LinearLayout settingsLayout;

    private ImageView defaultBackground;
    private ImageView backgroundImage;
    private ImageView welcomeDoneBackground;
    private Button welcomeDoneButton;
    private ImageView settingDoneBackground;
    private Button settingDoneButton;
    private TextView welcomeContent;
    private RecyclerView permissionList;
    /**
     * Rows actually shown; the adapter holds this same list, so setItemSelected changes what the
     * next bind draws.
     */
    private ArrayList<PermissionItem> permissionItems;
    /**
     * Stays null when the splash layout isn't built or the string arrays are invalid, which is why
     * onResume checks it.
     */
    private PermissionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On KitKat and later the status and navigation bars become translucent, so the wallpaper
        // background can extend behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checks the grants each time the activity resumes, for example after the user returns
        // from a screen opened by a row, and then redraws. setItemSelected on a type with no row
        // changes nothing.
        if (adapter != null) {
            adapter.setItemSelected(PermissionTypes.APPLIST, isAppListEnabled());
            adapter.setItemSelected(PermissionTypes.LOCKPATTERN, isLockPatternDisabled());
            adapter.setItemSelected(PermissionTypes.OVERLAY, isOverlayGranted());
            // The PERMISSION row only exists from Android M, matching the filter in
            // loadPermissionItems.
            if (isMarshmallowOrLater()) {
                adapter.setItemSelected(PermissionTypes.PERMISSION, hasAllPermissions());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean isSupported() {
        // Turns off the base class's Wp layout and always reports the activity as supported.
        setWpLayoutEnabled(false);
        return true;
    }

    @Override
    protected void setupViews() {
        // Injection must come before the background and row checks, which use launcher and
        // appList.
        ServiceLocator.inject(this);
        imageLoader = Picasso.with(getBaseContext());
        permissionItems = new ArrayList<PermissionItem>();

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to false, the same as a null intent.
            fromSettings = intent.getBooleanExtra("param_from_setting", false);
        }
        else {
            fromSettings = false;
        }

        // Any other start goes straight to the launcher below without building any views.
        if (isFirstRun() || fromSettings) {
            setContentView(R.layout.activity_splash);
            welcomeLayout = (LinearLayout) findViewById(R.id.linearlayout_welcome);
            settingsLayout = (LinearLayout) findViewById(R.id.linearlayout_setting);
            defaultBackground = (ImageView) findViewById(R.id.imageview_default_background);
            backgroundImage = (ImageView) findViewById(R.id.imageview_background);
            welcomeDoneBackground = (ImageView) findViewById(R.id.welcome_done_background);
            welcomeDoneButton = (Button) findViewById(R.id.button_welcome_done);
            welcomeContent = (TextView) findViewById(R.id.textview_welcome_content);
            permissionList = (RecyclerView) findViewById(R.id.recyclerview_permission);
            settingDoneBackground = (ImageView) findViewById(R.id.setting_done_background);
            settingDoneButton = (Button) findViewById(R.id.button_setting_done);

            setupWelcomeText(welcomeContent);
            // Builds the rows and the adapter; it needs permissionList to be found first.
            loadPermissionItems();

            defaultBackground.setBackgroundColor(ColorUtils.getInstance().getBackgroundColor());
            // From settings the welcome page is hidden at once and the settings page gets the
            // blurred wallpaper. On first run the welcome page shows the sharp crop until its
            // button is pressed.
            if (fromSettings) {
                welcomeLayout.setVisibility(View.GONE);
                settingsLayout.setVisibility(View.VISIBLE);
                backgroundImage.setImageDrawable(createBackgroundDrawable(true));
            }
            else {
                backgroundImage.setImageDrawable(createBackgroundDrawable(false));
            }
            ColorUtils.getInstance().getThemeMode();

            // Both done buttons use the white background drawable only on a black theme
            // background, and the black one otherwise.
            int resId = R.drawable.welcome_button_background_black;
            if (ColorUtils.getInstance().getBackgroundColor() == Color.BLACK) {
                resId = R.drawable.welcome_button_background_white;
            }
            welcomeDoneBackground.setBackgroundResource(resId);
            // Switching to the settings page also swaps in the blurred background.
            welcomeDoneButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    welcomeLayout.setVisibility(View.GONE);
                    settingsLayout.setVisibility(View.VISIBLE);
                    backgroundImage.setImageDrawable(createBackgroundDrawable(true));
                }
            });

            settingDoneBackground.setBackgroundResource(resId);
            settingDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // From settings this only closes. First run clears the flag before leaving (so
                    // the next start goes straight to the launcher) and opens the guide over the launcher.
                    if (fromSettings) {
                        finish();
                    }
                    else {
                        markFirstRunDone();
                        goToLauncher();
                        startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                    }
                }
            });
        }
        else {
            goToLauncher();
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from settings, back only closes.
        if (fromSettings) {
            super.onBackPressed();
        }
        else if (settingsLayout.getVisibility() == View.VISIBLE) {
            // On the first-run settings page, back does what the done button does: it clears the
            // flag, opens the launcher and shows the guide.
            markFirstRunDone();
            goToLauncher();
            startActivity(new Intent(this, GuideActivity.class));
        }
        else {
            // On the welcome page back leaves with the flag still set, so the welcome shows again
            // on the next start.
            super.onBackPressed();
        }
    }

    private void loadPermissionItems() {
        // Row i of the title and content arrays becomes a row of type PermissionTypes.types[i], so
        // the arrays follow APPLIST, LOCKPATTERN, OVERLAY, PERMISSION order.
        String[] titles = getResources().getStringArray(R.array.permission_item_title);
        String[] contents = getResources().getStringArray(R.array.permission_item_content);
        // If either array is empty or the lengths differ, no rows and no adapter are created, and
        // the list stays empty.
        if (titles == null || contents == null || titles.length == 0 || titles.length != contents.length) {
            return;
        }
        for(int index = 0; index < titles.length; index++) {
            PermissionItem permissionItem = new PermissionItem();
            // The number shown comes from the array position, counted before filtering. Only the
            // last two positions can be dropped, so the numbers stay consecutive, e.g. 1, 2, 3 on
            // a pre-M MIUI device that has the overlay screen.
            permissionItem.index = index + 1;
            permissionItem.type = PermissionTypes.types[index];
            permissionItem.title = titles[index];
            permissionItem.content = contents[index];
            // The OVERLAY row is dropped only below Android M, when needsRomPermission finds no
            // MIUI or Flyme overlay screen.
            if (!needsRomPermission() && permissionItem.type == PermissionTypes.OVERLAY) {
                continue;
            }
            if (!isMarshmallowOrLater() && permissionItem.type == PermissionTypes.PERMISSION) {
                continue;
            }
            permissionItems.add(permissionItem);
        }
        adapter = new PermissionAdapter(permissionItems);
        // Every row tap is routed through the adapter to applyThemeToViews, which reads the row's
        // type tag.
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyThemeToViews(view);
            }
        });
        permissionList.setAdapter(adapter);
        permissionList.setLayoutManager(new LinearLayoutManager(this));
        permissionList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Builds the text as welcome, then the privacy link, the title tag string and the agreement
     * link. Each link span covers its whole appended string and is drawn red and underlined.
     */
    private void setupWelcomeText(TextView textView) {
        String welcome = getResources().getString(R.string.splash_welcome_content);
        String privacy = getResources().getString(R.string.privacy_protection);
        String agreement = getResources().getString(R.string.user_agreement);
        String titleTag = getResources().getString(R.string.splash_welcome_title_tag);

        final SpannableString privacySpan = new SpannableString(privacy);
        final SpannableString agreementSpan = new SpannableString(agreement);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                // Opens the privacy URL from resources; openUrl ignores the failure if nothing can
                // handle it.
                openUrl(getString(R.string.url__privacy));
            }
        };
        privacySpan.setSpan(clickSpan, 0, privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementSpan.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                openUrl(getString(R.string.url__agreement));
            }
        }, 0, agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The transparent highlight hides the press background on a tapped link.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(welcome);
        textView.append(privacySpan);
        textView.append(titleTag);
        textView.append(agreementSpan);
        // A movement method is needed for taps on a ClickableSpan to reach its onClick.
        textView.setMovementMethod(new ClickableLinkMovement());
    }

    private void goToLauncher() {
        // Finishing right after the start keeps the splash out of the back stack.
        startActivity(new Intent(this, com.lansavik.module.launcher.WpLauncher.class));
        finish();
    }

    /**
     * Stores "first_in" as false, so isFirstRun returns false on later starts.
     */
    public void markFirstRunDone() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("first_in", false);
        editor.apply();
        editor.commit();
    }

    public boolean isFirstRun() {
        // A missing key counts as first run because the default is true.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("first_in", true);
    }

    /**
     * Dispatches a row tap by the type that onBindViewHolder stored in the row's tag. A missing or
     * non-Integer tag leaves type at -1, which matches no case. Each case acts only while its
     * grant is still missing, so tapping a granted row does nothing.
     */
    private void applyThemeToViews(View view) {
        int type = -1;
        try {
            type = (Integer) view.getTag();
        }
        catch (Exception ignored) { }
        switch (type) {
            case PermissionTypes.APPLIST:
                if (!isAppListEnabled()) {
                    enableAppList();
                }
                break;
            case PermissionTypes.LOCKPATTERN:
                if (!isLockPatternDisabled()) {
                    openLockScreenSettings();
                }
                break;
            case PermissionTypes.OVERLAY:
                if (!isOverlayGranted()) {
                    requestOverlayPermission();
                }
                break;
            case PermissionTypes.PERMISSION:
                if (!hasAllPermissions()) {
                    requestAllPermissions();
                }
                break;
        }
    }

    private void openUrl(String url) {
        // NEW_TASK is set on the intent, and a start failure, such as no app to handle the URL, is
        // ignored.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        }
        catch (Exception ignored) { }
    }

    // Crops one screen width out of the system wallpaper, optionally blurred.
    private Drawable createBackgroundDrawable(boolean needsBlur) {
        // Returns null on any exception, for example when the wallpaper drawable is not a
        // BitmapDrawable, and also when blurring returns null.
        BitmapDrawable result = null;
        try {
            BitmapBlurrer blurrer = BitmapBlurrer.getInstance(getBaseContext());
            Drawable currentDrawable = WallpaperManager.getInstance(getBaseContext()).getDrawable();
            // One launcher page is taken to be the screen width.
            int pageWidth = ScreenUtils.getScreenSize(getBaseContext()).x;
            Bitmap wallpaperBitmap = ((BitmapDrawable) currentDrawable).getBitmap();
            int offsetX = 0;
            int cropWidth = wallpaperBitmap.getWidth();
            int cropHeight = wallpaperBitmap.getHeight();
            // A wallpaper more than two screens wide is first centred on a two-screen window, then
            // moved to the second screen when the offset mode is above 0. A narrower one starts at
            // 0, or at its right edge in offset mode. With a 1080 px screen, a 2560 px wallpaper
            // gives offsetX (2560 − 2160) / 2 = 200, or 1280 in offset mode; a 1600 px one gives
            // 0, or 520. Wallpapers no wider than the screen are kept whole.
            if (cropWidth > pageWidth) {
                if (cropWidth > pageWidth * 2) {
                    offsetX = (cropWidth - pageWidth * 2) / 2;
                    if (launcher.getWallpaperOffsetMode() > 0) {
                        offsetX += pageWidth;
                    }
                }
                else {
                    if (launcher.getWallpaperOffsetMode() > 0) {
                        offsetX = cropWidth - pageWidth;
                    }
                }
                cropWidth = pageWidth;
            }
            Bitmap croppedBitmap = Bitmap.createBitmap(wallpaperBitmap, offsetX, 0, cropWidth, cropHeight);
            if (needsBlur) {
                // The last argument is true only when createBitmap returned a new bitmap rather
                // than the wallpaper bitmap itself.
                Bitmap bitmap = blurrer.blur(croppedBitmap, null, 25.0f, croppedBitmap != wallpaperBitmap);
                if (bitmap != null) {
                    result = new BitmapDrawable(getResources(), bitmap);
                }
            }
            else {
                result = new BitmapDrawable(getResources(), croppedBitmap);
            }
        }
        catch (Exception ignored) { }
        return result;
    }

    private boolean isAppListEnabled() {
        // Backed by the app list module's notification access check.
        return appList.getNotificationAccess(getBaseContext()).isGranted();
    }

    private void enableAppList() {
        // Opens the request, then starts the notification tip 50 ms later, so it is launched after
        // the request screen.
        appList.getNotificationAccess(getBaseContext()).request();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TipsHelpActivity.start(getBaseContext(), R.drawable.tip_for_notification);
            }
        }, 50);
    }

    private boolean isOverlayGranted() {
        boolean result = true;
        // From Android M the platform check decides. Below M the result stays true unless the ROM
        // is MIUI, Flyme or another custom ROM with a reachable overlay settings screen.
        // OverlayPermissionChecker then decides on JELLY_BEAN_MR2 and later, and earlier versions
        // report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = Settings.canDrawOverlays(this);
        }
        else {
            if (RomUtils.isMiui() || RomUtils.isFlyme() || RomUtils.isOtherCustomRom()) {
                Intent intent = PermissionIntentHelper.getOverlayPermissionIntent(getBaseContext());
                if (IntentUtils.isIntentAvailable(getBaseContext(), intent)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        result = OverlayPermissionChecker.check(getBaseContext());
                    }
                    else {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    private void requestOverlayPermission() {
        try {
            // From M this opens the system overlay screen for this package, followed by the
            // generic tip. Below M it opens only the custom ROM screen, with a MIUI- or
            // Flyme-specific tip when the ROM matches; on stock ROMs below M nothing happens. Any
            // exception is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, overlayRequestCode);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TipsHelpActivity.start(getBaseContext(), R.drawable.tip_for_alertwindow);
                    }
                }, 50);
            }
            else {
                if (RomUtils.isMiui() || RomUtils.isFlyme() || RomUtils.isOtherCustomRom()) {
                    Intent intent = PermissionIntentHelper.getOverlayPermissionIntent(getBaseContext());
                    if (IntentUtils.isIntentAvailable(getBaseContext(), intent)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int drawableId = R.drawable.tip_for_alertwindow;
                                if (RomUtils.isMiui()) {
                                    drawableId = R.drawable.tip_for_alertwindow_miui;
                                }
                                else if (RomUtils.isFlyme()) {
                                    drawableId = R.drawable.tip_for_alertwindow_flyme;
                                }
                                TipsHelpActivity.start(getBaseContext(), drawableId);
                            }
                        }, 50);
                    }
                }
            }
        }
        catch (Exception ignored) { }
    }

    // True when no secure lock screen is set.
    private boolean isLockPatternDisabled() {
        // Calls LockPatternUtils.isSecure through reflection. If the class or method can't be
        // reached or the call throws, the result stays false and the row shows as not done.
        boolean disabled = false;
        try {
            Class<?> clazz = Class.forName("com.android.internal.widget.LockPatternUtils");
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            Object utils = constructor.newInstance(getApplicationContext());
            Method method = clazz.getMethod("isSecure");
            disabled = !(Boolean) method.invoke(utils);
        }
        catch (Exception ignored) { }
        return disabled;
    }

    private void openLockScreenSettings() {
        // Uses LockSettings when it reports support. Otherwise it starts the system settings lock
        // chooser directly by component and ignores any failure.
        if (LockSettings.isSupported()) {
            LockSettings.open(getBaseContext());
        }
        else {
            try {
                Intent intent = new Intent("/");
                ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric");
                intent.setComponent(componentName);
                startActivityForResult(intent, 0);
            }
            catch (Exception ignored) { }
        }
    }

    private boolean hasAllPermissions() {
        // All six runtime permissions must be granted. This list has to match the one in
        // requestAllPermissions, or the row could never turn selected after a request.
        RxPermissions permissions = RxPermissions.getInstance(getBaseContext());
        return permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                permissions.isGranted(Manifest.permission.READ_PHONE_STATE) &&
                permissions.isGranted(Manifest.permission.READ_CONTACTS) &&
                permissions.isGranted(Manifest.permission.READ_SMS) &&
                permissions.isGranted(Manifest.permission.CAMERA);
    }

    private void requestAllPermissions() {
        RxPermissions permissions = RxPermissions.getInstance(getBaseContext());
        // The request's outcome isn't handled here; the row's state is only recomputed in
        // onResume.
        permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS,
                Manifest.permission.CAMERA)
                .subscribe();
    }

    private boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Decides whether the OVERLAY row is shown: always from Android M, and below M only on MIUI or
     * Flyme with an available overlay screen. Other custom ROMs count in isOverlayGranted but not
     * here.
     */
    private boolean needsRomPermission() {
        boolean result = true;
        if (!isMarshmallowOrLater()) {
            if (RomUtils.isMiui() || RomUtils.isFlyme()) {
                Intent intent = PermissionIntentHelper.getOverlayPermissionIntent(getBaseContext());
                if (IntentUtils.isIntentAvailable(getBaseContext(), intent)) {
                    result = true;
                }
                else {
                    result = false;
                }
            }
            else {
                result = false;
            }
        }
        return result;
    }

    /**
     * One row: index is the 1-based number shown, type is one of the PermissionTypes values, and
     * selected chooses the icon.
     */
    private class PermissionItem {
        public int index;
        public int type;
        public String title;
        public String content;
        public boolean selected;
    }

    private static class PermissionTypes {
        /* permission type of each row in the title/content arrays */
        public static final int[] types = { 0, 1, 2, 3 };
        /**
         * Each constant equals its position in types, so a type value is also its row's array
         * position.
         */
        public static final int APPLIST     = 0;
        public static final int LOCKPATTERN = 1;
        public static final int OVERLAY     = 2;
        public static final int PERMISSION  = 3;
    }

    /**
     * Adapter over the shared permissionItems list. It is the click listener of every row view and
     * forwards taps to the listener set through setItemClickListener.
     */
    public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder>
            implements View.OnClickListener {

        private ArrayList<PermissionItem> items;
        private View.OnClickListener itemClickListener;

        public PermissionAdapter(ArrayList<PermissionItem> items) {
            this.items = items;
        }

        @Override
        public PermissionViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_permission_item, viewGroup, false);
            // One listener serves all rows; the row's type comes from its tag, not its position.
            v.setOnClickListener(this);
            return new PermissionViewHolder(v);
        }

        @Override
        public void onBindViewHolder(PermissionViewHolder viewHolder, int position) {
            PermissionItem item = null;
            // An out-of-range position leaves item null and the view unbound.
            try {
                item = items.get(position);
            }
            catch (Exception ignored) { }
            if (item != null) {
                viewHolder.indexText.setText(String.valueOf(item.index));
                viewHolder.titleText.setText(item.title);
                viewHolder.contentText.setText(item.content);

                boolean setWhiteBackground = true;
                ColorUtils utils = ColorUtils.getInstance();
                viewHolder.contentText.setTextColor(ColorUtils.withAlpha(153, utils.getForegroundColor()));
                int resId = 0;
                ColorUtils colorUtils = ColorUtils.getInstance();
                // On a black theme background the white drawables are used, and the black ones
                // otherwise; the selected flag picks the select icon over the next arrow.
                if (colorUtils.getBackgroundColor() == Color.BLACK) {
                    setWhiteBackground = false;
                }
                if (setWhiteBackground) {
                    viewHolder.itemBackground.setBackgroundResource(R.drawable.permission_item_background_black);
                    resId = !item.selected ? R.drawable.permission_next_black : R.drawable.permission_select_black;
                }
                else {
                    viewHolder.itemBackground.setBackgroundResource(R.drawable.permission_item_background_white);
                    resId = !item.selected ? R.drawable.permission_next_white : R.drawable.permission_select_white;
                }
                imageLoader.load(resId).into(viewHolder.selectIcon);

                // applyThemeToViews reads this tag back.
                viewHolder.itemView.setTag(item.type);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onClick(view);
            }
        }

        public void setItemClickListener(View.OnClickListener listener) {
            itemClickListener = listener;
        }

        /**
         * Updates every row of the given type; the caller must call notifyDataSetChanged to
         * redraw.
         */
        public void setItemSelected(int type, boolean selected) {
            for (int i = 0; i < items.size(); i++) {
                PermissionItem item = items.get(i);
                if (item.type == type) {
                    item.selected = selected;
                }
            }
        }

        public class PermissionViewHolder extends RecyclerView.ViewHolder {

            public ImageView itemBackground;
            public TextView indexText;
            public TextView titleText;
            public TextView contentText;
            public ImageView selectIcon;

            public PermissionViewHolder(View itemView) {
                super(itemView);

                itemBackground = (ImageView) itemView.findViewById(R.id.imageview_background);
                indexText = (TextView) itemView.findViewById(R.id.textview_index);
                titleText = (TextView) itemView.findViewById(R.id.textview_title);
                contentText = (TextView) itemView.findViewById(R.id.textview_content);
                selectIcon = (ImageView) itemView.findViewById(R.id.imageview_select);
            }
        }
    }
}
