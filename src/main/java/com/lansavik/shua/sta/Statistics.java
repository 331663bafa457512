package com.lansavik.shua.sta;

import java.util.HashMap;
import java.util.Map;

/**
 * Event counter of the stats service. The service is not rebuilt: events are counted in this process
 * only and nothing is sent. Its online parameters come from that service, so none is known here.
 */
public class Statistics {
    private static final Statistics sInstance = new Statistics();

    private final Map<String, Integer> eventCounts = new HashMap<>();
    private final Map<String, String> onlineParams = new HashMap<>();

    public static Statistics getInstance() {
        return sInstance;
    }

    public synchronized void onEvent(String eventId) {
        Integer count = eventCounts.get(eventId);
        eventCounts.put(eventId, count == null ? 1 : count + 1);
    }

    /** The online parameter of that key, or null when the stats service has sent none. */
    public synchronized String getString(String key) {
        return onlineParams.get(key);
    }
}
