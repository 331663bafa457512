package com.lansavik.modules.tools;

/**
 * The type the "torch" module is registered under.
 */
public interface TorchService {
}
