package com.lansavik.general.async;

import android.os.AsyncTask;
import android.util.Log;

/**
 * An AsyncTask whose steps may throw: an exception in the background step is handed to
 * {@link #onPostExecuteSafely(Object, Exception)}, and one thrown on the main thread is logged
 * instead of ending the app.
 *
 * @param <T> the result of the background step
 */
public abstract class SimpleSafeTask<T> extends AsyncTask<Object, Object, T> {

    private static final String TAG = "SimpleSafeTask";

    private Exception mException;

    @Override
    protected final void onPreExecute() {
        try {
            onPreExecuteSafely();
        } catch (Exception e) {
            Log.w(TAG, "onPreExecute", e);
        }
    }

    @Override
    protected final T doInBackground(Object... params) {
        try {
            return doInBackgroundSafely();
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected final void onPostExecute(T result) {
        try {
            onPostExecuteSafely(result, mException);
        } catch (Exception e) {
            Log.w(TAG, "onPostExecute", e);
        }
    }

    protected void onPreExecuteSafely() throws Exception {
    }

    protected abstract T doInBackgroundSafely() throws Exception;

    /** @param e what the background step threw, or null */
    protected void onPostExecuteSafely(T result, Exception e) throws Exception {
    }
}
