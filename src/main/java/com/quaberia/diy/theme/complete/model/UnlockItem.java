package com.quaberia.diy.theme.complete.model;

/** One locked part of a DIY theme (a part type code) and its unlock state. */
public class UnlockItem {
    private final int type;
    private final String title;
    private boolean hasUnlocked;
    private boolean hasLoading;

    public UnlockItem(int type, String title, boolean hasUnlocked) {
        this.type = type;
        this.title = title;
        this.hasUnlocked = hasUnlocked;
    }

    public int getType() { return type; }
    public String getTitle() { return title; }
    public boolean getHasUnlocked() { return hasUnlocked; }
    public void setHasUnlocked(boolean value) { hasUnlocked = value; }
    public boolean getHasLoading() { return hasLoading; }
    public void setHasLoading(boolean value) { hasLoading = value; }
}
