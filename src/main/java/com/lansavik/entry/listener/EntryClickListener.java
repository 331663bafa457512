package com.lansavik.entry.listener;

import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.lansavik.common.log.Logger;

/**
 * The hidden entry on the version line: five taps, each within a second of the last, turn the
 * debug mode (logs, and the entries that show only in it) on or off.
 */
public class EntryClickListener implements View.OnClickListener {

    private static final int TAPS = 5;
    private static final long INTERVAL = 1000L;

    private int count;
    private long lastTap;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        count = now - lastTap <= INTERVAL ? count + 1 : 1;
        lastTap = now;
        if (count >= TAPS) {
            count = 0;
            boolean debug = !Logger.isDebug();
            Logger.setDebug(debug);
            Toast.makeText(v.getContext(), debug ? "Debug on" : "Debug off", Toast.LENGTH_SHORT).show();
        }
    }
}
