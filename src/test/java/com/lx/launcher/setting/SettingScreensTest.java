/*
 * Each test builds one settings screen from the extras its caller would send, acts on its views,
 * and reads back what it stores or returns. Results between screens are passed by hand with
 * receiveResult, since Robolectric does not route them. The collect helper walks a view tree
 * depth-first, and the tests pick swatches and sliders by their position in that walk.
 */
package com.lx.launcher.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talnotor.colorpick.ColorPanelView;
import com.lx.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tile editor's settings screens: text style with the colour picker and the position page,
 * custom colours, the desk's column count and the transparency sliders; the app list page's refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingScreensTest {

    /**
     * As the tile editor's text item opens it: the colour comes from the picker's first swatch,
     * the position from the desk settings page, and both go back with the title.
     */
    @Test
    public void textStylePicksColourAndPosition() {
        // Colour, gravity 0 and a title are the values the text item passes in; gravity 2 is
        // expected back after "right" is picked.
        Intent open = new Intent().putExtra("text_color", Color.WHITE).putExtra("text_gravity", 0)
                .putExtra("text_name", "Chat");
        // The controller is kept, not just the activity, so the screen can later be paused and
        // resumed.
        ActivityController<TextStylePickAct> shown = Robolectric.buildActivity(TextStylePickAct.class, open).setup();
        TextStylePickAct style = shown.get();

        style.findViewById(R.id.color_linear).performClick();
        Intent pick = shadowOf(style).getNextStartedActivity();
        ColorPickerAct picker = Robolectric.buildActivity(ColorPickerAct.class, pick).setup().get();
        List<ColorPanelView> swatches = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), swatches, ColorPanelView.class);
        // Twenty-four swatches are found outside the grid of more colours, which collect skips;
        // position 0 is the first preset.
        assertEquals(24, swatches.size());
        swatches.get(0).performClick();
        shadowOf(style).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        style.findViewById(R.id.position_text).performClick();
        Intent position = shadowOf(style).getNextStartedActivity();
        SettingDeskItemsAct page = Robolectric.buildActivity(SettingDeskItemsAct.class, position).setup().get();
        ((RadioButton) page.findViewById(802)).performClick();
        // The page returns its choice when back is pressed, so the result is only ready after this
        // key.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(style).receiveResult(position, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // The labels are only checked after pausing and resuming, so both results are in place
        // before the screen is resumed and shown again.
        shown.pause().resume();

        assertEquals(style.getString(R.string.color_128), ((TextView) style.findViewById(R.id.color_text)).getText().toString());
        assertEquals(style.getString(R.string.right), ((TextView) style.findViewById(R.id.position_text)).getText().toString());
        style.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent result = shadowOf(style).getResultIntent();
        // The returned int is the colour resource itself, not the swatch's label text.
        assertEquals(style.getResources().getColor(R.color.color_128), result.getIntExtra("text_color", 0));
        assertEquals(2, result.getIntExtra("text_gravity", -1));
    }

    /** A long press on a custom slot edits it; the slot keeps the colour, nothing is returned. */
    @Test
    public void customColourIsKept() {
        ColorPickerAct picker = Robolectric.buildActivity(ColorPickerAct.class,
                new Intent().putExtra("extral_type", 1)).setup().get();
        List<ColorPanelView> swatches = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), swatches, ColorPanelView.class);

        // Index 21 is the 22nd ColorPanelView in the depth-first walk of the screen.
        ColorPanelView slot = swatches.get(21);
        slot.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<SeekBar> bars = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), bars, SeekBar.class);
        // Of the dialog's sliders, the third is set to 0, which per the note above gives black
        // whatever the other two hold.
        bars.get(2).setProgress(0); // brightness: black
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's click work can be posted to the main looper, so it is drained before the
        // slot and preferences are read.
        ShadowLooper.idleMainLooper();
        assertEquals(Color.BLACK, slot.getColor());
        // The stored value lists four colours as decimal ints, each followed by "/": black
        // (-16777216) second and -1 (white) in the other three.
        assertEquals("-1/-16777216/-1/-1/", picker.getSharedPreferences("custom_color", Context.MODE_PRIVATE)
                .getString("custom_color", ""));
        // Editing a slot must leave the picker open, unlike picking a swatch, which returns a
        // colour.
        assertTrue(!picker.isFinishing());
    }

    @Test
    public void columnChoiceIsStored() {
        SettingDeskItemsAct page = Robolectric.buildActivity(SettingDeskItemsAct.class,
                new Intent().putExtra("PAGE", 1700)).setup().get();
        ((RadioButton) page.findViewById(1701)).performClick();
        // The choice is written to ThemeSettings at once, so a fresh ThemeSettings reads 6 without
        // any result handling.
        assertEquals(6, new ThemeSettings(page).getCellCount());
        assertTrue(page.isFinishing());
        // The returned text is entry 1 of the cell_count array, which matches picking the second
        // option.
        assertEquals(page.getResources().getStringArray(R.array.cell_count)[1],
                shadowOf(page).getResultIntent().getStringExtra("extral_value"));
    }

    /** As the tile editor's transparency item opens it: each value reaches its slider and goes back. */
    @Test
    public void transparencySlidersGoBack() {
        // PAGE 180 is the transparency page, and each extral_value key feeds one slider.
        Intent opacity = new Intent().putExtra("PAGE", 180).putExtra("extral_value", 30)
                .putExtra("extral_value1", 40).putExtra("extral_value2", 51);
        SettingDeskItemsAct page = Robolectric.buildActivity(SettingDeskItemsAct.class, opacity).setup().get();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent result = shadowOf(page).getResultIntent();
        // No slider is moved, so each value must come back exactly as it came in; this shows each
        // key reached its own slider.
        assertEquals(30, result.getIntExtra("extral_value", -1));
        assertEquals(40, result.getIntExtra("extral_value1", -1));
        assertEquals(51, result.getIntExtra("extral_value2", -1));
    }

    /** The app list page reads the apps again off the main thread, then says it is done. */
    @Test
    public void appListRefreshReportsDone() throws InterruptedException {
        // extral_page 2 opens the settings screen on its app list page.
        SettingAct settings = Robolectric.buildActivity(SettingAct.class, new Intent().putExtra("extral_page", 2)).setup().get();
        List<TextView> texts = new ArrayList<>();
        collect(settings.getWindow().getDecorView(), texts, TextView.class);
        for (TextView text : texts) {
            // The row is found by its label text because it has no id here. Its parent is clicked,
            // since the label itself is not the clickable view.
            if (text.getText().toString().equals(settings.getString(R.string.refresh_app_list))) {
                ((View) text.getParent()).performClick();
            }
        }
        // The "refreshing" toast shows at once, before the list is read again.
        assertEquals(settings.getString(R.string.refreshing), ShadowToast.getTextOfLatestToast());
        // Up to 100 rounds of 20 ms, about 2 seconds, for the background reload to post its
        // "succeed" toast to the main looper.
        for (int i = 0; i < 100 && !settings.getString(R.string.refresh_succeed).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(settings.getString(R.string.refresh_succeed), ShadowToast.getTextOfLatestToast());
    }

    /** The views of a kind, leaving out the grid of more colours. */
    private static <T> void collect(View view, List<T> found, Class<T> kind) {
        // A view that matches is added but not searched further, so matching views nested inside
        // it are never found.
        if (kind.isInstance(view)) {
            found.add(kind.cast(view));
        } else if (view instanceof ViewGroup && !(view instanceof GridView)) {
            // Children are visited in layout order, which fixes the positions the tests rely on,
            // such as swatch 0 and swatch 21.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found, kind);
            }
        }
    }
}
