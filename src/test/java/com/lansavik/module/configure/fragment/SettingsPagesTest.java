/*
 * Walks the settings pages of CommonActivity under Robolectric with a local content server. Each
 * page is opened from the intent a click leaves on the application's shadow, and its fragment is
 * read by the main tag. The long test goes Desktop, More, Feedback and then App list, with two
 * feedback sends checked in the server's feedback file. The other tests check the search engine
 * choice, the picked theme and background colours, and the language list.
 */
package com.lansavik.module.configure.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.preference.SpinnerPreference;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.wp8.WpSpinner2;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.activity.LanguageActivity;
import com.lansavik.module.themes.SaveThemeTest;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.testing.Views;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import contentserver.LocalContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Desktop page leads to the other settings pages (feedback, typed readably and sent from the More page, is stored by
 * the content server, which hands on a reply written into its file); the theme colour and language apply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SettingsPagesTest {
    @Rule
    public LocalContentServer server = new LocalContentServer();

    /** A home screen left open by an earlier test in this JVM belongs to another application. */
    @Before
    public void noEarlierHomeScreen() {
        // Runs before each test, so the launcher's static instance field starts null.
        ReflectionHelpers.setStaticField(com.lansavik.module.launcher.WpLauncher.class, "instance", null);
    }

    /**
     * Each page is brought up to resumed and visible, then the main looper is idled so fragment
     * work posted at start runs.
     */
    private static CommonActivity open(Intent intent) {
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Unchecked cast to whatever type the caller assigns to. A page of another type fails with
     * ClassCastException at that assignment, not here.
     */
    private static <T> T page(CommonActivity activity) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag("main");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void desktopPageOpensMorePageWhoseFeedbackReachesTheServerAndAppListSettingsAndShowsTheCityName()
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The city is set before the Desktop page is opened, so its weather summary shows the city
        // name.
        ServiceLocator.getModule("configure", LockConfig.class).setCity("101010100", "Beijing");
        // The intent comes from the configure module's getSettingsIntent, which opens on the
        // Desktop page here.
        DesktopFragment desktop = page(open(ServiceLocator.getModule("configure", ConfigService.class)
                .getSettingsIntent(app, 0, -1)));
        assertEquals(app.getString(R.string.configure_weather_city, "Beijing"),
                desktop.findPreference("weather.setting").getSummary().toString());

        // A preference click starts another CommonActivity, whose intent is taken from the
        // application's shadow and opened.
        desktop.onPreferenceClick(desktop.findPreference("more.setting"), 0);
        CommonActivity more = open(shadowOf(app).getNextStartedActivity());
        assertTrue(page(more) instanceof MoreFragment);
        assertNotNull(Views.withText(more.getWindow().getDecorView(), "Help translate"));
        Views.tap(more.getWindow().getDecorView(), app.getString(R.string.setting_fragment_feedback));
        CommonActivity feedback = open(shadowOf(app).getNextStartedActivity());
        EditText typed = feedback.findViewById(R.id.text_feedback_content);
        typed.setText("Tiles flicker");
        assertTrue(Views.readable(typed));
        feedback.findViewById(R.id.btn_send).performClick();
        SaveThemeTest.settle();
        // The server keeps feedback as tab-separated rows in feedback.tsv under its root.
        File stored = new File(server.getRoot(), "feedback.tsv");
        String rows = new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8);
        assertTrue(rows.contains("Tiles flicker"));
        feedback.findViewById(R.id.btn_send).performClick(); // nothing typed: the screen asks for text
        assertEquals(app.getString(R.string.setting_tips_input_feedback),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // a reply written into the running server's file reaches the conversation on its next send
        String conversation = rows.split("\n")[1].split("\t")[0];
        // The file's first line is skipped, and the first column of the next row is taken as the
        // conversation. The appended row holds that id, dev_reply, the reply text and an empty
        // last column.
        Files.write(stored.toPath(), (rows + conversation + "\tdev_reply\tTry the new theme\t\n").getBytes(StandardCharsets.UTF_8));
        ((EditText) feedback.findViewById(R.id.text_feedback_content)).setText("Still flickers");
        feedback.findViewById(R.id.btn_send).performClick();
        SaveThemeTest.settle();
        // The reply must appear on the feedback screen and also remain in the file after the send.
        assertNotNull(Views.withText(feedback.getWindow().getDecorView(), "Try the new theme"));
        assertTrue(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8).contains("Try the new theme"));

        desktop.onPreferenceClick(desktop.findPreference("appList.setting"), 0);
        CommonActivity appList = open(shadowOf(app).getNextStartedActivity());
        assertTrue(page(appList) instanceof AppListConfigFragment);
        assertNotNull(Views.withText(appList.getWindow().getDecorView(), "Background transparency"));
    }

    @Test
    public void searchPageShowsTheEngineThatSearchesUse() {
        Application app = RuntimeEnvironment.getApplication();
        DesktopFragment desktop = page(open(ServiceLocator.getModule("configure", ConfigService.class)
                .getSettingsIntent(app, 0, -1)));
        // The Search page is reached from Desktop the same way as More and App list.
        desktop.onPreferenceClick(desktop.findPreference("search.setting"), 0);
        CommonActivity search = open(shadowOf(app).getNextStartedActivity());
        WpSpinner2 engine = Views.find(search.getWindow().getDecorView(), WpSpinner2.class);
        assertEquals(3, engine.getSelectedIndex()); // none chosen: Yahoo outside zh_CN, where searches go

        ((SpinnerPreference) ((SearchSettingFragment) page(search)).findPreference("search.engine")).onItemSelected(null, null, 1);
        // Selecting index 1 on the spinner preference stores it. A fresh CommonActivity then has
        // to show 1, so the choice is read from storage rather than kept in the old view.
        CommonActivity again = open(CommonActivity.createIntent(app, SearchSettingFragment.class.getName(), null));
        assertEquals(1, Views.find(again.getWindow().getDecorView(), WpSpinner2.class).getSelectedIndex()); // Bing, as chosen
    }

    @Test
    public void pickedThemeColourIsAppliedAndNamedAndBackgroundColourReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = CommonActivity.createIntent(app, BackgroundSettingFragment.class.getName(), null);
        BackgroundSettingFragment background = page(open(intent));
        // color_125 from resources is both the picked value and, through its string, the expected
        // name.
        int picked = app.getResources().getColor(R.color.color_125);
        // Simulates the colour picker returning: request code 1, RESULT_OK and the colour under
        // result_color_value.
        background.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result_color_value", picked));
        assertEquals(picked, ColorUtils.getInstance().getThemeColor());

        // commit writes synchronously, so the reads that follow see #FFFFFFFF, which parses to
        // 0xFFFFFFFF.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("desktop.background_color", "#FFFFFFFF").commit();
        LockConfig config = ServiceLocator.getModule("configure", LockConfig.class);
        assertEquals(0xFFFFFFFF, config.getBackgroundColor());
        assertEquals(0xFFFFFFFF, config.getSecondaryColor()); // what the start reads back
        assertEquals(app.getString(R.string.color_125), ServiceLocator.getModule("ColorPicker",
                com.lansavik.modules.colorpicker.ColorPalette.class).getColorName(app, picked));
    }

    @Test
    public void chosenLanguageIsApplied() {
        Application app = RuntimeEnvironment.getApplication();
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class).setup().visible().get();
        ListView list = languages.findViewById(R.id.list_options);
        // Clicks the fifth entry, index 4, through the list's shadow.
        shadowOf(list).performItemClick(4);
        assertEquals("Deutsch", PreferenceManager.getDefaultSharedPreferences(app).getString("language.setting", ""));
        // The application's resources must switch to the chosen locale, checked by its language
        // code.
        assertEquals("de", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
