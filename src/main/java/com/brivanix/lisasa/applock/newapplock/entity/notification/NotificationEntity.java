/*
 * Maps one row of the notification_entity table through xUtils column annotations, with one field
 * per column and a string primary key that the caller supplies instead of one the database
 * generates.
 */
package com.brivanix.lisasa.applock.newapplock.entity.notification;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One hidden notification; _id is the package name, "_" and the notification id.
 */
@Table(name = "notification_entity")
public class NotificationEntity {
    @Id
    @NoAutoIncrement
    @Column(column = "_id")
    private String _id;
    @Column(column = "date")
    private long date;
    @Column(column = "packageName")
    private String packageName;
    @Column(column = "title")
    private String title;
    /**
     * subTitle has a setter but no getter, so it is written to the table but never read back
     * through this class.
     */
    @Column(column = "subTitle")
    private String subTitle;
    @Column(column = "text")
    private String text;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
