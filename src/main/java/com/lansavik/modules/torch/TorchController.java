package com.lansavik.modules.torch;

/**
 * The "torch" module as the lock screen sees it.
 */
public interface TorchController {
}
