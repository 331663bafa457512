/*
 * Runs HttpLines on a pool shared by all tasks and posts each outcome to the main thread. execute
 * records the id in running, calls onStart and queues line.call(). deliver reports onSuccess or
 * onFailure and then onFinish only if the id is still in running. cancelAll and release clear the
 * set and call onCancel, so replies still to come are dropped.
 */
package com.lansavik.general.base.http.line;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs {@link HttpLine}s on a worker thread and hands their outcome to onSuccess or onFailure
 * on the main thread. Cancelling or releasing a task drops the replies still to come.
 */
public abstract class LineTask {

    /**
     * Shared by every task, so at most four requests run at once; further ones wait in the pool's
     * queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final boolean releaseWhenDone;
    /**
     * Ids awaiting delivery, guarded by locking on the set since execute, deliver and cancelAll
     * can run on different threads. Two requests with the same id share one entry, so only the
     * first of their replies is delivered.
     */
    private final Set<Integer> running = new HashSet<>();

    public LineTask() {
        this(false);
    }

    /** @param releaseWhenDone the task is released after its first reply. */
    public LineTask(boolean releaseWhenDone) {
        this.releaseWhenDone = releaseWhenDone;
    }

    public void execute(final HttpLine line) {
        final int id = line.getId();
        synchronized (running) {
            running.add(id);
        }
        onStart(id);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse2 response = null;
                Throwable error = null;
                try {
                    response = line.call();
                } catch (Throwable e) {
                    error = e;
                }
                // When failureData is set, a thrown or non-200 reply still carries that data, and
                // an empty response is made if call threw; the outcome is still reported as a
                // failure.
                if (line.failureData != null && (response == null || response.getStatusCode() != 200)) {
                    if (response == null) {
                        response = new HttpResponse2();
                    }
                    response.data = line.failureData;
                }
                deliver(id, response, error);
            }
        });
    }

    private void deliver(final int id, final HttpResponse2 response, final Throwable error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                boolean wanted;
                synchronized (running) {
                    // remove returns false once the id was cancelled or already delivered, which
                    // drops this reply.
                    wanted = running.remove(id);
                }
                if (!wanted) {
                    return;
                }
                int statusCode = response == null ? 0 : response.getStatusCode();
                // Only 200 counts as success: e.g. 204 goes to onFailure with an IOException "HTTP
                // 204", and a call that threw reports status 0.
                if (error == null && statusCode == 200) {
                    onSuccess(id, statusCode, response);
                } else {
                    onFailure(id, statusCode, response, error != null ? error
                            : new java.io.IOException("HTTP " + statusCode));
                }
                onFinish(id);
                // Releasing after the first delivered reply also cancels any other requests still
                // running on this task.
                if (releaseWhenDone) {
                    release();
                }
            }
        });
    }

    /** Drops the replies of all requests running now; the task stays usable. */
    public void cancelAll() {
        Integer[] ids;
        synchronized (running) {
            // The ids are copied and cleared under the lock, so onCancel runs outside it.
            ids = running.toArray(new Integer[0]);
            running.clear();
        }
        for (Integer id : ids) {
            onCancel(id);
        }
    }

    /** Called when the owner goes away: drops the replies still to come. */
    public void release() {
        cancelAll();
    }

    protected void onStart(int id) {
    }

    protected void onCancel(int id) {
    }

    protected void onFinish(int id) {
    }

    public abstract void onSuccess(int id, int statusCode, HttpResponse2 response);

    public abstract void onFailure(int id, int statusCode, HttpResponse2 response, Throwable error);
}
