package com.lansavik.module.launcher.placement;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.provider.AlarmClock;
import android.text.format.Formatter;
import android.widget.Toast;

import com.lansavik.general.utils.PartitionUtils;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.R;

import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.view.CellLayout;
import com.lansavik.module.launcher.view.CellViewFactory;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.module.launcher.view.cell.CleanerCellView;
import com.lansavik.module.launcher.view.cell.TimeCellView;
import com.lansavik.modules.torch.TorchController;
import com.lansavik.modules.launcher.model.CellItem;

import java.util.List;

/**
 * Carries out a tap on a cell: a folder opens or closes, a cell with an intent starts it (after
 * the launch animation when that is on), a widget handles its own touches.
 */
public class CellPlacer {
    private final WpLauncher launcher;

    public CellPlacer(WpLauncher launcher) {
        this.launcher = launcher;
    }

    /** Folder children and folders are handled without closing the opened folder first. */
    public boolean canPlaceDirectly(CellItem item) {
        return item != null && (item.isInContainer() || item.isFolder());
    }

    /**
     * Returns false when the cell has nothing to do (no app bound), so the caller can offer to
     * bind one.
     */
    public boolean place(CellItem item, CellView view, Rect sourceBounds)
            throws CellPlacementException {
        if (item == null) {
            return false;
        }
        CellLayout cellLayout = launcher.getCellLayout();
        if (item.isFolder()) {
            cellLayout.toggleFolder(view);
            return true;
        }
        if (item.getBaseCellType() == CellViewFactory.TYPE_WIDGET) {
            return true;
        }
        Intent cellIntent = item.getIntent();
        if (cellIntent == null) {
            cellIntent = getSpecialIntent(item);
            if (cellIntent == null) {
                return placeSpecial(item, view);
            }
        }
        final Intent intent = new Intent(cellIntent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (sourceBounds != null) {
            intent.setSourceBounds(new Rect(sourceBounds));
        }
        // A shortcut starts the intent its app answered with; only a failed start asks for an app.
        if (item.getBaseCellType() != CellViewFactory.TYPE_SHORTCUT
                && launcher.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new CellPlacementException("no activity for " + intent, null);
        }
        Runnable start = new Runnable() {
            @Override
            public void run() {
                try {
                    launcher.startActivity(intent);
                } catch (ActivityNotFoundException | SecurityException e) {
                    e.printStackTrace();
                }
            }
        };
        if (!cellLayout.prepareLaunchAnimation(view, start)) {
            try {
                launcher.startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                throw new CellPlacementException("can not start " + intent, e);
            }
        }
        return true;
    }

    /** The clock and gallery cells with no bound app open the clock and gallery apps. */
    private static Intent getSpecialIntent(CellItem item) {
        switch (item.getBaseCellType()) {
            case CellViewFactory.TYPE_DIGITAL_CLOCK:
                return new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            case CellViewFactory.TYPE_GALLERY:
                return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY);
            default:
                return null;
        }
    }

    /**
     * A special cell with no bound app acts as its cell class implies: the torch switches, the
     * cleaner frees memory and shows the new figure, the time cell opens its city's weather.
     * False for the other cells.
     */
    private boolean placeSpecial(CellItem item, CellView view) {
        switch (item.getBaseCellType()) {
            case CellViewFactory.TYPE_TORCH:
                TorchController torch = ServiceLocator.getModule("torch", TorchController.class);
                if (torch != null) {
                    torch.toggle();
                }
                view.scheduleRefresh();
                return true;
            case CellViewFactory.TYPE_CLEANER:
                long before = PartitionUtils.getMemoryInfos(launcher)[0];
                ActivityManager am = (ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                for (int i = 0; processes != null && i < processes.size(); i++) {
                    for (String pkg : processes.get(i).pkgList) {
                        if (!pkg.equals(launcher.getPackageName())) {
                            am.killBackgroundProcesses(pkg);
                        }
                    }
                }
                ((CleanerCellView) view).updateContent();
                long freed = Math.max(0, PartitionUtils.getMemoryInfos(launcher)[0] - before);
                Toast.makeText(launcher, launcher.getString(R.string.launcher_cleaner_freed,
                        Formatter.formatShortFileSize(launcher, freed)), Toast.LENGTH_SHORT).show();
                return true;
            case CellViewFactory.TYPE_TIME:
                if (view instanceof TimeCellView) {
                    ((TimeCellView) view).openWeather();
                }
                return true;
            default:
                return false;
        }
    }
}
