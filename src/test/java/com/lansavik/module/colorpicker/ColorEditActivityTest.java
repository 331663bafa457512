/*
 * Opens ColorEditActivity with a starting colour, opens its edit dialog and types three entries.
 * The first two leave the dialog showing. The third closes it and updates the shown value.
 */
package com.lansavik.module.colorpicker;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.module.tool.R;
import com.lansavik.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.lansavik.testing.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Typing a colour by hand, readable in its field: a wrong entry keeps the dialog open with its error, a right one
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorEditActivityTest {

    @Test
    public void wrongInputKeepsTheDialogOpen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorEditActivity.class)
                .putExtra("origin_color", 0xff0000ff);
        ColorEditActivity activity = Robolectric.buildActivity(ColorEditActivity.class, intent).setup().visible().get();
        // Clicking the edit image opens the dialog, which is taken from ShadowDialog as the latest
        // one shown.
        activity.findViewById(R.id.img_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.edit_color);
        // The OK button is found by its label within the dialog's decor view, not by id.
        Button ok = (Button) withText(dialog.getWindow().getDecorView(), activity.getString(R.string.global_ok));

        input.setText("12");
        // Each entry is followed by idling the main looper, so the text-change and click handlers
        // finish before the dialog is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(Views.readable(input));
        ok.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());

        // Six characters that are not hex digits: the length matches the accepted entry below, yet
        // the dialog must still stay open.
        input.setText("zzzzzz");
        ok.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());

        // Six hex digits with no alpha part; the shown value puts ff in front of them, giving
        // #ff00ff00.
        input.setText("00ff00");
        ok.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("#ff00ff00", ((TextView) activity.findViewById(R.id.txt_color_value)).getText().toString());
    }
}
