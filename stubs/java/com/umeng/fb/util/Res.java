// Stand-in for the Umeng feedback SDK's com.umeng.fb.util.Res: the package whose R the SDK's screens use.
package com.umeng.fb.util;

public class Res {
    private static String sPackageName;

    public static void setPackageName(String packageName) {
        sPackageName = packageName;
    }
}
