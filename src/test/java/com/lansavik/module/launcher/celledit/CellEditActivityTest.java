package com.lansavik.module.launcher.celledit;

import android.content.Intent;
import android.widget.EditText;

import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.view.cell.CellView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.lansavik.testing.Views.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The tile editor: a title typed on its text page becomes the tile's title. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CellEditActivityTest {

    @Test
    public void typedTitleReachesTheTile() throws Exception {
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class, new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        for (int i = 0; i < 30 && launcher.getCellLayout().getChildCount() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        launcher.startCellEdit((CellView) launcher.getCellLayout().getChildAt(0));
        CellEditActivity editor = Robolectric.buildActivity(CellEditActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().visible().get();
        editor.setCurrentPage(1, false);
        ShadowLooper.idleMainLooper();

        EditText title = find(editor.getPage(1).getView(), EditText.class);
        title.setText("Mail");
        ShadowLooper.idleMainLooper();

        assertEquals("Mail", editor.getBackupItem().getTitle());
    }
}
