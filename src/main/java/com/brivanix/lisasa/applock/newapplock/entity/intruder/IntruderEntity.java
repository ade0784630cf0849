/*
 * Holds one stored file record tied to an app package: a row id, an intruder id, the package name,
 * the file title, path and size, the album name, modify and taken times, and a read flag. It is
 * mapped to the intruder_selfie table through xUtils annotations and is Parcelable for passing
 * between Android components. Persisted columns are handled by the database mapper. writeToParcel
 * and the protected Parcel constructor move every field, plus the non-persisted type, in one
 * shared order.
 */
package com.brivanix.lisasa.applock.newapplock.entity.intruder;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "intruder_selfie")
public class IntruderEntity implements Parcelable {

    /**
     * An int primary key that is 0 on a new instance; nothing in this class assigns it, so its
     * value comes from outside.
     */
    @Column(column = "row_id")
    @Id
    private int rowId;           //唯一ID

    @Column(column = "intruder_id")
    private String intruderId;             //入侵者的ID

    @Column(column = "intruder_package_name")
    private String intruderPackageName;                  //入侵者对应的App包名

    /**
     * The column string is spelled tilte, and that exact name is what the mapper uses; changing
     * the string would point the field at a different column.
     */
    @Column(column = "tilte")
    private String title;       //file title in db

    @Column(column = "file_path")
    private String filePath;   //path

    @Column(column = "file_size")
    private long fileSize;   //file size

    @Column(column = "album_name")
    private String albumName; //file album name

    @Column(column = "date_modify")
    private long dateModify; //file modify time

    @Column(column = "date_taken")
    private long dateTaken; // file take time;

    /**
     * Kept as a String rather than a boolean, so checks on it need string comparison, and it is
     * null until set.
     */
    @Column(column = "read_flag")
    private String readFlag; // 读取标志

    @Transient
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getIntruderId() {
        return intruderId;
    }

    public void setIntruderId(String intruderId) {
        this.intruderId = intruderId;
    }

    public String getIntruderPackageName() {
        return intruderPackageName;
    }

    public void setIntruderPackageName(String intruderPackageName) {
        this.intruderPackageName = intruderPackageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public long getDateModify() {
        return dateModify;
    }

    public void setDateModify(long dateModify) {
        this.dateModify = dateModify;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    /**
     * Leaves rowId, fileSize and both dates at 0 and every string null.
     */
    public IntruderEntity() {

    }

    /**
     * Leaves out type, so two objects that differ only in type print the same text.
     */
    @Override
    public String toString() {
        return "IntruderEntity{" +
                "rowId=" + rowId +
                ", intruderId='" + intruderId + '\'' +
                ", intruderPackageName='" + intruderPackageName + '\'' +
                ", title='" + title + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileSize=" + fileSize +
                ", albumName='" + albumName + '\'' +
                ", dateModify=" + dateModify +
                ", dateTaken=" + dateTaken +
                ", readFlag='" + readFlag + '\'' +
                '}';
    }

    /**
     * Android finds this static field by name; createFromParcel delegates to the protected Parcel
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<IntruderEntity> CREATOR = new Creator<IntruderEntity>() {
        @Override
        public IntruderEntity createFromParcel(Parcel source) {
            return new IntruderEntity(source);
        }

        @Override
        public IntruderEntity[] newArray(int size) {
            return new IntruderEntity[size];
        }
    };

    /**
     * Returns 0 since no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor exactly: rowId, the two id strings, title,
     * filePath, fileSize, albumName, the two dates, readFlag, then type. The Parcel holds only raw
     * values, with no names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rowId);
        dest.writeString(this.intruderId);
        dest.writeString(this.intruderPackageName);
        dest.writeString(this.title);
        dest.writeString(this.filePath);
        dest.writeLong(this.fileSize);
        dest.writeString(this.albumName);
        dest.writeLong(this.dateModify);
        dest.writeLong(this.dateTaken);
        dest.writeString(this.readFlag);
        dest.writeInt(this.type);
    }

    /**
     * Mirrors writeToParcel step for step; if fileSize and filePath were swapped on one side, the
     * long's bytes would be read as a string, and everything after would be misaligned.
     */
    protected IntruderEntity(Parcel in) {
        this.rowId = in.readInt();
        this.intruderId = in.readString();
        this.intruderPackageName = in.readString();
        this.title = in.readString();
        this.filePath = in.readString();
        this.fileSize = in.readLong();
        this.albumName = in.readString();
        this.dateModify = in.readLong();
        this.dateTaken = in.readLong();
        this.readFlag = in.readString();
        this.type = in.readInt();
    }
}
