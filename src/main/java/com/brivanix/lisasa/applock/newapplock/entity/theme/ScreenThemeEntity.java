/*
 * Describes one screen-lock theme that is both Parcelable, for Intent extras, and Serializable,
 * for the cached theme list, and orders themes by id. The Parcel path writes all five fields,
 * including local, and serialization covers the same non-static fields.
 */
package com.brivanix.lisasa.applock.newapplock.entity.theme;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A screen-lock theme as lock_conf.json and the theme list give it; icon = baseUrl + url, download
 * = baseUrl + zipUrl.
 */
public class ScreenThemeEntity implements Parcelable, Serializable, Comparable<ScreenThemeEntity> {
    private static final long serialVersionUID = 1L;
    private String themeId;
    private String baseUrl;
    private String url;
    private String zipUrl;
    /**
     * Has a setter but no getter here, yet it is carried through both the Parcel and the
     * serialized form.
     */
    private boolean local;

    public ScreenThemeEntity() {
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    /**
     * Shorter ids first, then text order, so S_2 comes before S_10.
     */
    @Override
    public int compareTo(ScreenThemeEntity another) {
        // String lengths are never negative, so the subtraction cannot overflow. With equal
        // lengths text order decides, so "A_9" comes before "B_1". A null themeId on either side
        // throws NullPointerException, so ids must be set before sorting.
        int result = themeId.length() - another.themeId.length();
        return result != 0 ? result : themeId.compareTo(another.themeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(themeId);
        dest.writeString(baseUrl);
        dest.writeString(url);
        dest.writeString(zipUrl);
        // The boolean goes into the Parcel as a byte, 1 or 0, and createFromParcel reads any
        // nonzero byte as true.
        dest.writeByte((byte) (local ? 1 : 0));
    }

    /**
     * Reads the fields back in the exact write order: themeId, baseUrl, url, zipUrl, local.
     */
    public static final Creator<ScreenThemeEntity> CREATOR = new Creator<ScreenThemeEntity>() {
        @Override
        public ScreenThemeEntity createFromParcel(Parcel in) {
            ScreenThemeEntity entity = new ScreenThemeEntity();
            entity.themeId = in.readString();
            entity.baseUrl = in.readString();
            entity.url = in.readString();
            entity.zipUrl = in.readString();
            entity.local = in.readByte() != 0;
            return entity;
        }

        @Override
        public ScreenThemeEntity[] newArray(int size) {
            return new ScreenThemeEntity[size];
        }
    };
}
