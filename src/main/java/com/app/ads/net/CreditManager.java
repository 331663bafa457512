/*
 * Singleton that tracks the points earned per downloaded package. On first use it loads the
 * package-to-points map from the credit file, or starts with an empty map. It also registers a
 * CreditCallback with the DownloadManager when no listener is set and an activity is current.
 * refreshCredit sums the points of packages whose data directory exists and stores the total in
 * preferences under creditKey.
 */
package com.app.ads.net;

import android.content.Context;

import com.app.common.Activity;
import com.app.common.config.StoragePaths;
import com.app.common.util.FileStore;
import com.app.common.util.PrefsUtil;
import com.app.download.bean.DownloadManager;

import java.io.File;
import java.util.HashMap;

/**
 * 用于统计用户下载应用获得的积分
 */
public class CreditManager {
    private static CreditManager instance;

    private CreditManager() {
        // Whatever the file holds is cast to the map type; a null result falls through to a fresh
        // empty map.
        creditsByPackage = (HashMap<String, Integer>) FileStore.readObject(creditFilePath);
        if (null == creditsByPackage) {
            creditsByPackage = new HashMap<String, Integer>();
        }
        registerCallback();
    }

    private void registerCallback() {
        // An existing listener is never replaced. Because the constructor runs only once,
        // registration is not retried if no activity was current at that moment.
        if (null == DownloadManager.getInstance().getListener() && null != Activity.current) {
            DownloadManager.getInstance().setListener(new CreditCallback(this));
        }
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CreditManager getInstance() {
        if (null == instance) {
            instance = new CreditManager();
        }
        return instance;
    }

    /**
     * 刷新当前积分总额，只统计已记录且仍安装在手机中的应用
     */
    public void refreshCredit(Context context) {
        int sum = 0;
        File credit;
        Integer grade;
        for (String packageName : creditsByPackage.keySet()) {
            // The app's data directory existing is the test for installed; for example, 10 points
            // for an installed package and 5 for a removed one give a sum of 10.
            credit = new File("/data/data/" + packageName);
            if (credit.exists()) {
                grade = creditsByPackage.get(packageName);
                if (null != grade) {
                    sum += grade;
                }
            }
        }
        // The preference is written on the first refresh in a process and then only when the total changes.
        if (!creditWritten || sum != totalCredit) {
            creditWritten = true;
            totalCredit = sum;
            PrefsUtil.putInt(context, creditKey, totalCredit);
        }
    }

    /**
     * 存储积分数据文件路径
     */
    public static String creditFilePath = StoragePaths.getCacheOrCommonPath("dat") + "lp.dat";

    /**
     * 用来存储当前积分总额
     */
    public static String creditKey = "key_preference_credit";

    HashMap<String, Integer> creditsByPackage;
    /**
     * Starts at 0 in each process; the first refresh always writes the sum.
     */
    private int totalCredit;

    /**
     * Stays false until the first refresh in the process writes the total.
     */
    private boolean creditWritten;
}
