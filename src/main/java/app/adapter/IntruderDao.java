/*
 * Gives static access to one lazily created xUtils DbUtils database, "intruder.db" at version 1,
 * holding IntruderEntity rows. Every helper goes through getDb, whose creation locks on
 * String.class, the same monitor InstagramDao uses. Helpers cover insert, update, single and bulk
 * delete, lookups by package and read flag, date-ordered lists and an emptiness test. Database
 * errors are printed and swallowed, so lookups return null or false rather than throwing.
 */
package app.adapter;

import android.content.Context;

import com.brivanix.lisasa.applock.newapplock.entity.intruder.IntruderEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class IntruderDao {

    /**
     * Created once on the first getDb call and shared by every helper.
     */
    private static DbUtils dbInstance;

    public static DbUtils getDb(Context context) {
        if (dbInstance == null) {
            // The second null check inside the lock keeps a thread that waited for the lock from
            // creating another instance.
            synchronized (String.class) {
                if (dbInstance == null) {
                    DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
                    config.setDbName("intruder.db");
                    config.setDbVersion(1);
                    dbInstance = DbUtils.create(config);
                }
            }
        }
        return dbInstance;
    }

    public static void save(Context context, IntruderEntity entity) {
        try {
            // Uses save, so this is meant for new rows. Changes to a stored row go through update.
            getDb(context).save(entity);
            // The outcome of each save is also written to standard output.
            System.out.println("保存----------->成功");
        } catch (DbException | NullPointerException e) {
            System.out.println("保存----------->失败");
            e.printStackTrace();
        }
    }

    public static void delete(Context context, IntruderEntity entity) {
        try {
            getDb(context).delete(entity);
        } catch (DbException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void deleteAll(Context context) {
        try {
            // Removes every IntruderEntity row in the table.
            getDb(context).deleteAll(IntruderEntity.class);
        } catch (DbException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static IntruderEntity findByPackageAndReadFlag(Context context, String packageName, String readFlag) {
        IntruderEntity intruderEntity = null;
        try {
            // Among rows matching both package name and read flag, the descending row_id order
            // makes findFirst return the one with the largest row_id. Returns null if none match.
            intruderEntity = getDb(context).findFirst(Selector.from(IntruderEntity.class)
                    .where("intruder_package_name", "=", packageName)
                    .and("read_flag", "=", readFlag)
                    .orderBy("row_id", true));
        } catch (DbException | NullPointerException e) {
            e.printStackTrace();
        }
        return intruderEntity;
    }

    public static IntruderEntity findFirstByPackage(Context context, String packageName) {
        IntruderEntity intruderEntity = null;
        try {
            // Same lookup without the read-flag filter. Only DbException is caught here, so a
            // NullPointerException propagates.
            intruderEntity = getDb(context).findFirst(Selector.from(IntruderEntity.class)
                    .where("intruder_package_name", "=", packageName)
                    .orderBy("row_id", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return intruderEntity;
    }

    public static List<IntruderEntity> findAll(Context context) {
        List<IntruderEntity> intruderEntityList = null;
        try {
            // Rows come newest date_taken first. Returns null on failure.
            intruderEntityList = getDb(context).findAll(Selector.from(IntruderEntity.class)
                    .orderBy("date_taken", true));
        } catch (DbException | NullPointerException e) {
            e.printStackTrace();
        }
        return intruderEntityList;
    }

    public static List<IntruderEntity> findSince(Context context, long lastDate) {
        List<IntruderEntity> intruderEntityList = null;
        try {
            // The comparison is strict. With lastDate 1000, a row taken at 1001 is included and
            // one at exactly 1000 is not.
            intruderEntityList = getDb(context).findAll(Selector.from(IntruderEntity.class)
                    .where("date_taken", ">", lastDate)
                    .orderBy("date_taken", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return intruderEntityList;
    }

    public static boolean isEmpty(Context context) {
        boolean flag = false;
        try {
            // True only when the count is 0. If the count fails, flag stays false, so an error
            // reads as "not empty".
            flag = getDb(context).count(IntruderEntity.class) <= 0;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static void update(Context context, IntruderEntity intruderEntity) {
        try {
            // Writes the entity's current fields back over its stored row.
            getDb(context).update(intruderEntity);
        } catch (DbException | NullPointerException e) {
            e.printStackTrace();
        }
    }
}
