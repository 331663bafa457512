/*
 * Runs a method inside another installed package's code. invokePluginMethod checks that the
 * package has this app's signature, loads its APK with a DexClassLoader, creates the class named
 * in the ResolveInfo through its no-argument constructor and calls the named method by reflection,
 * optionally passing the plugin's own Context first. findMethod and wrap let boxed runtime
 * arguments match primitive parameters. A signature mismatch returns null without logging; other
 * failures are logged and also give null.
 */
package com.lx.launcher.async;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 插件加载器
 *
 */
public class PluginLoader {
    /***
     * 获取插件包的Context
     */
    private static Context getPackageContext(Context context, String packageName) throws PackageManager.NameNotFoundException {
        // 创建插件Context对象
        return context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
    }

    /***
     * 调用插件方法
     * param: 方法名,插件信息,是否传入包上下文,方法参数
     */
    public static Object invokePluginMethod(Context context, String methodName, ResolveInfo resolveInfo,
                                            boolean inRequest, Object... params) {
        Object result = null;
        ApplicationInfo info = resolveInfo.activityInfo.applicationInfo;
        String apkPath = info.sourceDir;
        try {
            // only a plugin signed with the launcher's own key runs in its process
            if (context.getPackageManager().checkSignatures(context.getPackageName(), info.packageName)
                    != PackageManager.SIGNATURE_MATCH) {
                return null;
            }
            // 加载插件dex,优化后的dex存到内部缓存目录
            String oDex = context.getCacheDir().getAbsolutePath() + "/" + resolveInfo.activityInfo.packageName.hashCode();
            File oDexFile = new File(oDex);
            if (!oDexFile.exists()) {
                oDexFile.mkdir();
            }

            // ApplicationInfo.nativeLibraryDir only exists from API 9, so older systems get a path
            // built from the package name.
            String libPath = Build.VERSION.SDK_INT < 9 ? "/mnt/asec/" + resolveInfo.activityInfo.packageName + "-1/lib" : info.nativeLibraryDir;
            // 获取加载器
            DexClassLoader loader = new DexClassLoader(apkPath, oDex, libPath, context.getClassLoader());
            // 通过DexClassLoader获取插件类的Class对象
            Class<?> dexClass = loader.loadClass(resolveInfo.activityInfo.name);
            // 创建插件类的实例
            final Object object = dexClass.newInstance();

            // Varargs with no extra arguments arrive as an empty array, not null, so this branch
            // runs only for an explicit null; the other branch then looks up a no-argument method
            // anyway.
            if (!inRequest && params == null) {
                try {
                    // 调用对应的方法
                    Method method = dexClass.getDeclaredMethod(methodName, (Class[]) null);
                    method.setAccessible(true);
                    result = method.invoke(object);
                } catch (Exception ee) {
                    Log.e("PluginLoader", "invoke " + methodName + " failed", ee);
                }
            } else {
                // 用来存储参数类型的临时数组变量
                Class[] classesTemp = null;
                // 用来存储参数值得临时变量
                Object[] objectsTemp = null;
                int plen = 0;
                if (params != null) {
                    plen = params.length;
                }
                if (inRequest) {
                    plen += 1;
                }
                classesTemp = plen > 0 ? new Class[plen] : null;
                objectsTemp = plen > 0 ? new Object[plen] : null;
                int i = 0;
                if (inRequest) {
                    // 是否传入包进行引用
                    classesTemp[i] = Context.class;
                    // The plugin context is created with code included and security checks
                    // ignored, and always goes first in the argument list.
                    objectsTemp[i] = getPackageContext(context, info.packageName);
                    i++;
                }
                if (params != null) {
                    // 添加额外参数
                    for (Object param : params) {
                        // Each argument's runtime class becomes its lookup type, so an int passed
                        // in is looked up as Integer; a null argument throws here and is logged as
                        // a load failure.
                        classesTemp[i] = param.getClass();
                        objectsTemp[i] = param;
                        i++;
                    }
                }
                try {
                    Method method = findMethod(dexClass, methodName, classesTemp);
                    method.setAccessible(true);
                    result = method.invoke(object, objectsTemp);
                } catch (Exception ee) {
                    Log.e("PluginLoader", "invoke " + methodName + " failed", ee);
                }
            }
        } catch (Exception e) {
            Log.e("PluginLoader", "load plugin failed", e);
        }
        return result;
    }

    /**
     * Tries an exact declared match, then the first same-named declared method of equal arity
     * whose parameters, boxed by wrap, accept each argument type, e.g. foo(int, Object) matches
     * (Integer, String). Only methods declared on this class are searched; if none fits, the
     * original NoSuchMethodException is rethrown.
     */
    private static Method findMethod(Class<?> clazz, String name, Class[] types) throws NoSuchMethodException {
        try {
            return clazz.getDeclaredMethod(name, types);
        } catch (NoSuchMethodException e) {
            int n = types == null ? 0 : types.length;
            for (Method m : clazz.getDeclaredMethods()) {
                Class<?>[] p = m.getParameterTypes();
                if (!m.getName().equals(name) || p.length != n) {
                    continue;
                }
                boolean ok = true;
                for (int k = 0; k < n && ok; k++) {
                    ok = wrap(p[k]).isAssignableFrom(types[k]);
                }
                if (ok) {
                    return m;
                }
            }
            throw e;
        }
    }

    /**
     * Boxes the eight primitive types so isAssignableFrom can compare them with runtime argument
     * classes; any other class, void included, is returned unchanged.
     */
    private static Class<?> wrap(Class<?> c) {
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == char.class) return Character.class;
        if (c == byte.class) return Byte.class;
        if (c == short.class) return Short.class;
        return c;
    }


}
