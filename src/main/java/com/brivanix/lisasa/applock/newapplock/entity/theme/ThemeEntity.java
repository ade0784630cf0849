/*
 * Holds one theme record, stored through xUtils annotations in the table "PushThemeTable". Only
 * themeId, useTime and deleteTime map to columns. The five URL fields are marked @Transient, so
 * they exist only in memory, in the Parcel and in Java serialization. writeToParcel and the Parcel
 * constructor must keep the same field order. compareTo sorts shorter ids first and breaks ties by
 * string order.
 */
package com.brivanix.lisasa.applock.newapplock.entity.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.litesuits.common.assist.Check;

import java.io.Serializable;

@Table(name = "PushThemeTable")
public class ThemeEntity implements Parcelable, Serializable, Comparable<ThemeEntity> {
    /**
     * Primary key with no auto increment, so the caller must supply themeId before the row can be
     * saved.
     */
    @Id
    @NoAutoIncrement
    @Column(column = "themeId")
    private String themeId;
    @Column(column = "useTime")
    private long useTime;
    @Column(column = "deleteTime")
    private long deleteTime;


    /**
     * The URL fields below are not columns, so an entity loaded from the table has them all null
     * until they are set again.
     */
    @Transient
    private String baseUrl;

    @Transient
    private String numUrl;

    @Transient
    private String patternUrl;

    @Transient
    private String pushUrl;

    @Transient
    private String zipUrl;

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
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

    public String getNumUrl() {
        return numUrl;
    }

    public void setNumUrl(String numUrl) {
        this.numUrl = numUrl;
    }

    public String getPatternUrl() {
        return patternUrl;
    }

    public void setPatternUrl(String patternUrl) {
        this.patternUrl = patternUrl;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public ThemeEntity(){}

    /**
     * Sets themeId and the five URLs; useTime and deleteTime stay at their default 0.
     */
    public ThemeEntity(String themeId, String baseUrl, String numUrl, String patternUrl, String pushUrl, String zipUrl) {
        this.themeId = themeId;
        this.baseUrl = baseUrl;
        this.numUrl = numUrl;
        this.patternUrl = patternUrl;
        this.pushUrl = pushUrl;
        this.zipUrl = zipUrl;
    }

    @Override
    public String toString() {
        return "ThemeEntity{" +
                "themeId='" + themeId + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                ", numUrl='" + numUrl + '\'' +
                ", patternUrl='" + patternUrl + '\'' +
                ", pushUrl='" + pushUrl + '\'' +
                ", zipUrl='" + zipUrl + '\'' +
                '}';
    }

    /**
     * A null argument, or one with an empty id, sorts after this one unless this id is empty too.
     * This one sorts after when its id is empty or longer than the other, before when it is
     * shorter. Ids of equal length take plain String order, e.g. "ab" before "ac".
     */
    @Override
    public int compareTo(ThemeEntity another) {
        //判定目标的值是否为空，如果空，则排在后面
        int result = 1;
        if (another == null || Check.isEmpty(another.getThemeId())) {
            result = Check.isEmpty(this.themeId) ? 0 : -1;
            return result;
        }

        //如果themeid比较短的那个在前
        if (Check.isEmpty(this.themeId) || this.themeId.length() > another.themeId.length()) {
            // For example, this "abc" against "ab" returns 1 here; ids of equal length never take
            // this branch.
            result = 1;
            return result;
        }

        // Reached only when both ids are non-empty and this id is not longer, e.g. "b" against
        // "ab" gives a negative result.
        result = this.themeId.length() < another.themeId.length() ? -1 : this.themeId.compareTo(another.getThemeId());

        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six strings, then two longs; the Parcel constructor must read them in this same
        // order, or every field after a mismatch gets shifted values.
        dest.writeString(this.themeId);
        dest.writeString(this.baseUrl);
        dest.writeString(this.numUrl);
        dest.writeString(this.patternUrl);
        dest.writeString(this.pushUrl);
        dest.writeString(this.zipUrl);
        dest.writeLong(this.useTime);
        dest.writeLong(this.deleteTime);
    }

    /**
     * Used only by CREATOR; it mirrors writeToParcel field for field.
     */
    protected ThemeEntity(Parcel in) {
        this.themeId = in.readString();
        this.baseUrl = in.readString();
        this.numUrl = in.readString();
        this.patternUrl = in.readString();
        this.pushUrl = in.readString();
        this.zipUrl = in.readString();
        this.useTime = in.readLong();
        this.deleteTime = in.readLong();
    }

    /**
     * Android needs this static CREATOR to rebuild parcelled instances; newArray only allocates an
     * empty array of the given size.
     */
    public static final Parcelable.Creator<ThemeEntity> CREATOR = new Parcelable.Creator<ThemeEntity>() {
        @Override
        public ThemeEntity createFromParcel(Parcel source) {
            return new ThemeEntity(source);
        }

        @Override
        public ThemeEntity[] newArray(int size) {
            return new ThemeEntity[size];
        }
    };
}
