/*
 * Runs the intruder feature end to end under a PIN lock with password 1234 and a faked front
 * camera. Two wrong entries of 1111 must record one capture and start a send intent to the
 * configured address with the photo attached. The list then shows the record and its preview
 * opens. Deleting it through the menu and the confirm dialog empties the records. A second test
 * checks that the guide's next button clears the guide flag and turns capture on.
 */
package com.lansavik.module.intruder;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.configure.R;
import com.lansavik.module.intruder.activity.IntruderGuideActivity;
import com.lansavik.module.intruder.activity.IntruderListActivity;
import com.lansavik.module.intruder.activity.IntruderPreviewActivity;
import com.lansavik.module.lock.activity.NumLockActivity;
import com.lansavik.module.lock.core.LockManager;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.intruder.IntruderCapture;
import com.lansavik.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wrong PINs, as many as "wrong tries before capture" says, take a front-camera photo, which is
 * mailed to the intruder address, listed, previewed and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class IntruderRecordTest {

    @Test
    public void wrongPinPhotoIsMailedListedPreviewedAndDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        // A front-facing camera at id 0, plus the front-camera feature flag, lets the capture run.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        LockManager.getInstance().saveLockStyle(app, LockManager.STYLE_WP_NUM);
        LockManager.getInstance().savePassword(app, "1234");
        // Turns capture and mail notice on; commit writes the values at once so the lock screen
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("intruder.enable", true)
                .putString("intruder.email", "owner@mail.example").putBoolean("intruder.email_notification", true).commit();
        IntruderCapture intruder = ServiceLocator.getModule("intruder", IntruderCapture.class);

        NumLockActivity lock = Robolectric.buildActivity(NumLockActivity.class,
                new Intent().putExtra("lock_action", 3)).setup().visible().get();
        Views.type(lock.getWindow().getDecorView(), "1111");
        // The number of wrong tries before capture is left at its default; the counts show the
        // first wrong PIN records nothing and the second records one photo.
        assertEquals(0, intruder.getRecordCount());
        Views.type(lock.getWindow().getDecorView(), "1111");
        assertEquals(1, intruder.getRecordCount());
        // The send intent is the first activity started after the capture.
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("owner@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));

        IntruderListActivity list = Robolectric.buildActivity(IntruderListActivity.class).setup().visible().get();
        // Lets the list load its records before row 0 is clicked.
        ShadowLooper.idleMainLooper();
        RecyclerView rows = list.findViewById(R.id.recyclerview_intruder_list);
        rows.getChildAt(0).performClick();
        Intent preview = shadowOf(list).getNextStartedActivity();
        assertEquals(IntruderPreviewActivity.class.getName(), preview.getComponent().getClassName());

        IntruderPreviewActivity shown = Robolectric.buildActivity(IntruderPreviewActivity.class, preview).setup().get();
        assertFalse(shown.isFinishing());
        WpMenu menu = new WpMenu(shown);
        shown.onWpMenuCreate(menu);
        // Delete asks for confirmation; the record goes only after the dialog's delete button is
        // clicked.
        shown.onWpMenuItemSelected(menu.findItem(R.id.menu_delete));
        Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                shown.getString(R.string.global_delete)).performClick();
        assertEquals(0, intruder.getRecordCount());
    }

    @Test
    public void guideShowsUntilItsNextButtonTurnsThePhotoOn() {
        // The lock configuration is read through PreferenceAdapter to get raw setting values by
        // key.
        PreferenceAdapter settings = (PreferenceAdapter) ServiceLocator.getModule("configure", LockConfig.class);
        // The guide flag is true before the guide has been passed.
        assertEquals(Boolean.TRUE, settings.getValue("intruder.guide"));
        IntruderGuideActivity guide = Robolectric.buildActivity(IntruderGuideActivity.class).setup().get();
        guide.findViewById(R.id.wpbutton_next_step).performClick();
        assertEquals(Boolean.FALSE, settings.getValue("intruder.guide"));
        // Passing the guide also enables capture itself, as seen through the intruder module.
        assertTrue(ServiceLocator.getModule("intruder", IntruderCapture.class).isEnabled());
    }
}
