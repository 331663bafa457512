/*
 * Wraps a blocking WallpaperSource in an RxJava Observable. fromCallable defers loadWallpapers()
 * until subscription and runs it on the subscriber's scheduler. The result is copied into a new
 * ArrayList, and a null result becomes an empty list.
 */
package com.lansavik.module.selector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Delivers the pictures of a plain {@link WallpaperSource}, read when subscribed to.
 */
public class SourceCallbackAdapter implements WallpaperSource.Callback {

    private final WallpaperSource source;

    public SourceCallbackAdapter(WallpaperSource source) {
        this.source = source;
    }

    @Override
    public Observable<List<Wallpaper>> observeWallpapers() {
        return Observable.fromCallable(new Callable<List<Wallpaper>>() {
            @Override
            public List<Wallpaper> call() {
                List<Wallpaper> papers = source.loadWallpapers();
                return papers != null ? new ArrayList<Wallpaper>(papers) : new ArrayList<Wallpaper>();
            }
        });
    }
}
