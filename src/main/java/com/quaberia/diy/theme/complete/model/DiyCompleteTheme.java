package com.quaberia.diy.theme.complete.model;

import android.graphics.Bitmap;
import com.bralerix.model.CustomTheme2;
import com.bralerix.plugin.track.TrackSpec;

/**
 * A DIY theme handed to the complete and part-save screens: the settings, the picked image, the
 * image as adjusted (blurred), the default background, and the part codes already unlocked
 * (comma-separated).
 */
public class DiyCompleteTheme {
    private CustomTheme2 theme;
    private TrackSpec track;
    private Bitmap imageBitmap;
    private Bitmap adjustImageBitmap;
    private Bitmap defaultImageBitmap;
    private String unlockedTypes;

    public CustomTheme2 getTheme() { return theme; }
    public void setTheme(CustomTheme2 theme) { this.theme = theme; }
    public TrackSpec getTrack() { return track; }
    public void setTrack(TrackSpec track) { this.track = track; }
    public Bitmap getImageBitmap() { return imageBitmap; }
    public void setImageBitmap(Bitmap bitmap) { imageBitmap = bitmap; }
    public Bitmap getAdjustImageBitmap() { return adjustImageBitmap; }
    public void setAdjustImageBitmap(Bitmap bitmap) { adjustImageBitmap = bitmap; }
    public Bitmap getDefaultImageBitmap() { return defaultImageBitmap; }
    public void setDefaultImageBitmap(Bitmap bitmap) { defaultImageBitmap = bitmap; }
    public String getUnlockedTypes() { return unlockedTypes; }
    public void setUnlockedTypes(String types) { unlockedTypes = types; }
}
