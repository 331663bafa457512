package android.app.wallpaper;

/**
 * Host fix, not part of the app: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36
 * class, which the SDK 35 android-all jar lacks, so WallpaperManager could not load under test.
 */
public final class WallpaperDescription {
}
