/*
 * Drives the settings activity under Robolectric through three paths. The FAQ test opens it
 * straight on its third page and checks the list against the faq_question and faq_answer arrays
 * before and after a tap. The two update tests press the update row on the first page. They then
 * poll the main looper until one of three results appears: a dialog offering the update, an
 * install intent, or a toast. The LocalContentServer rule runs around every test, and a reflective
 * reset of FileProvider's root cache runs before and after each one.
 */
package com.lansavik.module.setting;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.module.setting.activity.SettingActivity;
import com.lx.launcher.R;

import com.lansavik.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import contentserver.LocalContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "more functions" screen opens on its FAQ page, which lists the questions and opens an answer on a tap; its
 * update row fetches the new version into the app's own storage and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The update tests depend on this server's answers. For example, upToDateVersionIsToldSo
     * raises the app's versionCode to 2 so that it matches the newest version the server offers.
     */
    @Rule
    public final LocalContentServer server = new LocalContentServer();

    @Test
    public void faqPageShowsTheAnswerOfTheTappedQuestion() {
        // The "currentPage" extra of 2 selects the third of the four pages that the count
        // assertion below expects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("currentPage", 2);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, intent).setup().visible().get();
        assertEquals(4, screen.getPageCount());
        ListView list = screen.getPage(2).getView().findViewById(R.id.setting_faq_list);
        String[] questions = screen.getResources().getStringArray(R.array.faq_question);
        // Without a measure and layout pass the ListView creates no row views, and getChildAt(0)
        // would return null. A 480 by 2000 pixel frame leaves room for the first rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(questions.length, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals(questions[0], ((TextView) first.findViewById(R.id.ask)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.answer).getVisibility());

        // After the click, idling runs any work the click posted, and a second layout rebinds the
        // rows. The row at index 0 is therefore looked up again rather than reusing `first`, which
        // may no longer be attached.
        list.performItemClick(first, 0, 0);
        ShadowLooper.idleMainLooper();
        list.layout(0, 0, 480, 2000);
        TextView answer = list.getChildAt(0).findViewById(R.id.answer);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(screen.getResources().getStringArray(R.array.faq_answer)[0], answer.getText().toString());
    }

    /** The file provider keeps the roots of the first files folder it saw for the process; each test has its own. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field, so reflection is the only way to reach it.
        // getDeclaredField throws NoSuchFieldException if the support library's FileProvider has
        // no field by that name.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void updateIsKeptInTheAppsOwnStorageForTheInstaller() throws Exception {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        screen.getPage(0).getView().findViewById(R.id.setting_main_update).performClick();
        String update = screen.getString(R.string.update2);
        // Polls up to 400 rounds with 25 ms sleeps, about ten seconds of real time. The loop stops
        // once the latest dialog holds a view showing the update2 text. Each sleep lets work on
        // other threads advance, and each idle runs whatever that work posted to the main looper.
        for (int i = 0; i < 400 && (ShadowDialog.getLatestDialog() == null
                || Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), update) == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // If the loop ran out of rounds, the dialog or the button may be missing, and this step
        // fails.
        Views.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), update);
        Intent install = null;
        // The assignment inside the loop condition keeps the first started intent, so `install`
        // holds it once the loop ends.
        for (int i = 0; i < 400 && (install = shadowOf(screen).getNextStartedActivity()) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A content scheme shows the package is handed over as a provider URI, not as a raw file
        // path. The next line checks that the bytes actually landed under files/update/update.apk.
        assertEquals("content", install.getData().getScheme());
        assertTrue(new File(screen.getFilesDir(), "update/update.apk").length() > 0);
    }

    @Test
    public void upToDateVersionIsToldSo() throws Exception {
        // The mutable package info lets the test change the app's own versionCode before the
        // activity is built and reads it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2; // the server's newest
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        screen.getPage(0).getView().findViewById(R.id.setting_main_update).performClick();
        // Uses the same 400-round, 25 ms polling as above, this time waiting for any toast to be
        // shown.
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals("当前已是最新版本", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
