package com.lansavik.module.iconstore;

import com.lansavik.general.GeneralConfig;
import com.lansavik.general.base.http.line.HttpLineClient;
import com.lansavik.modules.api.model.IconPackage;
import com.lansavik.modules.download.path.DownloadPaths;

import java.io.File;

import z.hol.model.SimpleFile;

/**
 * An icon pack as a download (type 127, sub id the pack's id, the author in data1), the server
 * addresses of its preview and file, and where it is installed.
 */
public final class IconHelper {

    static final int TYPE_ICON_PACK = 127;

    private IconHelper() {
    }

    public static String getPreviewUrl(IconPackage iconPackage) {
        return HttpLineClient.API_BASE + "icons/preview?id=" + iconPackage.packageId;
    }

    public static SimpleFile toSimpleFile(IconPackage iconPackage) {
        SimpleFile file = new SimpleFile();
        file.setSubId(iconPackage.packageId);
        file.setType(TYPE_ICON_PACK);
        file.setName(iconPackage.name);
        file.setSize(iconPackage.fileSize);
        file.setData1(iconPackage.author);
        file.setUrl(HttpLineClient.API_BASE + "icons/download?id=" + iconPackage.packageId);
        file.setFileSavePath(DownloadPaths.getPath(TYPE_ICON_PACK, iconPackage.packageId + ".zip"));
        return file;
    }

    public static IconPackage toIconPackage(SimpleFile file) {
        IconPackage iconPackage = new IconPackage();
        iconPackage.packageId = file.getSubId();
        iconPackage.name = file.getName();
        iconPackage.author = file.getData1();
        iconPackage.fileSize = file.getSize();
        return iconPackage;
    }

    /** The folder the pack's icons are unpacked into. */
    static File getInstallDir(IconPackage iconPackage) {
        return new File(GeneralConfig.rootPath + "icons" + File.separator + iconPackage.packageId);
    }

    /** Whether the pack is unpacked, with at least one icon. */
    public static boolean isInstalled(IconPackage iconPackage) {
        String[] icons = getInstallDir(iconPackage).list();
        return icons != null && icons.length > 0;
    }
}
