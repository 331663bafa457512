/*
 * Tests the tile picker adding an ad tile to a running launcher. It picks grid position 4, lets
 * the home screen settle, and expects the picker to close and the launcher's cell layout to hold a
 * cell with the ad title that is an ad cell view.
 */
package com.lx.launcher;

import android.content.Intent;
import android.widget.AdapterView;

import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.view.cell.AdCellView;
import com.lansavik.module.launcher.widget.WidgetManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertTrue;

/** The tile picker adds an ad tile, which runs on the home screen with no ad to show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdTileTest {

    @Test
    public void pickerAddsTheAdTile() throws Exception {
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class,
                new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        HomeScreenTest.settle();
        WidgetManagerActivity picker = Robolectric.buildActivity(WidgetManagerActivity.class).setup().visible().get();
        AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.grid_widgets);
        // Position 4 and id 4 are passed with no child view, which is enough for the grid's click
        // listener.
        grid.performItemClick(null, 4, 4);
        HomeScreenTest.settle();

        assertTrue(picker.isFinishing());
        // The titles list is a throwaway; only the matching cell is needed.
        assertTrue(HomeScreenTest.cells(launcher.getCellLayout(), picker.getString(R.string.launcher_ad_cell),
                new ArrayList<String>()) instanceof AdCellView);
    }
}
