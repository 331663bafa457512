// Stand-in for the virtual-app engine's component delegate: the hooks the engine calls around the
// application and activities of a cloned app. The stand-in engine runs no cloned app, so it never calls them.
package com.lansavik.module.core.client.hook.delegate;

import android.app.Activity;
import android.app.Application;

public interface ComponentDelegate {

    void beforeApplicationCreate(Application application);

    void afterApplicationCreate(Application application);

    void beforeActivityCreate(Activity activity);

    void afterActivityCreate(Activity activity);
}
