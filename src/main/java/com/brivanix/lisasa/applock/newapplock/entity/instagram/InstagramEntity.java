/*
 * Holds one media record: its page URL (the key), image and video URLs, local paths, title,
 * hashtags, a state code and two progress values. It is mapped to the instagram_entity table
 * through xUtils annotations and is also Parcelable, so it can be passed between Android
 * components. The annotated columns are persisted by the database mapper. writeToParcel and the
 * Parcel constructor copy every field, including the non-persisted Type, in one fixed order that
 * both must share.
 */
package com.brivanix.lisasa.applock.newapplock.entity.instagram;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "instagram_entity")
public class InstagramEntity implements Parcelable
{
    // Url 也是ID，数据库表主键，唯一
    @Column(column = "url")
    @Id
    private String url;
    @Column(column = "date")
    private long date;
    @Column(column = "imgUrl")
    private String imgUrl;
    @Column(column = "title")
    private String title;
    @Column(column = "hashTags")
    private String hashTags;
    @Column(column = "imgPath")
    private String imgPath;
    /**
     * The column is named state while the field is mStateEnum; the int is stored and returned
     * as-is, with no enum conversion in this class.
     */
    @Column(column = "state")
    private int mStateEnum;
    /**
     * Nothing here clamps percent or videoPercent to a range; whatever int is set is stored and
     * parceled unchanged.
     */
    @Column(column = "percent")
    private int percent;

    @Column(column = "videoPath")
    private  String videoPath;

    /**
     * Sets only the transient Type, so every persisted field keeps its default, and url (the
     * primary key) stays null until setUrl is called.
     */
    public InstagramEntity(int type){
     this.Type = type ;
    }

    /**
     * Declared after the constructor but still a mapped column; where a field is declared changes
     * neither the table nor the parcel order.
     */
    @Column(column = "videoUrl")
    private String videoUrl;
    @Column(column = "videoPercent")
    private int videoPercent;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoPercent() {
        return videoPercent;
    }

    public void setVideoPercent(int videoPercent) {
        this.videoPercent = videoPercent;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getStateEnum() {
        return mStateEnum;
    }

    public void setStateEnum(int mStateEnum) {
        this.mStateEnum = mStateEnum;
    }

    @Transient
    private int Type; //类型字段，不存入数据库

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHashTags() {
        return hashTags;
    }

    public void setHashTags(String hashTags) {
        this.hashTags = hashTags;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }


    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * Leaves every field at its Java default: strings null, numbers 0.
     */
    public InstagramEntity()
    {

    }

    /**
     * Omits videoPath, videoUrl and videoPercent, so log output does not show the video state.
     */
    @Override
    public String toString() {
        return "InstagramEntity{" +
                "url='" + url + '\'' +
                ", date=" + date +
                ", imgUrl='" + imgUrl + '\'' +
                ", title='" + title + '\'' +
                ", hashTags='" + hashTags + '\'' +
                ", imgPath='" + imgPath + '\'' +
                ", mStateEnum=" + mStateEnum +
                ", percent=" + percent +
                ", Type=" + Type +
                '}';
    }


    /**
     * Android finds this static field by name to rebuild instances; createFromParcel delegates to
     * the Parcel constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Creator<InstagramEntity> CREATOR = new Creator<InstagramEntity>() {
        @Override
        public InstagramEntity createFromParcel(Parcel source) {
            return new InstagramEntity(source);
        }

        @Override
        public InstagramEntity[] newArray(int size) {
            return new InstagramEntity[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel carries no field names, so this write order must match the reads in the Parcel
     * constructor exactly: url, date, imgUrl, title, hashTags, imgPath, state, percent, the three
     * video fields, then Type. A new field must be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeLong(this.date);
        dest.writeString(this.imgUrl);
        dest.writeString(this.title);
        dest.writeString(this.hashTags);
        dest.writeString(this.imgPath);
        dest.writeInt(this.mStateEnum);
        dest.writeInt(this.percent);

        dest.writeString(this.videoPath);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.videoPercent);

        dest.writeInt(this.Type);
    }

    /**
     * Reads in the same order writeToParcel wrote; if one step were out of place, every later
     * value would shift, such as a string read where an int was written.
     */
    protected InstagramEntity(Parcel in) {
        this.url = in.readString();
        this.date = in.readLong();
        this.imgUrl = in.readString();
        this.title = in.readString();
        this.hashTags = in.readString();
        this.imgPath = in.readString();
        this.mStateEnum = in.readInt();
        this.percent = in.readInt();

        this.videoPath =in.readString();
        this.videoUrl = in.readString();
        this.videoPercent = in.readInt();

        this.Type = in.readInt();
    }
}
