/*
 * Tests theme cut from the guide screen to the tiles. A first guide without a VIP user shows a
 * dialog and starts nothing. After a logged-in user state with a future VIP expiry is registered,
 * a new guide starts the cut screen. That screen gets a half-red, half-blue picture as its picker
 * result, and the test saves the desktop as the theme "Cut" through the save dialog and the common
 * activity. It then checks the centre colour of each tile's image on each side of column 2.
 */
package com.lansavik.themecrop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.tool.R;
import com.lansavik.module.usercenter.impl.UserCenterStateImpl;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.theme.ThemeStorage;
import com.lansavik.modules.usercenter.UserCenterState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lansavik.module.themes.SaveThemeTest.save;
import static com.lansavik.module.themes.SaveThemeTest.settle;
import static com.lansavik.module.themes.SaveThemeTest.showDesktop;
import static org.robolectric.Shadows.shadowOf;

/**
 * Theme cut is for VIP members only; a member picks a picture, and the cut gives each visible
 * tile the part of the picture over it (left half red, right half blue here), after saving the
 * desktop as it was as a theme.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeCutTest {

    @Test
    public void onlyVipMembersCutAPictureOverTheTiles() throws Exception {
        showDesktop();

        // No VIP user is registered yet, so choosing leads to a dialog and not the cut screen.
        ThemeCutGuideActivity guide = Robolectric.buildActivity(ThemeCutGuideActivity.class).setup().get();
        choose(guide);
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The expiry is 86400000 ms, which is 24 hours, after now, so the member counts as VIP.
        ServiceLocator.register(registry -> registry.register("usercenter", UserCenterState.class,
                new UserCenterStateImpl() {
                    @Override
                    public boolean isLogin() {
                        return true;
                    }

                    @Override
                    public long getVipExpireTime() {
                        return System.currentTimeMillis() + 86400000L;
                    }
                }));
        guide = Robolectric.buildActivity(ThemeCutGuideActivity.class).setup().get();
        choose(guide);
        Intent cut = shadowOf(guide).getNextStartedActivity();
        assertEquals(ImageCutActivity.class.getName(), cut.getComponent().getClassName());

        ImageCutActivity activity = Robolectric.buildActivity(ImageCutActivity.class, cut).setup().visible().get();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        Bitmap picture = Bitmap.createBitmap(700, 1000, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The picture is 700 × 1000. Writing 350 columns of blue from x = 350, with stride 350,
        // turns the right half blue and leaves x 0..349 red.
        picture.setPixels(blue(350 * 1000), 0, 350, 350, 0, 350, 1000);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The picker's result carries the saved file's URI, as a picker would return it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
        assertTrue(guide.isFinishing());

        activity.findViewById(R.id.float_btn).performClick();
        // The first entry of the options list is clicked. The confirmation dialog that follows is
        // found by the text of its save button.
        ListView options = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
        options.performItemClick(options.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        Dialog save = ShadowDialog.getLatestDialog();
        find(save.getWindow().getDecorView(), Button.class, activity.getString(R.string.global_save)).performClick();
        // Saving opens a common activity, which is built from the intent the cut screen started.
        CommonActivity saving = Robolectric.buildActivity(CommonActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        save(saving, "Cut");
        assertTrue(new File(ThemeStorage.themeDir, "Cut.anall").isFile());

        assertTrue(activity.isFinishing());
        LauncherBridge launcher = ServiceLocator.getModule("launcher", LauncherBridge.class);
        int red = 0;
        int blue = 0;
        // Only cells outside containers are checked. Cells that end by column 2 (for example x 0,
        // span 2: 0 + 2 ≤ 2) must be red, and cells that start at column 2 or later must be blue.
        // A cell spanning the line, such as x 1 with span 2, is skipped.
        for (CellItem cell : launcher.loadCellItems()) {
            if (!cell.isInContainer()) {
                Bitmap part = BitmapFactory.decodeFile(Uri.parse(cell.getExtraData()).getPath());
                int color = part.getPixel(part.getWidth() / 2, part.getHeight() / 2);
                if (cell.getCellX() + cell.getSpanX() <= 2) {
                    assertEquals(Color.RED, color);
                    red++;
                } else if (cell.getCellX() >= 2) {
                    assertEquals(Color.BLUE, color);
                    blue++;
                }
            }
        }
        // At least one cell on each side must have been checked, so an empty loop cannot pass.
        assertTrue(red > 0 && blue > 0);
    }

    private static int[] blue(int n) {
        int[] pixels = new int[n];
        java.util.Arrays.fill(pixels, Color.BLUE);
        return pixels;
    }

    /**
     * This inflates the guide's menu by hand, selects the "chosen" item, and idles so that dialogs
     * or started activities appear.
     */
    private static void choose(ThemeCutGuideActivity guide) {
        WpMenu menu = new WpMenu(guide);
        guide.onCreateWpMenu(menu, new com.lansavik.baseui.view.menu.WpMenuInflater(guide));
        guide.onWpItemSelected(menu.findItem(R.id.chosen));
        ShadowLooper.idleMainLooper();
    }

    /**
     * This is a depth-first search that returns the first match. With non-null text, a view of the
     * type is cast to Button for the text compare, so text only works for Button types.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
