/*
 * Gives static access to one lazily created xUtils DbUtils database, "instagram.db" at version 1,
 * holding InstagramEntity rows. Every helper goes through getDb, so the Context of the first call
 * configures the shared instance. Database errors are printed and swallowed, leaving lookups to
 * return null and writes to do nothing.
 */
package app.adapter;

import android.content.Context;

import com.brivanix.lisasa.applock.newapplock.entity.instagram.InstagramEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class InstagramDao {

    /**
     * Created once and shared by every static helper for the life of the process.
     */
    private static DbUtils dbInstance;

    public static DbUtils getDb(Context context) {
        if (dbInstance == null) {
            // The second null check inside the lock keeps a thread that waited for the lock from
            // creating another instance.
            synchronized (String.class) {
                if (dbInstance == null) {
                    DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
                    config.setDbName("instagram.db");
                    config.setDbVersion(1);
                    dbInstance = DbUtils.create(config);
                }
            }
        }
        return dbInstance;
    }

    public static void save(Context context, InstagramEntity instagramEntity) {
        try {
            // saveOrUpdate lets the same entity be passed again after changes. Failures are
            // printed and otherwise ignored.
            getDb(context).saveOrUpdate(instagramEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void delete(Context context, InstagramEntity instagramEntity) {
        try {
            // A NullPointerException, such as one from a null entity, is caught and printed too.
            getDb(context).delete(instagramEntity);
        } catch (DbException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static InstagramEntity findById(Context context, String id) {
        InstagramEntity instagramEntity = null;
        try {
            // Returns null both when no row has this id and when the query fails.
            instagramEntity = getDb(context).findById(InstagramEntity.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return instagramEntity;
    }

    public static InstagramEntity findActive(Context context) {
        InstagramEntity instagramEntity = null;
        try {
            // Skips rows whose state is 4 or 5. The boolean in xUtils orderBy is the descending
            // flag, so false sorts date ascending and findFirst yields the earliest matching row.
            instagramEntity = getDb(context).findFirst(Selector.from(InstagramEntity.class)
                    .where("state", "!=", 5)
                    .and("state", "!=", 4)
                    .orderBy("date", false));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return instagramEntity;
    }

    public static List<InstagramEntity> findAll(Context context) {
        List<InstagramEntity> instagramEntityList = null;
        try {
            // Here the descending flag is true, so rows come newest date first. Returns null on
            // failure.
            instagramEntityList = getDb(context).findAll(Selector.from(InstagramEntity.class)
                    .orderBy("date", true));
        } catch (DbException | NullPointerException e) {
            e.printStackTrace();
        }
        return instagramEntityList;
    }
}
