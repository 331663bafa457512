package com.lansavik.module.selector;

import java.util.List;

import rx.Observable;

/**
 * Where the selector's pictures come from. Reading may be slow, so it is done off the main thread.
 */
public interface WallpaperSource {

    List<Wallpaper> loadWallpapers();

    /** A source that delivers its pictures itself, as one ArrayList of {@link Wallpaper}. */
    interface Callback {
        Observable<List<Wallpaper>> observeWallpapers();
    }
}
