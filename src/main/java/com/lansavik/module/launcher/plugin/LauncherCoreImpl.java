package com.lansavik.module.launcher.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.module.launcher.LauncherActions;
import com.lansavik.module.launcher.LauncherModel;
import com.lansavik.module.launcher.LauncherModelProvider;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.view.CellLayout;
import com.lansavik.module.launcher.view.CellViewFactory;
import com.lansavik.modules.launcher.LauncherCore;
import com.lansavik.modules.launcher.model.CellDefaults;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.FolderItem;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The launcher core: makes new cells (apps, shortcuts, folders, special cells) and hands them to
 * the model, which stores them and shows them on the bound home screen.
 */
public class LauncherCoreImpl implements LauncherCore, LauncherActions {
    private final Context context;
    private WpLauncher launcher;

    public LauncherCoreImpl(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    @Override
    public void bindLauncher(WpLauncher launcher) {
        this.launcher = launcher;
    }

    /** Request of the shortcut creator that the add-cell page starts (CellManager.addShortcut). */
    public static final int REQUEST_CREATE_SHORTCUT = 2490;

    /** The shortcut creator's answer becomes a shortcut cell that starts the intent it returns. */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CREATE_SHORTCUT) {
            return false;
        }
        Intent target = data == null ? null : (Intent) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (resultCode == Activity.RESULT_OK && target != null) {
            CellItem item = createAppItem(null, null, target.toUri(0));
            item.setCellType(CellDefaults.cellType(CellViewFactory.TYPE_SHORTCUT));
            String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
            if (name != null) {
                item.setTitle(name);
                item.setAppName(name);
            }
            place(item, -1);
        }
        return true;
    }

    @Override
    public void addApp(String packageName, String className, String intentUri, long folderId) {
        CellItem item = createAppItem(packageName, className, intentUri);
        if (item != null) {
            place(item, (int) folderId);
        }
    }

    @Override
    public Observable<Boolean> addShortcut(final String packageName, final String className,
                                           final String intentUri, final int folderId) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CellItem item = createAppItem(packageName, className, intentUri);
                if (item == null) {
                    return false;
                }
                place(item, folderId);
                return true;
            }
        });
    }

    @Override
    public void addCell(int cellType, String title, CellItem item) {
        CellItem cell;
        if (cellType == CellViewFactory.TYPE_FOLDER) {
            cell = item != null ? new FolderItem(item) : new FolderItem();
        } else {
            cell = item != null ? item : new CellItem();
        }
        cell.setCellType(CellDefaults.cellType(cellType));
        cell.setTitle(title);
        // As in the cell table, a cell that names no alphas is opaque in all three.
        if (cell.getAlpha() == 0) {
            cell.setAlpha(0xffffff);
        }
        if (cell.getSpanX() <= 0 || cell.getSpanY() <= 0) {
            cell.setSpanX(1);
            cell.setSpanY(1);
        }
        place(cell, -1);
    }

    /**
     * An app cell (type 0) that starts the given activity, titled with its label; null when
     * neither a component nor an intent is given.
     */
    CellItem createAppItem(String packageName, String className, String intentUri) {
        CellItem item = new CellItem();
        item.setCellType(CellDefaults.cellType(CellViewFactory.TYPE_APP));
        item.setSpanX(1);
        item.setSpanY(1);
        item.setAlpha(0xffffff);
        if (!TextUtils.isEmpty(intentUri)) {
            item.setIntentUri(intentUri);
        }
        if (item.getIntent() == null) {
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
                return null;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(packageName, className));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            item.setIntentUri(intent.toUri(0));
        }
        ComponentName component = item.getIntent().getComponent();
        if (TextUtils.isEmpty(packageName) && component != null) {
            packageName = component.getPackageName();
        }
        item.setSummary(packageName);
        item.setSubtitle(packageName);
        if (component != null) {
            try {
                PackageManager pm = context.getPackageManager();
                ActivityInfo info = pm.getActivityInfo(component, 0);
                CharSequence label = info.loadLabel(pm);
                if (label != null) {
                    item.setTitle(label.toString());
                    item.setAppName(label.toString());
                }
            } catch (PackageManager.NameNotFoundException ignore) {
                // The title stays empty; the cell still starts the intent.
            }
        }
        return item;
    }

    /**
     * A new cell takes the theme's tile colour unless it has its own. Into the folder with that
     * id, or at the first free place of the grid (below the last row
     * when the grid is full).
     */
    void place(CellItem item, int folderId) {
        LauncherModel model = LauncherModelProvider.getInstance().getModel();
        if (model == null) {
            return;
        }
        if (item.getBackColor() == 0) {
            item.setBackColor(ColorUtils.getInstance().getThemeColor());
        }
        if (folderId >= 0) {
            item.setContainer(folderId);
        } else {
            int[] position = new int[2];
            CellLayout cellLayout = launcher != null ? launcher.getCellLayout() : null;
            if (cellLayout != null && !cellLayout.findFreeSpaceInGrid(item.getSpanX(),
                    item.getSpanY(), position)) {
                position[0] = 0;
                position[1] = cellLayout.getCellRowCount();
            }
            item.setCellX(position[0]);
            item.setCellY(position[1]);
        }
        model.addItem(item);
    }
}
