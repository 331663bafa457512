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

import com.talnotor.colorpick.ColorPanelView;
import com.lx.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tile editor's settings screens: the colour picker returns a swatch and keeps a custom
 * colour; the desk settings page stores the columns, and the transparency sliders go back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingScreensTest {

    /** As the tile editor's icon colour item opens it. */
    @Test
    public void colourPickerReturnsSwatchAndKeepsCustomColour() {
        Intent pick = new Intent().putExtra("extral_type", 1).putExtra("extral_text", "Icon colour");
        ColorPickerAct picker = Robolectric.buildActivity(ColorPickerAct.class, pick).setup().get();
        List<ColorPanelView> swatches = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), swatches, ColorPanelView.class);
        assertEquals(24, swatches.size());

        ColorPanelView slot = swatches.get(21);
        slot.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<SeekBar> bars = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), bars, SeekBar.class);
        bars.get(2).setProgress(0); // brightness: black
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Color.BLACK, slot.getColor());
        assertEquals("-1/-16777216/-1/-1/", picker.getSharedPreferences("custom_color", Context.MODE_PRIVATE)
                .getString("custom_color", ""));
        assertTrue(!picker.isFinishing());

        swatches.get(0).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(picker.getResources().getColor(R.color.color_128), result.getIntExtra("extral_value", 0));
        assertEquals(picker.getString(R.string.color_128), result.getStringExtra("extral_name"));
    }

    @Test
    public void columnChoiceIsStored() {
        SettingDeskItemsAct page = Robolectric.buildActivity(SettingDeskItemsAct.class,
                new Intent().putExtra("PAGE", 1700)).setup().get();
        ((RadioButton) page.findViewById(1701)).performClick();
        assertEquals(6, new ThemeSettings(page).getCellCount());
        assertTrue(page.isFinishing());
        assertEquals(page.getResources().getStringArray(R.array.cell_count)[1],
                shadowOf(page).getResultIntent().getStringExtra("extral_value"));
    }

    /** As the tile editor's transparency item opens it: each value reaches its slider and goes back. */
    @Test
    public void transparencySlidersGoBack() {
        Intent opacity = new Intent().putExtra("PAGE", 180).putExtra("extral_value", 30)
                .putExtra("extral_value1", 40).putExtra("extral_value2", 51);
        SettingDeskItemsAct page = Robolectric.buildActivity(SettingDeskItemsAct.class, opacity).setup().get();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(30, result.getIntExtra("extral_value", -1));
        assertEquals(40, result.getIntExtra("extral_value1", -1));
        assertEquals(51, result.getIntExtra("extral_value2", -1));
    }

    /** The views of a kind, leaving out the grid of more colours. */
    private static <T> void collect(View view, List<T> found, Class<T> kind) {
        if (kind.isInstance(view)) {
            found.add(kind.cast(view));
        } else if (view instanceof ViewGroup && !(view instanceof GridView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found, kind);
            }
        }
    }
}
