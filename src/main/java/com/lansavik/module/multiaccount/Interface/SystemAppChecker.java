package com.lansavik.module.multiaccount.Interface;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells the everyday apps that people keep a second account of (messengers and social apps). The
 * guide lists them first and checks them in advance.
 */
public class SystemAppChecker {

    private static final Set<String> COMMON_APPS = new HashSet<String>(Arrays.asList(
            "com.tencent.mm",
            "com.tencent.mobileqq",
            "com.sina.weibo",
            "com.whatsapp",
            "com.facebook.katana",
            "com.facebook.orca",
            "com.instagram.android",
            "com.twitter.android",
            "jp.naver.line.android",
            "org.telegram.messenger",
            "com.skype.raider",
            "com.viber.voip"
    ));

    public static boolean isSystemApp(String packageName) {
        return packageName != null && COMMON_APPS.contains(packageName);
    }
}
