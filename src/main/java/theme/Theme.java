/*
 * A serializable bean holding a theme's names and URLs, its sound flag, an optional sound icon and
 * a map of named colours. All of it is read and written through plain getters and setters.
 */
package theme;

import android.graphics.drawable.Drawable;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A keyboard theme: what the theme screens download and the keyboard draws with. */
public class Theme implements Serializable {
    private String name;
    private String title;
    private String previewUrl;
    private String downloadUrl;
    /**
     * A Drawable is not Serializable, so this field is skipped by serialization and comes back
     * null until it is set again.
     */
    private transient Drawable soundIcon;
    private boolean sound;
    /**
     * Final and created here, so getColors never returns null. Callers fill the returned map
     * directly, since there is no setter.
     */
    private final HashMap<String, Integer> colors = new HashMap<>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPreviewUrl() { return previewUrl; }
    public void setPreviewUrl(String previewUrl) { this.previewUrl = previewUrl; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public Drawable getSoundIcon() { return soundIcon; }
    public void setSoundIcon(Drawable soundIcon) { this.soundIcon = soundIcon; }
    public boolean hasSound() { return sound; }
    public void setHasSound(boolean sound) { this.sound = sound; }
    /** Named theme colours (ARGB), e.g. colorSuggested. */
    public Map<String, Integer> getColors() { return colors; }
}
