package app.adapter;

import android.graphics.drawable.Drawable;

/**
 * One row of AppListAdapter2; type 0 section label, 1 app, 2 ad slot, 3 notification lock.
 * Sorted by label, ignoring case.
 */
public class AppInfo2 implements Comparable<AppInfo2> {
    public String label;
    public int type;
    public String name;
    public String packageName;
    public boolean locked;
    public int tip;

    public AppInfo2() {
    }

    public AppInfo2(String label, int type, String name, String packageName, Drawable icon, boolean locked, int tip) {
        this.label = label;
        this.type = type;
        this.name = name;
        this.packageName = packageName;
        this.locked = locked;
        this.tip = tip;
    }

    @Override
    public int compareTo(AppInfo2 another) {
        return label.compareToIgnoreCase(another.label);
    }
}
