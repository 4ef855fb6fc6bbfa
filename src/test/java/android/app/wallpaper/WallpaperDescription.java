package android.app.wallpaper;

/**
 * Robolectric 4.18's ShadowWallpaperManager names this Android 16 class in its methods, so with
 * SDK 35 WallpaperManager cannot load without it. Test class path only.
 */
public final class WallpaperDescription {}
