package com.lansavik.modules.launcher;

/**
 * The launcher's core: adds apps to the home screen.
 */
public interface LauncherCore {
    void addApp(String packageName, String className, String intentUri, long folderId);
}
