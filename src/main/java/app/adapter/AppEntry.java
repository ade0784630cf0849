package app.adapter;

import android.graphics.drawable.Drawable;

/**
 * One row of AppsAdapter; type 0 section label, 1 app, 2 ad slot, 3 notification lock.
 * Sorted by label, ignoring case.
 */
public class AppEntry implements Comparable<AppEntry> {
    public String label;
    public int type;
    public String name;
    public String packageName;
    public boolean locked;
    public int tip;

    public AppEntry() {
    }

    public AppEntry(String label, int type, String name, String packageName, Drawable icon, boolean locked, int tip) {
        this.label = label;
        this.type = type;
        this.name = name;
        this.packageName = packageName;
        this.locked = locked;
        this.tip = tip;
    }

    @Override
    public int compareTo(AppEntry another) {
        return label.compareToIgnoreCase(another.label);
    }
}
