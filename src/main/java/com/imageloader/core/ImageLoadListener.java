package com.imageloader.core;

/**
 * Told on the main thread whether an image reached its view.
 */
public interface ImageLoadListener {

    void onLoadSuccess();

    void onLoadFailed();
}
