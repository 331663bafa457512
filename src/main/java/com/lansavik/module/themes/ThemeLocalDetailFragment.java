/*
 * Shows details of a theme stored on the device: name, author, file size and a grid of preview
 * images read from inside the theme file. onRestoreData takes the theme from the arguments. A
 * non-built-in theme is bound at once; a built-in one first has its files checked and, if they are
 * missing, asks the theme's own package to extract them. The menu applies, shares or deletes the
 * theme. Apply and share parse ThemeInfo lazily for its uuid, and delete confirms through a dialog
 * whose OK button is handled in onClick.
 */
package com.lansavik.module.themes;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.appstore.R;
import com.lansavik.module.themes.CommonPagerActivity;
import com.lansavik.module.store.PageInfo;
import com.lansavik.module.store.StorePreviewPagerActivity;
import com.lansavik.module.themes.adapter.ScreenAdapter;
import com.lansavik.module.themes.apply.ThemeApplier;
import com.lansavik.module.themes.bean.LocalTheme;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.theme.model.ThemeInfo;
import com.lansavik.modules.themeparser.ThemeParseException;
import com.lansavik.modules.themeparser.ThemeParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ThemeLocalDetailFragment extends BaseWpFragment implements DialogInterface.OnClickListener,
        AdapterView.OnItemClickListener {

    public static String buildThemeUri(String file, String uri) {
        return "theme://" + file + "#" + uri;
    }

    /**
     * Entry names shown as previews, in grid order; the same array feeds the grid adapter and the
     * preview pager, so a grid position indexes into it.
     */
    static final String[] previewNames = new String[]{
            "screen_thumb",
            "screen_thumb_pro",
            "wallpaper"};

    /**
     * Both injected in initData; each may be null, and the code that uses them checks first.
     */
    @Bind("themeParsers")
    private ThemeParser themeParsers;

    @Bind("configure")
    private ConfigService configure;

    /**
     * Set in onRestoreData from the arguments; when it is missing or null the host is finished.
     */
    private LocalTheme theme;
    private TextView titleView, authorView;
    private TextView sizeView;
    private TextView noticeView;
    private TextView descriptionView;

    private View agreementView;

    private GridView screenGrid;

    private ViewSwitcher infoSwitcher;
    private View downloadInfo;

    /**
     * Parsed on demand by loadThemeInfo and then kept; stays null while parsing fails.
     */
    private ThemeInfo themeInfo;

    @Override
    public void initData() {
        // Injection runs before any listener set up below can read configure or themeParsers.
        ServiceLocator.inject(this);
        titleView = (TextView) findView(R.id.title);
        authorView = (TextView) findView(R.id.author);
        sizeView = (TextView) findView(R.id.size);
        noticeView = (TextView) findView(R.id.notice);
        descriptionView = (TextView) findView(R.id.description);


        agreementView= findView(R.id.agreement);
        screenGrid = (GridView) findView(R.id.screen);
        infoSwitcher = (ViewSwitcher) findView(R.id.info_switcher);
        downloadInfo = findView(R.id.download_info);
        // Price, rating and comments are hidden for a local theme.
        findView(R.id.price).setVisibility(View.GONE);
        findView(R.id.rating).setVisibility(View.GONE);
        findView(R.id.comments).setVisibility(View.GONE);

        TextView feedbackView = (TextView) findView(R.id.feedback);

        descriptionView.setVisibility(View.GONE);
        noticeView.setVisibility(View.GONE);
        feedbackView.setVisibility(View.GONE);
        // The feedback link is underlined and opens feedback through configure, though the view
        // itself starts hidden.
        TextPaint paint = feedbackView.getPaint();
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        feedbackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(configure != null) {
                    configure.openFeedback(getHostActivity());
                }
            }
        });

        screenGrid.setOnItemClickListener(this);

        setMenuEnabled(true);


        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = null;
                Locale locale = Locale.getDefault();
                // Picks one of two agreement pages depending on whether the default locale's
                // language is "zh", then opens it in a browser.
                String language = locale.getLanguage().trim().toLowerCase();
                if(language.equals("zh"))
                    url =  "http://links.launcher.example/fw/609";
                else
                    url ="http://links.launcher.example/fw/610";
                openBrowser(url);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_theme_detail2;
    }

    @Override
    public void onRestoreData(@Nullable Bundle savedInstanceState) {
        Bundle arg = getArguments();
        // A missing key or a null theme logs an error and closes the host.
        if (arg != null && arg.containsKey("localThemePath")) {
            theme = (LocalTheme) arg.getParcelable("localThemePath");
            if (theme == null) {
                Logger.getThemeLog().error("theme is null");
                finishHost();
            } else {
                // Non-built-in themes are bound directly; built-in ones go through checkThemeFiles
                // first.
                if (!theme.isBuiltIn()) {
                    bindTheme(theme);
                } else {
                    checkThemeFiles();
                }
            }
        } else {
            Logger.getThemeLog().error("theme empty");
            finishHost();
        }
    }

    private void checkThemeFiles() {

        // The file checks run on the computation scheduler, and the result is handled on the main
        // thread.
        Observable.just(theme).subscribeOn(Schedulers.computation()).map(new Func1<LocalTheme, Boolean>(){

            @Override
            public Boolean call(LocalTheme theme) {
                File ext = new File(theme.getFilesDir(), "theme_ext.dat");
                File file = new File(theme.path);
                // Both the extra data file in the theme's files directory and the theme file
                // itself must exist.
                if (ext.exists() && file.exists()) {
                    return true;
                } else {
                    return false;
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean filesExist) {
                onThemeChecked(filesExist);
            }

            public void onThemeChecked(Boolean result) {
                if (result) {
                    bindTheme(theme);
                } else {
                    // let the theme package extract its files
                    Intent intent = new Intent("wp.intent.action.THEME_PACKAGE");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setPackage(theme.getPackageName());
                    // onActivityResult matches this request code and binds the theme on RESULT_OK.
                    startActivityForResult(intent, 0x2c22);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x2c22) {
            // Any result other than RESULT_OK, cancel included, shows a toast and closes the host.
            if (resultCode == Activity.RESULT_OK) {
                bindTheme(theme);
            } else {
                showToast("Theme extract fail.");
                finishHost();
            }
        }
    }

    @Override
    public void prepareMenu(WpMenu menu, WpMenuInflater menuInflater) {
        super.prepareMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_theme_local_detail, menu);

        // Share and delete are hidden for built-in themes; menu items that are not found are
        // skipped.
        if (theme != null && theme.isBuiltIn()) {
            WpMenuItem[] items = new WpMenuItem[]{
                    menu.findItem(R.id.menu_share), menu.findItem(R.id.menu_delete)};
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) {
                    items[i].setVisible(false);
                }
            }
        }
    }

    @Override
    public boolean onWpMenuActionSelected(WpMenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_apply) {
            // ThemeInfo is parsed on first use. If parsing fails or no parser is injected, the
            // theme is applied with an empty id and no apply event is tracked.
            if (themeInfo == null) {
                loadThemeInfo();
            }
            String themeId="";
            if (themeInfo != null) {
                themeId=themeInfo.getUuid();
                StatsTracker.getInstance().trackThemeApply(themeId);
            }
            new ThemeApplier().apply(getActivity(), theme.path, themeId);
        } else if (id == R.id.menu_share) {

            // Without network a message is shown and true is returned, consuming the action before
            // the base handler runs.
            if(!checkNetwork(getString(R.string.global_net_error))) {
                return true;
            }

            if (themeInfo == null) {
                loadThemeInfo();
            }

            if (themeInfo != null) {
                StatsTracker.getInstance().trackThemeShare(themeInfo.getUuid());
            }

            // ShareThemeFragment gets the path and, when it is known, the theme uuid.
            Bundle bundle = new Bundle();
            bundle.putString("localThemePath", theme.path);
            if (themeInfo != null) {
                bundle.putString("themeUUID", themeInfo.getUuid());
            }

            CommonPagerActivity.start(getActivity(), getString(R.string.global_category_local), new PageInfo[]{
                    new PageInfo(getString(R.string.theme_share),
                    ShareThemeFragment.class.getName(), bundle)
            });
        } else if (id == R.id.menu_delete) {
            // The dialog cannot be cancelled, so only its buttons close it; OK goes to onClick and
            // cancel just dismisses it.
            new WpDialog.WpDialogBuilder(getActivity())
                    .setCancelable(false)
                    .setTitle(R.string.global_dialog_title)
                    .setMessage(R.string.theme_delete_message)
                    .setNegativeButton(R.string.global_cancel, null)
                    .setPositiveButton(R.string.global_ok, this)
                    .show();
        }
        return super.onWpMenuActionSelected(item);
    }

    private void bindTheme(LocalTheme theme) {
        titleView.setText(theme.getName());
        // Built-in themes show their own author and fall back to the "myself" string when it is
        // blank; other themes always show the "myself" string.
        if (theme.isBuiltIn()) {
            String author = theme.getAuthor();
            if (!TextUtils.isEmpty(author))
                setAuthor(theme.getAuthor());
            else
                setAuthor(getString(R.string.global_myself));
        } else {
            // 您自己的原创作品^^
            setAuthor(getString(R.string.global_myself));
        }

        File file = new File(theme.path);
        // File.length returns 0 for a missing file, so the size then reads as zero.
        String sizeString = Formatter.formatFileSize(getActivity(), file.length());
        sizeView.setText(sizeString);

        // Preview URIs point into the theme file, one for each entry in previewNames.
        setPreviewImages(previewNames);
    }

    private void setAuthor(String author) {
        authorView.setText(getString(R.string.theme_design_by, author));
    }

    private void setPreviewImages(String[] names) {
        // A null or empty array leaves the grid without an adapter.
        if (names != null && names.length > 0) {
            ArrayList<String> screenUris = buildPreviewUris(names);
            ScreenAdapter adapter = new ScreenAdapter(getActivity(),
                    screenUris);
            screenGrid.setAdapter(adapter);
        }
    }

    private ArrayList<String> buildPreviewUris(String[] names) {
        ArrayList<String> screenUris = new ArrayList<String>(names.length);
        for (String name : names) {
            screenUris.add(buildThemeUri(theme.path, name));
        }
        return screenUris;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the OK button deletes. If File.delete fails, nothing is shown and the page stays
        // open; on success the local list is notified through LocalThemeFragment's update
        // broadcast and the page closes.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (new File(theme.path).delete()) {
                showToastRes(R.string.wallpaper_delete_success);
                LocalThemeFragment.sendUpdateBroadcast(getActivity());
                finishHost();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The URIs are rebuilt from previewNames in grid order, so the tapped position opens the
        // same image in the pager.
        ArrayList<String> screenUris = buildPreviewUris(previewNames);
        StorePreviewPagerActivity.start(getActivity(), position,
                screenUris.toArray(new String[screenUris.size()]));
    }

    private void loadThemeInfo() {
        // Keeps the first successful parse; a ThemeParseException is printed and leaves themeInfo
        // null, so the next call tries again.
        if (themeInfo == null && themeParsers != null) {
            try {
                themeInfo = themeParsers.parse(theme.path);
            } catch (ThemeParseException e) {
                e.printStackTrace();
            }
        }
    }

}
