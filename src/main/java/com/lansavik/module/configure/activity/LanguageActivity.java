/*
 * Shows a single-choice list of interface languages headed by an automatic entry, saves the tapped
 * choice through LanguageSettings, then reloads the launcher module and closes. onCreate reads the
 * saved language into currentLanguage, and setupViews builds the list, fills it through
 * populateList and wires the click handler. The row binder in populateList compares each row with
 * currentLanguage to give the current choice the accent color. An extra tips bar with a join link
 * is attached only when an app meta-data value matches.
 */
package com.lansavik.module.configure.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.baseui.adapter.SimpleListAdapter;
import com.lansavik.baseui.adapter.ViewHolderHelper;
import com.lansavik.baseui.app.WebActivity;
import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.tips.TipsBar;
import com.lansavik.baseui.view.tips.TipsBarListener;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.AppUtils;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.plugin.LanguageSettings;
import com.lansavik.modules.launcher.LauncherModule;

import java.util.ArrayList;

/**
 * 此类主要用于显示应用的语言选择界面
 */
public class LanguageActivity extends BaseWpPagerActivity {

    private ListView listView;

    /**
     * Display names in list order. Index 0 is the automatic entry, and a row's index is the
     * position saved with its choice.
     */
    private ArrayList<String> languages = new ArrayList<String>();

    private LanguageSettings languageSettings;// 多语言设置

    /**
     * Saved language string, or the localized automatic label when nothing is saved. The row
     * binder reads it to decide which row to accent.
     */
    private String currentLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.configure_fragment_desktop);
        currentLanguage = languageSettings.getLanguage(this);
        // An empty saved value falls back to the automatic label, which is also languages.get(0),
        // so the binder's name match then accents row 0.
        if (TextUtils.isEmpty(currentLanguage)) {
            currentLanguage = getString(R.string.configure_language_auto_type);
        }
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_select_language);
        listView = (ListView) findView(R.id.list_options);
        // A transparent selector removes the default press highlight, so the accent text color
        // alone marks the current choice.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // setOverScrollMode exists only from API level 9, so the call is skipped on older systems.
        if (Build.VERSION.SDK_INT >= 9) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        languageSettings = new LanguageSettings();
        loadLanguages();
        populateList(languages);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String lang = languages.get(position);
                // Row 0 is saved as the fixed key "auto_language" rather than its localized label,
                // and the binder checks for that key explicitly. Every other row saves its display
                // name together with its index.
                if (position == 0) {
                    lang = "auto_language";
                }
                languageSettings.setLanguage(LanguageActivity.this, lang, position);
                // The launcher reload happens before finish, so the desktop already reflects the
                // new language when this screen closes.
                applyLanguageToLauncher();
                finish();
            }
        });
        // The tips bar is built only when the manifest meta-data integer "xinyi_id", read with a
        // fallback of 1000, equals 2020.
        if (AppUtils.getMetaInt(this, "xinyi_id", 1000) == 2020) {
            TipsBar joinUsTips = new TipsBar(this);
            joinUsTips.attachTo((ViewGroup) findView(R.id.panel));
            joinUsTips.setMessage(R.string.configure_join_us_tips);
            joinUsTips.setActionText(R.string.configure_join_us);
            joinUsTips.setListener(new TipsBarListener() {
                @Override
                public boolean onTipsClick(View v) {
                    return false;
                }

                @Override
                public boolean onActionClick(View v) {
                    // The action button opens the translation project page inside the app's
                    // WebActivity.
                    WebActivity.launch(hostActivity, "https://crowdin.com/project/example-project", null, false);
                    return false;
                }
            });
            joinUsTips.show();
        }
    }

    /**
     * 加载语言列表
     */
    private void loadLanguages() {
        // Clearing first means a repeated call rebuilds the list instead of appending duplicates.
        // The order fixes the index each language is saved with, so inserting or reordering
        // entries shifts the stored positions.
        languages.clear();
        languages.add(getString(R.string.configure_language_auto_type));
        languages.add("English");
        languages.add("中文（简体）");
        languages.add("中文（繁体）");
        languages.add("Deutsch");
        languages.add("Español");
        languages.add("Português");
        languages.add("Русский");
        languages.add("日本語");
        languages.add("한국의");
        languages.add("Türkçe");
        languages.add("Italiano");
        languages.add("Français");
        languages.add("Nederlands");
        languages.add("Suomi");
        languages.add("Polski");
        languages.add("ภาษาไทย");
        languages.add("български");
        languages.add("Српски");
        languages.add("Bahasa Indonesia");
        languages.add("हिंदी");
        languages.add("Tiếng Việt");
        languages.add("Svenska");
        languages.add("Dansk");
        languages.add("Čeština");
        languages.add("العربية");
        languages.add("Català");
        languages.add("Lietuvos");
        languages.add("Latviešu");
        languages.add("Hrvatski");
        languages.add("Magyar");
        languages.add("Malti");
        languages.add("Norsk Bokmål");
        languages.add("Român");
        languages.add("Slovenščina");
        languages.add("Slovenský");
        languages.add("Tagalog");
        languages.add("Український");
        languages.add("ελληνικά");
        languages.add("עברית");
        languages.add("Eesti");
    }


    /**
     * Installs an adapter over languageList. A null or empty list returns early and leaves the
     * ListView without an adapter, so it shows nothing.
     */
    public void populateList(final ArrayList<String> languageList) {
        if (languageList == null || languageList.size() == 0) {
            return;
        }
        listView.setAdapter(new SimpleListAdapter<String>(this, languageList, R.layout.item_select_option) {
            @Override
            public void bindData(int position, ViewHolderHelper helper, String item) {
                TextView textView = (TextView) helper.getView(R.id.name);
                String language = languageList.get(position);
                // Worked case: with "Deutsch" saved, row 4 matches by name and takes the accent
                // color while every other row gets the thumb color. With the key "auto_language"
                // saved, the first branch accents row 0 only.
                if (currentLanguage.equals("auto_language") && position == 0) {
                    textView.setTextColor(ColorUtils.getInstance().getAccentColor());
                } else if (currentLanguage.equals(language)) {
                    textView.setTextColor(ColorUtils.getInstance().getAccentColor());
                } else {
                    textView.setTextColor(getResources().getColor(R.color.color_scrollbar_thumb));
                }
                textView.setText(item);
            }
        });
    }

    /**
     * 切换语言设置以后立即反应到桌面上
     */
    private void applyLanguageToLauncher() {
        // The close-and-reload step runs only when a module registered under "launcher" is found.
        // Otherwise the setting is still saved, but nothing is refreshed before finish.
        LauncherModule launcher = ServiceLocator.getModule("launcher", LauncherModule.class);
        if (launcher != null) {
            sendCloseAllActivities(9527, 1);
            launcher.reload(this);
        }
    }
}
