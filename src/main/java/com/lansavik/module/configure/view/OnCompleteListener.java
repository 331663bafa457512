package com.lansavik.module.configure.view;

/**
 * Told when a pattern has been drawn on a {@link LocusPasswordView}; the password is the numbers
 * of the points in order, or empty when too few or too many points were drawn.
 */
public interface OnCompleteListener {

    void onComplete(String password);
}
