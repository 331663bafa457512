package com.lansavik.modules.launcher.model;

import android.content.Context;
import com.lansavik.modules.launcher.AppListOnSubscribe;
import com.lansavik.modules.launcher.model.AppInfo;
import java.util.List;
import rx.Observable;

/**
 * Loads the apps of the hidden-app screen.
 */
public class AppInfoModel {

    private final Context context;

    public AppInfoModel(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The apps that the launcher can start. */
    public Observable<List<AppInfo>> loadApps() {
        return Observable.create(new AppListOnSubscribe(context));
    }
}
