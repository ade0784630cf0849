package app.adapter;

import android.graphics.drawable.Drawable;

/**
 * One row of AppListAdapter: an app and whether it is chosen for locking.
 */
public class AppInfo {
    public String label;
    public String name;
    public String packageName;
    public Drawable icon;
    public boolean selected;
}
