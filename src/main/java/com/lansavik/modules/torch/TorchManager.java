package com.lansavik.modules.torch;

/**
 * The "torch" module: the flashlight state, 1 when on.
 */
public interface TorchManager {
    int getState();
}
