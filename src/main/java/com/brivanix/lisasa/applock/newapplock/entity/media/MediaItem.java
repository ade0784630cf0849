/*
 * A Parcelable carrier of four strings (a name, a real name, a path and a real path), so a list of
 * items can travel in an Intent extra. Only the path has a getter here.
 */
package com.brivanix.lisasa.applock.newapplock.entity.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo or video file handed to ShowMediaActivity.
 */
public class MediaItem implements Parcelable {
    private String name;
    private String realName;
    private String path;
    private String realPath;

    public MediaItem() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four strings in a fixed order that createFromParcel reads back in the same order,
     * so adding a field means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(realName);
        dest.writeString(path);
        dest.writeString(realPath);
    }

    /**
     * Rebuilds an item through the no-argument constructor and sets the private fields directly,
     * which works because the nested class can reach them.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            MediaItem item = new MediaItem();
            item.name = in.readString();
            item.realName = in.readString();
            item.path = in.readString();
            item.realPath = in.readString();
            return item;
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
