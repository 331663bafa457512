package com.lansavik.modules.tools;

/**
 * The type the "ImageChoose" module is registered under.
 */
public interface ImageChooseModule {
}
