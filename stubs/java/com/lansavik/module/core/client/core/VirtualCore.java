// Stand-in for the virtual-app engine behind multi-account (clone apps). The engine is not rebuilt:
// startup records the host context and always succeeds, every process is the host's main process
// (no engine server process, no cloned-app process), and no app is cloned or run inside it.
package com.lansavik.module.core.client.core;

import android.content.Context;

import com.lansavik.module.core.client.hook.delegate.ComponentDelegate;

public final class VirtualCore {

    private static final VirtualCore sCore = new VirtualCore();

    private Context mContext;
    private ComponentDelegate mComponentDelegate;
    private boolean mStarted;

    private VirtualCore() {
    }

    public static VirtualCore get() {
        return sCore;
    }

    public void setComponentDelegate(ComponentDelegate delegate) {
        mComponentDelegate = delegate;
    }

    public void startup(Context context) throws Throwable {
        if (mStarted) {
            return;
        }
        mContext = context;
        mStarted = true;
    }

    /** The host app's own process: always, as the stand-in runs nothing in other processes. */
    public boolean isMainProcess() {
        return true;
    }

    /** A process of a cloned app: never, as the stand-in clones no app. */
    public boolean isVAppProcess() {
        return false;
    }
}
