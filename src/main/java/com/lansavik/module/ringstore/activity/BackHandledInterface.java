package com.lansavik.module.ringstore.activity;

import com.lansavik.module.ringstore.fragment.BaseRingFragment;

/**
 * A host that lets the ring page on show handle the back key first.
 */
public interface BackHandledInterface {

    void setBackHandledFragment(BaseRingFragment backHandledFragment);
}
