package com.lansavik.modules.torch;

/**
 * The "torch" module as the lock screen sees it.
 */
public interface TorchController {

    /** Switches the flashlight over; true when it is now on. */
    boolean toggle();
}
