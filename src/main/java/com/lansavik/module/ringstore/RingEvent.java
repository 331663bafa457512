package com.lansavik.module.ringstore;

import com.lansavik.modules.ring.model.RingModel;

import java.util.ArrayList;

/**
 * Posted on the bus when the downloaded rings were read again; carries them.
 */
public class RingEvent {

    private final ArrayList<RingModel> rings;

    public RingEvent(ArrayList<RingModel> rings) {
        this.rings = rings;
    }

    public ArrayList<RingModel> getRings() {
        return rings;
    }
}
