package com.lansavik.modules.imageedit;

/**
 * The type the "imageEdit" module is registered under.
 */
public interface ImageEditModule {
}
