/*
 * Round-trips one AppCell through EditCellAct. fillIntent writes the cell into the launch intent,
 * and the size button starts SizePickAct with an extral_info value. That picker's result is fed
 * back by hand, and confirm returns an intent that ItemInfo.fromIntent turns back into a cell with
 * the new spans and its old title and colour.
 */
package com.lx.launcher.setting;

import android.app.Activity;
import android.content.Intent;

import com.lx.launcher.R;
import com.lx.launcher.cell.AppCell;
import com.lx.launcher.cell.ItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tile editor of the older desk's cell model: a cell handed in by intent gets a new size from
 * SizePickAct, and confirm gives the edited cell back.
 */
@RunWith(RobolectricTestRunner.class)
public class EditCellActTest {

    @Test
    public void editedSizeComesBackWithTheCell() {
        AppCell cell = new AppCell();
        cell.title = "Mail";
        cell.backColor = 0xff1ba1e2;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditCellAct.class);
        // The editor reads the cell from this intent, so the fields must be set before fillIntent
        // is called.
        cell.fillIntent(start);
        EditCellAct editor = Robolectric.buildActivity(EditCellAct.class, start).setup().get();

        editor.findViewById(R.id.cell_edit_size).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(SizePickAct.class.getName(), pick.getComponent().getClassName());
        // The picker gets this exact int from the editor; the assertion only pins what the editor
        // sends for this cell.
        assertEquals(0x10001, pick.getIntExtra("extral_info", 0));
        SizePickAct sizes = Robolectric.buildActivity(SizePickAct.class, pick).setup().get();
        // The size buttons are found by resource name, so the test fails if no "cell5" id exists
        // in the layout.
        sizes.findViewById(sizes.getResources().getIdentifier("cell5", "id", sizes.getPackageName())).performClick();
        // Robolectric does not pass results between separately built activities, so the picker's
        // result code and intent are handed to the editor here.
        shadowOf(editor).receiveResult(pick, shadowOf(sizes).getResultCode(), shadowOf(sizes).getResultIntent());

        editor.findViewById(R.id.confirm_btn_text).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        ItemInfo back = ItemInfo.fromIntent(shadowOf(editor).getResultIntent());
        assertTrue(back instanceof AppCell);
        assertEquals("Mail", back.title);
        assertEquals(0xff1ba1e2, back.backColor);
        // Picking "cell5" turns into a 2 by 2 span after the round trip, while title and backColor
        // come back unchanged.
        assertEquals(2, back.spanX);
        assertEquals(2, back.spanY);
    }
}
