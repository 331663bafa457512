package com.lx.launcher;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.view.cell.TorchCellView;
import com.lansavik.modules.torch.TorchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's tiles at work: special tiles, the tile editor, added tiles and badges. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TilesTest {

    private static WpLauncher start() throws InterruptedException {
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class,
                new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        HomeScreenTest.settle();
        return launcher;
    }

    private static TorchCellView cell(WpLauncher launcher, String title) {
        return (TorchCellView) HomeScreenTest.cells(launcher.getCellLayout(), title, new ArrayList<String>());
    }

    @Test
    public void torchTileSwitchesTheTorch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((CameraManager) app.getSystemService(CameraManager.class)).addCamera("0", flash);
        WpLauncher launcher = start();

        TorchCellView torch = cell(launcher, "Torch");
        assertTrue(torch.usesAssetIcon());
        HomeScreenTest.tap(launcher, torch);
        assertEquals(1, ServiceLocator.getModule("torch", TorchManager.class).getState());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
