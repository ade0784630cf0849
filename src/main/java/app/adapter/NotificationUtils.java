/*
 * Lazily creates one xUtils DbUtils for notification.db (version 1) and wraps save, query and
 * delete so database errors are logged and never reach callers. Every call goes through getDb, so
 * the database is built with the first caller's context.
 */
package app.adapter;

import android.content.Context;

import com.brivanix.lisasa.applock.newapplock.entity.notification.NotificationEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Static access to notification.db, which keeps the hidden notifications of other apps.
 */
public class NotificationUtils {

    private static DbUtils dbInstance;

    private static DbUtils getDb(Context context) {
        if (dbInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (String.class) {
                if (dbInstance == null) {
                    DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
                    config.setDbName("notification.db");
                    config.setDbVersion(1);
                    dbInstance = DbUtils.create(config);
                }
            }
        }
        return dbInstance;
    }

    public static void save(Context context, NotificationEntity entity) {
        try {
            // saveOrUpdate updates a row whose id already exists, so saving the same entity again
            // does not duplicate it.
            getDb(context).saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Newest first; empty, never null. */
    public static List<NotificationEntity> getNotifications(Context context) {
        List<NotificationEntity> list = null;
        try {
            // The true argument makes the date ordering descending, so the newest notification
            // comes first.
            list = getDb(context).findAll(Selector.from(NotificationEntity.class).orderBy("date", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<NotificationEntity>() : list;
    }

    public static void clearNotifications(Context context) {
        try {
            // Deletes every row of the notification table.
            getDb(context).deleteAll(NotificationEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
