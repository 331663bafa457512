package com.lansavik.module.launcher.app;

import android.content.Context;

import com.lansavik.common.log.Logger;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.AppContextHolder;
import com.lansavik.modules.db.DbManager;
import com.lansavik.modules.db.dao.AppNewIconFilteredDao;
import com.lansavik.modules.db.green.AppFilteredIcon;
import com.lansavik.modules.launcher.LauncherBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies the HD icon choices made on {@link HdIconActivity}: the icons chosen there (the selected
 * rows of "app_new_icon_filtered") stand for their apps' icons, and refresh() reads them again and
 * has the home screen reload its cells and app icons, so the chosen icons show.
 */
public class HdIconManager {

    private static HdIconManager instance;

    private Map<String, String> chosenIcons;

    public static synchronized HdIconManager getInstance() {
        if (instance == null) {
            instance = new HdIconManager();
        }
        return instance;
    }

    private HdIconManager() {
    }

    /** The HD icon chosen for the package, or null. */
    public synchronized String getIconUri(String packageName) {
        if (chosenIcons == null) {
            chosenIcons = new HashMap<String, String>();
            try {
                for (AppFilteredIcon icon : DbManager.getInstance().getAppNewIconFilteredDao().queryBuilder()
                        .where(AppNewIconFilteredDao.Properties.SelectedState.eq(1)).list()) {
                    chosenIcons.put(icon.packageName, icon.iconUrl);
                }
            } catch (RuntimeException e) {
                Logger.get().error("can not read the chosen HD icons", e);
            }
        }
        return packageName == null ? null : chosenIcons.get(packageName);
    }

    public void refresh() {
        synchronized (this) {
            chosenIcons = null;
        }
        Context context = AppContextHolder.get();
        LauncherBridge launcher = ServiceLocator.getModule("launcher", LauncherBridge.class);
        if (context != null && launcher != null) {
            launcher.refresh(context);
        }
    }
}
