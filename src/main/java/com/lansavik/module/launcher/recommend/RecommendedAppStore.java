package com.lansavik.module.launcher.recommend;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The apps offered for preset cells, read once from the asset recommend/apps.json (a JSON list of
 * {@link RecommendedApp}). Without the asset nothing is offered and the bind dialog lets the user
 * pick an installed app instead.
 */
public class RecommendedAppStore {

    private static final String ASSET = "recommend/apps.json";

    private static RecommendedAppStore instance;

    private final List<RecommendedApp> apps;

    public static synchronized RecommendedAppStore getInstance(Context context) {
        if (instance == null) {
            instance = new RecommendedAppStore(load(context.getApplicationContext()));
        }
        return instance;
    }

    private RecommendedAppStore(List<RecommendedApp> apps) {
        this.apps = apps;
    }

    private static List<RecommendedApp> load(Context context) {
        try {
            InputStream in = context.getAssets().open(ASSET);
            try {
                List<RecommendedApp> list = new Gson().fromJson(new InputStreamReader(in, "UTF-8"),
                        new TypeToken<List<RecommendedApp>>() {
                        }.getType());
                return list != null ? list : Collections.<RecommendedApp>emptyList();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /** The offers for the cell of this package, in the order of the asset. */
    public List<RecommendedApp> findByPackage(String packageName) {
        List<RecommendedApp> found = new ArrayList<RecommendedApp>();
        for (RecommendedApp app : apps) {
            if (packageName.equals(app.packageName)) {
                found.add(app);
            }
        }
        return found;
    }
}
