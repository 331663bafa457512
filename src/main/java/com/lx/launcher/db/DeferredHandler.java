package com.lx.launcher.db;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

/** Posts the loader's binding work to the main thread; postIdle waits until that thread is idle. */
class DeferredHandler extends Handler {

	DeferredHandler() {
		super(Looper.getMainLooper());
	}

	void postIdle(final Runnable runnable) {
		getLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				runnable.run();
				return false;
			}
		});
	}
}
