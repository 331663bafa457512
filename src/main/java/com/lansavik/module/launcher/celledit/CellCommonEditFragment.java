/*
 * Lets the user edit the common settings of one launcher cell: its icon and icon gravity,
 * background colour and picture, transparency, size and bound app or widget. onCreate takes a
 * backup copy of the cell's item from CellEditActivity, and every edit on this page goes into that
 * copy. onActivityCreated then resolves the live cell view from WpLauncher and the preferences,
 * and the later handlers rely on both having succeeded. The preference host reads initial values
 * through populateValues and reports changes through onPreferenceChanged. Pickers opened from
 * clicks (app, widget, colour, icon store, wallpaper) deliver their results to onActivityResult,
 * keyed by request code, which writes them into the copy and refreshes the previews.
 */
package com.lansavik.module.launcher.celledit;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;
import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.preference.ImageChoosePreference;
import com.lansavik.baseui.preference.Preference;
import com.lansavik.baseui.preference.PreferenceFragment;
import com.lansavik.baseui.preference.SeekBarPreference;
import com.lansavik.baseui.preference.SpinnerPreference;
import com.lansavik.baseui.preference.SwitchPreference;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.baseui.preference.adapter.PreferenceHost;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.SpanUtils;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.general.AppUtils;
import com.lansavik.general.utils.ApkUtils;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.inject.core.Bind;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.common.log.Logger;
import com.lansavik.module.launcher.R;
import com.lansavik.module.launcher.WidgetBinderImpl;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.recommend.RecommendedApp;
import com.lansavik.module.launcher.recommend.RecommendedAppStore;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.module.launcher.view.cell.WidgetCellView;
import com.lansavik.module.launcher.widget.SystemWidgetFragment;
import com.lansavik.modules.launcher.WidgetBinder;
import com.lansavik.modules.launcher.WidgetBindingHelper;
import com.lansavik.modules.launcher.model.AppCellItem;
import com.lansavik.modules.launcher.model.AppInfo;
import com.lansavik.modules.launcher.model.CellDefaults;
import com.lansavik.modules.launcher.model.CellIdUtils;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.DownloadInfo;
import com.lansavik.modules.colorpicker.ColorPalette;
import com.lansavik.modules.applist.AppPicker;
import com.lansavik.modules.download.DownloadProvider;
import com.lansavik.modules.download.helper.DownloadHelper;
import com.lansavik.modules.download.status.DownloadStatusHelper;
import com.lansavik.modules.iconstore.IconStore;
import com.lansavik.modules.wallpaper.PaperSelector;

import java.io.File;
import java.util.List;
import java.util.Map;

import z.hol.net.download.file.FileDownloadManager;

/**
 * 控件通用设置
 */
public class CellCommonEditFragment extends PreferenceFragment implements ImageChooserListener, ImageChoosePreference.OnImageChooseListener, Preference.ClickListener, PreferenceHost.HostListener {

    /**
     * Live cell from the launcher. refreshWidgetCell copies the edited backup item into this
     * cell's own item.
     */
    private CellView cellView;
    /**
     * Backup copy of the edited item, set in onCreate. Every setter call on this page targets this
     * copy, not the live cell's item.
     */
    private CellItem cellItem;
    /**
     * Created lazily by bindPreferenceScreen, with this fragment as its observer.
     */
    private PreferenceHost preferenceSource;
    private Picasso imageLoader;

    /**
     * Kept as fields so onPreferenceChanged can rewrite the summaries after each seek-bar move.
     */
    private SeekBarPreference backgroundAlphaPref;
    private SeekBarPreference foregroundAlphaPref;
    private ImageChoosePreference iconChoosePref;

    private Preference cellSizePref;
    private Preference cellAppPref;
    private ImageChoosePreference backgroundPicPref;
    private SwitchPreference backgroundPicEnablePref;
    /**
     * Null until a widget is chosen with request 1344. After that, onActivityResult offers every
     * result to it first.
     */
    private WidgetBinder widgetBinder;

    /**
     * Injected by name through the Bind annotation. colorPicker, appPicker and downloadProvider
     * are null-checked before use.
     */
    @Bind(name = "ColorPicker")
    private ColorPalette colorPicker;

    @Bind(name = "appList")
    private AppPicker appPicker;

    @Bind(name = "download")
    private DownloadProvider downloadProvider;

    @Bind(name = "icon_store")
    private IconStore iconStore;

    @Bind(name = "paperSelector")
    private PaperSelector wallpaperSelector;

    /**
     * Ensures that a BIND_APP argument opens the bind dialog only once per fragment instance, even
     * if onActivityCreated runs again.
     */
    private boolean bindAppHandled = false;

    @Override
    public PreferenceAdapter getPreferenceAdapter() {
        // Returns the same lazily created host on every call.
        return bindPreferenceScreen();
    }

    /**
     * Returns null when the host activity is not a CellEditActivity, and callers then stop or
     * close the page.
     */
    private CellEditActivity ensureCreated() {
        return getActivity() instanceof CellEditActivity ? (CellEditActivity) getActivity() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a CellEditActivity there is no backup item to edit, so the host is closed before
        // cellItem is ever set.
        CellEditActivity cellEditActivity = ensureCreated();
        if (cellEditActivity == null) {
            finishHost();
            return;
        }

        imageLoader = Picasso.with(cellEditActivity);
        cellItem = cellEditActivity.getBackupItem();

        // Inflates the preference screen. The host then asks populateValues for the initial value
        // of each key.
        addPreferencesFromResource(R.xml.preference_cell_edit_common);

        setPreferenceClickListener(this);
    }

    public PreferenceHost bindPreferenceScreen() {
        if (preferenceSource == null) {
            preferenceSource = new PreferenceHost();
            preferenceSource.setObserver(this);
        }
        return preferenceSource;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The launcher singleton can be null, and the live cell view can only be obtained through
        // it.
        WpLauncher launcher = WpLauncher.getInstance();
        if (launcher == null) {
            finishHost();
            Logger.getInstance().error("edit f launcher is null");
            return;
        }

        cellView = launcher.getEditingCellView();
        if (cellView == null) {
            finishHost();
            Logger.getInstance().error("edit f cell is null");
            return;
        }

        // Each preference is looked up into a local first and then stored in a field. If one of
        // the five checked below is missing, the host is closed.
        ImageChoosePreference iconChoosePref = (ImageChoosePreference) findPreference("icon_choose");

        SpinnerPreference iconGravityPref = (SpinnerPreference) findPreference("icon_gravity");

        Preference cellSizePref = findPreference("cell_size");
        findPreference("cell_background");

        SeekBarPreference backgroundAlphaPref = (SeekBarPreference) findPreference("cell_alpha_background");
        SeekBarPreference foregroundAlphaPref = (SeekBarPreference) findPreference("cell_alpha_foregound");

        Preference cellAppPref = findPreference("cell_app");

        backgroundPicPref = (ImageChoosePreference) findPreference("background_pic");
        backgroundPicEnablePref = (SwitchPreference) findPreference("background_pic_enable");


        this.backgroundAlphaPref = backgroundAlphaPref;

        this.foregroundAlphaPref = foregroundAlphaPref;

        this.iconChoosePref = iconChoosePref;
        this.cellAppPref = cellAppPref;
        this.cellSizePref = cellSizePref;

        if (backgroundAlphaPref == null
                || foregroundAlphaPref == null
                || iconChoosePref == null
                || cellAppPref == null
                || cellSizePref == null) {

            finishHost();
            return;
        }

        iconChoosePref.setObserver(this);
        backgroundPicPref.setObserver(this);

        // Each summary shows the stored alpha as a percentage, so it always reflects cellItem
        // rather than the seek-bar position.
        backgroundAlphaPref.setSummary(
                getString(R.string.configure_background_transparency,
                        ColorUtils.toAlphaPercent(cellItem.getAlphaLow())));

        foregroundAlphaPref.setSummary(
                getString(R.string.configure_foreground_transparency,
                        ColorUtils.toAlphaPercent(cellItem.getAlphaMid())));

        // When the item's visible flag is set, the cell follows the theme colour instead of its
        // own back colour. The colour result in onActivityResult clears this flag.
        final int backgroundColor = cellItem.isVisible() ? ColorUtils.getInstance().getThemeColor() : cellItem.getBackColor();

        if (colorPicker != null)
            setCellBackgroundSummary(backgroundColor,
                    colorPicker.getColorName(getActivity(), backgroundColor));

        // For cell types that cannot bind an app the preference is disabled. Otherwise a BIND_APP
        // argument of 1 opens the bind dialog straight away.
        if (!CellDefaults.canBindApp(cellItem.getBaseCellType())) {
            cellAppPref.setEnabled(false);
        } else {
            Bundle args = getArguments();
            if (args != null && args.getInt("BIND_APP") == 1 && !bindAppHandled) {
                bindAppHandled = true;
                showBindAppDialog();
            }
        }

        // Resizing is offered only when ensureListView allows it for this cell.
        if (!ensureListView()) cellSizePref.setEnabled(false);

        updateAppSummary();
    }

    @Override
    public void onResume() {
        super.onResume();
        // cellSizePref stays null if onActivityCreated returned early. Re-reading the spans on
        // every resume keeps the summary current after returning from the resize screen.
        if (cellSizePref != null) {
            updateCellSizeSummary();
        }
    }

    /**
     * Called by an ImageChoosePreference when it fills its preview image. The icon and
     * background-picture preferences each get their own loader.
     */
    @Override
    public void onImageChoose(@NonNull final ImageChoosePreference pref,
                              @NonNull final ImageView view) {

        if (pref == iconChoosePref) {

            // The preview gets the same background colour the cell uses, so the icon is seen
            // against its real backdrop.
            view.setBackgroundColor(cellItem.isVisible()
                    ? ColorUtils.getInstance().getThemeColor()
                    : cellItem.getBackColor());

            view.setAdjustViewBounds(false);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            loadCellIcon(view);
        } else if (pref == backgroundPicPref) {
            loadBackgroundPic(view);
        }
    }

    /**
     * Marks the preference checked when extraData holds a path. The load is posted to the view and
     * sized at 40 px per span, so a 2x1 cell requests 80x40. An empty path clears the preference
     * icon instead.
     */
    public void loadBackgroundPic(final ImageView view) {

        final ImageChoosePreference pref = backgroundPicPref;
        final String path = cellItem.getExtraData();
        pref.setChecked(!TextUtils.isEmpty(path));

        if (view == null) return;

        view.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(path)) {
                    RequestCreator request = imageLoader.load(path);
                    request.resize(cellItem.getSpanX() * 40, cellItem.getSpanY() * 40);
                    // Paths ending in .tmp bypass Picasso's memory cache. A new image saved under
                    // the same .tmp path is then read again rather than served from the cache.
                    if(path.endsWith(".tmp")) {
                        request.skipMemoryCache();
                    }
                    request.into(view);
                } else {
                    pref.setIcon((Drawable) null);
                }
            }
        });
    }

    /**
     * Same flow as loadBackgroundPic, but for iconRes. The requested size depends on the icon
     * gravity through resizeIconImage.
     */
    public void loadCellIcon(final ImageView view) {

        String path = cellItem.getIconRes();
        iconChoosePref.setChecked(!TextUtils.isEmpty(path));

        //
        // load icon.
        //
        if (view == null) return;

        // Posting lets the load run after the view has been laid out, which resizeIconImage needs
        // for the view's width and height.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(path)) {
                    RequestCreator request = imageLoader.load(path);
                    resizeIconImage(request, view);
                    if(path.endsWith(".tmp")) {
                        request.skipMemoryCache();
                    }
                    request.into(view);
                } else {
                    iconChoosePref.setIcon((Drawable) null);
                }
            }
        });
    }


    /**
     * Gravity 0 uses a fixed dimension resource. Gravity 1 fills the view's size, with 116 for an
     * unmeasured side. Gravity 2 fixes only the smaller side and passes 0 for the other, which
     * keeps the aspect ratio. For example, a 200x120 view gives resize(0, 120). Any other gravity
     * leaves the request unresized.
     */
    protected void resizeIconImage(RequestCreator request, ImageView view) {
        int gravity = getIconGravity();
        switch (gravity) {
            case 0: {
                request.resizeDimen(R.dimen.cell_icon_resize_middle, R.dimen.cell_icon_resize_middle);
                break;
            }
            case 1: {
                request.resize(view.getWidth() > 0 ? view.getWidth() : 116, view.getHeight() > 0 ? view.getHeight() : 116);
                break;
            }
            case 2: {
                int width = view.getWidth();
                int height = view.getHeight();
                if (width < height) {
                    request.resize(width > 0 ? width : 116, 0);
                } else {
                    request.resize(0, height > 0 ? height : 116);
                }
                break;
            }
        }
    }


    /**
     * Looks up recommended apps by the package held in the item's summary. If a matching one
     * exists, the positive button offers to download it; otherwise it opens the normal bind
     * picker.
     */
    private void showBindAppDialog() {

        final BaseWpActivity activity = getWpActivity();

        final RecommendedApp recommendedApp;
        String packageName = cellItem.getSummary();
        List<RecommendedApp> recommendedApps;

        // The list is assigned inside the condition. findMatchingApp runs only for a non-empty
        // list.
        if (!TextUtils.isEmpty(packageName)
                && (recommendedApps = RecommendedAppStore
                .getInstance(activity).findByPackage(packageName)) != null
                && !recommendedApps.isEmpty()) {

            recommendedApp = findMatchingApp(recommendedApps);

        } else {
            recommendedApp = null;
        }

        View view = null;

        // The custom view is inflated only for a recommendation with a title. Without one, view
        // stays null and the dialog shows just the message. The tips text is set even when there
        // is no icon URL.
        if (recommendedApp != null && !TextUtils.isEmpty(recommendedApp.title)) {
            view = LayoutInflater.from(activity).inflate(R.layout.dialog_bind_cell, null, false);

            if (!TextUtils.isEmpty(recommendedApp.iconUrl)) {

                ImageView icon = (ImageView) view.findViewById(R.id.icon);

                Picasso.with(activity).load(recommendedApp.iconUrl)
                        .resize(LocalDisplay.dp2px(60.0F), LocalDisplay.dp2px(60.0F))
                        .into(icon);

                TextView title = (TextView) view.findViewById(R.id.title);
                TextView message = (TextView) view.findViewById(R.id.message);

                title.setText(recommendedApp.title);
                message.setText(recommendedApp.message);
            }

            TextView tips = (TextView) view.findViewById(R.id.tips);
            tips.setText(getString(R.string.launcher_recommend_down_app,
                    cellItem.getDisplayTitle(activity)));
        }

        new WpDialog.WpDialogBuilder(activity)
                .setCancelable(true)
                .setTitle(R.string.global_dialog_title)
                .setView(view)
                .setMessage(getString(R.string.launcher_cannot_find_app,
                        cellItem.getDisplayTitle(activity)))
                .setPositiveButton(recommendedApp != null
                                ? R.string.launcher_down_bind_app
                                : R.string.launcher_bind_app,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (recommendedApp != null) {
                                    installRecommendedApp(recommendedApp);
                                } else {
                                    bindApp();
                                }
                            }
                        })
                .setNegativeButton(R.string.global_reject, null)
                .show();
    }

    /**
     * market: URLs open through an ACTION_VIEW intent, and a failure to start it is only printed.
     * Any other URL goes through the download manager, where the current download status picks the
     * action. Statuses outside the switch do nothing.
     */
    private void installRecommendedApp(@NonNull RecommendedApp app) {

        StatsTracker.getInstance().trackRecommendClick(cellItem.getSummary());

        if (app.url.startsWith("market:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(app.url));
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The download info is keyed by the item's summary package and named after the cell's
            // display title.
            DownloadInfo info = app.toDownloadInfo(cellItem.getSummary());
            info.setName(cellItem.getDisplayTitle(getWpActivity()));
            if (downloadProvider != null) {
                final FileDownloadManager manager = downloadProvider.getDownloadManager();

                int status = DownloadStatusHelper.getStatus(info, manager);
                switch (status) {
                    case DownloadHelper.STARTED:
                    case DownloadHelper.RESUMED:
                        showToastRes(R.string.download_tip_begin_download);
                        break;
                    // For FINISHED the saved file decides the action: a missing file starts the
                    // download again, while an existing file is installed.
                    case DownloadHelper.FINISHED:
                        final String path = info.getFileSavePath();
                        File file = new File(path);
                        if (!file.exists()) {
                            showToastRes(R.string.download_action_downloading);
                            DownloadStatusHelper.startDownload(info, manager);
                        } else {
                            showToastRes(R.string.download_tip_finish_download);
                            ApkUtils.installApk(getActivity(), path);
                        }
                        break;
                    case DownloadHelper.RUNNING:
                        showToastRes(R.string.download_action_downloading);
                        break;
                }
            }
        }
    }

    /**
     * Returns the first entry whose versionCode equals the one AppUtils reports for this context,
     * or is 0, which matches any version. Returns null when nothing matches or the fragment is
     * detached.
     */
    private RecommendedApp findMatchingApp(List<RecommendedApp> recommendedApps) {
        FragmentActivity context = getActivity();
        if (context != null) {
            final int versionCode = AppUtils.getVersionCode(context);
            for (RecommendedApp app : recommendedApps) {
                if (app.versionCode == versionCode || app.versionCode == 0) {
                    return app;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Dispatches on the preference key. Returns false only when the host is not a
     * CellEditActivity, and true for every key, including unknown ones.
     */
    @Override
    public boolean onPreferenceClick(final Preference preference, int position) {

        CellEditActivity activity = ensureCreated();
        if (activity == null) return false;

        switch (preference.getKey()) {

            case "cell_app": {
                bindApp();
                return true;
            }
            // The resize screen opens in a separate CommonActivity, with the cell title in its
            // category. Its effect shows up through onResume.
            case "cell_size": {
                if (ensureListView()) {
                    Bundle arguments = new Bundle();
                    arguments.putString("fragmentCategory", getString(R.string.launcher_cell_edit, activity.getCellTitle()));
                    arguments.putString("fragmentTitle", getString(R.string.launcher_cell_resize));
                    CommonActivity.start(getActivity(), CellSizeEditFragment.class.getName(), arguments);
                }
                return true;
            }
            case "cell_background": {
                showColorPicker();
                return true;
            }
            case "icon_choose": {
                // A click from the view with id link clears the icon instead of opening the icon
                // store.
                if (position == R.id.link) {
                    cellItem.setIconRes(null);
                    refreshCell();
                    return true;
                }
                // The icon store emits the chosen path. It is stored as iconRes, and notifyChanged
                // makes the preference reload its preview through onImageChoose.
                iconStore.open(getContext()).subscribe(
                        new ResultSubscriber() {

                            @Override
                            public void onNext(Object path) {
                                setIconFromPath((String) path);
                            }

                            public void setIconFromPath(String path) {

                                super.onNext(path);
                                cellItem.setIconRes(path);

                                preference.notifyChanged();
                            }
                        }
                );

                StatsTracker.getInstance().trackIconSelect();
                return true;
            }
            case "background_pic": {
                if (position == R.id.link) {
                    cellItem.setExtraData(null);
                    refreshCell();
                    return true;
                }
                // Requests a 96dp square picture. The selector's result arrives in
                // onActivityResult, where the wallpaper selector is consulted before the
                // request-code checks.
                int size = LocalDisplay.dp2px(96.0F);
                wallpaperSelector.select(this, size, size);
                return true;
            }
        }
        return true;
    }

    /**
     * True only when the live cell view allows size levels and the item's base type is resizable.
     * Needs cellView, so it is valid only after onActivityCreated set it.
     */
    public boolean ensureListView() {
        return cellView.isSizeLevelEnabled()
                && CellDefaults.isResizable(cellItem.getBaseCellType());
    }

    @Override
    public void onPreferenceChanged(PreferenceAdapter adapter, String key, Object value) {

        switch (key) {

            // The spinner delivers the gravity as a string. CellIdUtils.applyGravity combines it
            // with the item's current gravity value, and getIconGravity reads it back with
            // CellIdUtils.getGravity.
            case "icon_gravity": {
                String gravityText = (String) value;
                final int gravity = Integer.parseInt(gravityText);
                int newGravity = CellIdUtils.applyGravity(cellItem.getGravity(), gravity);
                cellItem.setGravity(newGravity);
                refreshCell();
                break;
            }
            // The seek-bar value is passed through ColorUtils.convertAlpha before storing.
            // populateValues applies the same call to the stored value to get the seek-bar
            // position.
            case "cell_alpha_background": {
                int alpha = (Integer) value;
                cellItem.setAlphaLow(ColorUtils.convertAlpha(alpha));
                backgroundAlphaPref.setSummary(getString(
                        R.string.configure_background_transparency,
                        ColorUtils.toAlphaPercent(cellItem.getAlphaLow())));
                break;
            }
            case "cell_alpha_foregound": {
                int alpha = (Integer) value;
                cellItem.setAlphaMid(ColorUtils.convertAlpha(alpha));
                foregroundAlphaPref.setSummary(getString(
                        R.string.configure_foreground_transparency,
                        ColorUtils.toAlphaPercent(cellItem.getAlphaMid())));
                break;
            }
            // The switch value is stored directly as the item's flag, which populateValues reads
            // back for this key.
            case "background_pic_enable": {
                cellItem.setFlagSet((boolean) value);
                break;
            }
        }
    }

    public int getIconGravity() {
        return CellIdUtils.getGravity(cellItem.getGravity());
    }

    /**
     * Supplies the initial value for each preference key from the backup item. A null icon path
     * becomes an empty string.
     */
    @Override
    public void populateValues(Map<String, Object> values) {

        String iconPath = cellItem.getIconRes();
        values.put("icon_choose", iconPath == null ? "" : iconPath);
        values.put("icon_gravity", String.valueOf(getIconGravity()));
        values.put("cell_alpha_background", ColorUtils.convertAlpha(cellItem.getAlphaLow()));
        values.put("cell_alpha_foregound", ColorUtils.convertAlpha(cellItem.getAlphaMid()));
        values.put("background_pic_enable", cellItem.isFlagSet());
    }

    /**
     * The widget binder gets the first chance; when it consumes a result, only an OK 2216
     * refreshes the widget. Otherwise the wallpaper selector is asked. A non-null URI means the
     * result was its own, and DEFAULT_URI, compared by reference, is ignored. Only when it returns
     * null are codes 1212 (colour), 1144 (app) and 1344 (widget) checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (widgetBinder != null && widgetBinder.handleActivityResult(requestCode, resultCode, data)) {
            if (requestCode == 2216 && resultCode == Activity.RESULT_OK) {
                refreshWidgetCell();
            }
        } else {
            Uri uri = wallpaperSelector.onResult(requestCode, resultCode, data);
            if (uri != null) {
                if (uri != PaperSelector.DEFAULT_URI) {
                    cellItem.setExtraData(uri.toString());
                    refreshCell();
                }
            } else if (requestCode == 1212 && resultCode == Activity.RESULT_OK) {
                // A colour value of 0 is treated as no selection and leaves the item unchanged.
                int selectColor = data.getIntExtra("result_color_value", 0);
                if (selectColor != 0) {
                    // Clearing the visible flag stops the cell from following the theme colour, so
                    // the chosen back colour is used.
                    cellItem.setVisible(false);
                    cellItem.setBackColor(selectColor);
                    setCellBackgroundSummary(selectColor, data.getStringExtra("ColorPicker"));
                }
            } else if (requestCode == 1144
                    && resultCode == Activity.RESULT_OK && data != null) {
                // Stores the package as subtitle and the title as app name. For stats, an empty
                // summary falls back to "type_" plus the base type, so type 3 gives "type_3". An
                // app that is not installed is recorded as "#pkg;" plus the package and gets a
                // null intent URI. An installed one stores its intent URI.
                AppInfo.FastAppInfo app = data.getParcelableExtra("selectAppRESULT");
                if (app != null) {
                    String bindAppPackage = app.packageName;
                    cellItem.setSubtitle(bindAppPackage);
                    cellItem.setAppName(app.title);
                    String summary = cellItem.getSummary();
                    if (TextUtils.isEmpty(summary)) {
                        summary = "type_" + cellItem.getBaseCellType();
                    }
                    boolean isUninstall = !app.isInstalled();
                    String intent;
                    if (isUninstall) {
                        intent = "#pkg;" + bindAppPackage;
                        cellItem.setIntentUri(null);
                    } else {
                        intent = app.intentUri;
                        cellItem.setIntentUri(intent);
                    }

                    StatsTracker.getInstance().trackAppBind(intent, summary);

                    // When the cell has no custom icon, the user is offered the bound app's icon.
                    if (TextUtils.isEmpty(cellItem.getIconRes())) {
                        showPicUnsetDialog(bindAppPackage);
                    }
                    updateAppSummary();
                }
            } else if (requestCode == 1344
                    && resultCode == Activity.RESULT_OK && data != null) {
                // The binder is kept in widgetBinder so later results, such as request 2216, reach
                // it first. A bind result of 1 means the widget is bound already and can be shown
                // now.
                AppWidgetProviderInfo widgetInfo = data.getParcelableExtra("com.lansavik.module.configure.fragment.EXTRA_SELECT_WIDGET");
                WidgetBindingHelper bindingHelper = new WidgetBinderImpl(this);
                widgetBinder = bindingHelper;
                int result = bindingHelper.bindWidget(widgetInfo, cellItem);
                if (result == 1) {
                    refreshWidgetCell();
                }
            }
        }
    }

    /** Redraws the icon and background previews of the page from the edited copy. */
    private void refreshCell() {
        if (iconChoosePref != null) {
            iconChoosePref.notifyChanged();
        }
        if (backgroundPicPref != null) {
            backgroundPicPref.notifyChanged();
        }
    }

    /**
     * Only widget cells are refreshed here. The edited copy is written into the live item before
     * rebinding, so the widget binds with the new data. Rebinding is skipped when the launcher has
     * no widget host.
     */
    private void refreshWidgetCell() {

        if (cellView instanceof WidgetCellView) {
            // 1. 回写数据
            cellView.getCellItem().copyFrom(cellItem);
            // 2. 回调绑定
            WidgetCellView widgetCell = (WidgetCellView) cellView;
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(getContext());
            final AppWidgetHost widgetHost = WpLauncher.getInstance().getWidgetHost();
            if (widgetHost != null) {
                widgetCell.bindWidget(widgetManager, widgetHost);
            }
        }
        updateAppSummary();
    }

    /**
     * Called with the initial colour from onActivityCreated and with each colour picked through
     * request 1212.
     */
    public void setCellBackgroundSummary(int bgColor, String summary) {

        Preference preference = findPreference("cell_background");
        // The summary starts with ":", then the colour string, a space and the colour name, and
        // SpanUtils.toSpannable receives it in that form.
        summary = ":" + ColorUtils.toHexString(bgColor) + " " + summary;

        preference.setSummary(SpanUtils.toSpannable(getActivity(), summary));
    }

    /**
     * Accepting sets kind 0 and an icon URI built from the bound package, then refreshes the
     * previews.
     */
    private void showPicUnsetDialog(final String packageName) {

        WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(getActivity());
        builder.setTitle(R.string.global_dialog_title);
        builder.setMessage(R.string.launcher_pic_unset_tips);
        builder.setNegativeButton(R.string.global_cancel, null);
        builder.setPositiveButton(R.string.global_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cellItem.setKind(0);
                cellItem.setIconRes(AppCellItem.buildIconUri(packageName));
                refreshCell();
            }
        });
        builder.show();
    }

    @Override
    public void onImageChosen(ChosenImage result) {
        if (result != null) {
            String simplePath = result.getFilePathOriginal();
            if (!simplePath.startsWith("file://") && !simplePath.startsWith("content://")) {
                simplePath = Uri.fromFile(new File(simplePath)).toString();
            } else {
                simplePath = Uri.parse(simplePath).toString();
            }
            cellItem.setIconRes(simplePath);
            RecyclerView list = getListView();
            if (list != null) {
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshCell();
                    }
                });
            }
        }
    }

    /**
     * Shows a warning toast and logs the chooser's error text. The item is left unchanged.
     */
    @Override
    public void onError(String error) {
        showToastRes(R.string.launcher_pic_unset_warning);
        Logger.getInstance().error("choose error :" + error);
    }

    private void updateCellSizeSummary() {
        // Shows the spans as columns by rows, for example "2x1".
        cellSizePref.setSummary(String.format("%dx%d", cellItem.getSpanX(), cellItem.getSpanY()));
    }

    private void updateAppSummary() {
        // Prefers the bound app's name and falls back to the cell's display title.
        String summary = cellItem.getAppName();
        if (TextUtils.isEmpty(summary)) {
            summary = cellItem.getDisplayTitle(getActivity());
        }
        cellAppPref.setSummary(summary);
    }

    private void showColorPicker() {
        if (colorPicker == null) return;
        Intent intent = colorPicker.createPickerIntent(getActivity(), false);
        // The picked colour returns through onActivityResult under request code 1212.
        startActivityForResult(intent, 1212);
    }

    private void bindApp() {
        StatsTracker.getInstance().trackAppBindOpen();
        // Base type 2 opens the system widget selector with request 1344. Other types use the app
        // picker with request 1144, if it was injected.
        if (cellItem.getBaseCellType() == 2) {
            Bundle options = new Bundle();
            options.putBoolean("com.lansavik.module.configure.fragment.EXTRA_SELECT_WIDGET", true);
            Intent intent = CommonActivity.createIntent(getContext(), SystemWidgetFragment.class.getName(), options);
            startActivityForResult(intent, 1344);
        } else if (appPicker != null) {
            appPicker.pickApp(this, getString(R.string.launcher_cell_app_bind, cellItem.getDisplayTitle(getActivity())), 1144);
        }
    }
}
