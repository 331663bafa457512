/*
 * Bridges LineTask to a screen's LineCallback. LineTask calls onStart, onSuccess or onFailure, and
 * then onFinish on the main thread, and this class passes each on only while isAlive holds. The
 * attach listener records whether the root view given to setRootView has left its window.
 * Cancellations are passed on whenever a callback exists.
 */
package com.lansavik.general.base.http.line;

import android.util.Log;
import android.view.View;

/**
 * The line task of a screen: hands every event of its requests to the screen's
 * {@link LineCallback}. While a root view is set, replies that arrive after the view left
 * the window are dropped.
 */
public class HttpLineTask extends LineTask {

    /**
     * When true, each reply and error is logged before the alive check, so dropped replies are
     * logged too.
     */
    public static boolean DEBUG = true;

    private LineCallback callback;
    private View rootView;
    private boolean leftWindow;

    /**
     * Ignores views other than the current root; setRootView moves the listener from the old view
     * to the new one.
     */
    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (v == rootView) {
                leftWindow = false;
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (v == rootView) {
                leftWindow = true;
            }
        }
    };

    public HttpLineTask(LineCallback callback) {
        this.callback = callback;
    }

    public void setRootView(View rootView) {
        if (this.rootView != null) {
            this.rootView.removeOnAttachStateChangeListener(attachListener);
        }
        this.rootView = rootView;
        // Reset so that a detach seen on the old root does not mark the new one as gone.
        leftWindow = false;
        if (rootView != null) {
            rootView.addOnAttachStateChangeListener(attachListener);
        }
    }

    /**
     * With no root view, a callback alone is enough. With one, the view must have a window token
     * or, if it has not left a window, a parent, which covers a view added but not yet attached.
     */
    private boolean isAlive() {
        return callback != null && (rootView == null || rootView.getWindowToken() != null
                || (!leftWindow && rootView.getParent() != null));
    }

    @Override
    protected void onStart(int id) {
        if (isAlive()) {
            callback.onLineStart(id);
        }
    }

    @Override
    protected void onCancel(int id) {
        if (callback != null) {
            callback.onLineCancel(id);
        }
    }

    @Override
    protected void onFinish(int id) {
        if (isAlive()) {
            callback.onLineFinish(id);
        }
    }

    @Override
    public void onSuccess(int id, int statusCode, HttpResponse2 response) {
        if (DEBUG) {
            Log.d("HttpLineTask", "result " + id + ": " + response);
        }
        if (isAlive()) {
            // onLineResult comes before onLineSuccess, so the response is already handled when
            // success is reported.
            callback.onLineResult(id, statusCode, response);
            callback.onLineSuccess(id, statusCode);
        }
    }

    @Override
    public void onFailure(int id, int statusCode, HttpResponse2 response, Throwable error) {
        if (DEBUG) {
            Log.d("HttpLineTask", "error " + id + ": " + error);
        }
        if (isAlive()) {
            callback.onLineError(id, statusCode, response, error);
        }
    }

    @Override
    public void release() {
        // super.release cancels first, reporting onLineCancel and dropping pending replies before
        // the view is let go.
        super.release();
        rootView = null;
    }
}
