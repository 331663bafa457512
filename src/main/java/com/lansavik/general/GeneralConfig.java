package com.lansavik.general;

import android.os.Environment;

import java.io.File;

/**
 * Where the application keeps its files on the shared storage.
 */
public class GeneralConfig {

    /** The application's folder on the shared storage, ending with a separator. */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Launcher" + File.separator;
}
