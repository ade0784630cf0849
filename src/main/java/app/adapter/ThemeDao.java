/*
 * Stores ThemeEntity rows in "pushTheme.db" through a lazily created xUtils DbUtils singleton.
 * Every operation first calls getDb and prints any DbException instead of throwing it, so failures
 * show up as null results or silent no-ops. deleteTime marks removal: findNotDeleted selects rows
 * where it is 0, and deleteExpired removes rows where it is greater than a given time.
 */
package app.adapter;

import android.content.Context;

import com.brivanix.lisasa.applock.newapplock.entity.theme.ThemeEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class ThemeDao {

    private static DbUtils dbInstance;

    /**
     * The Context from the first call configures the database; Contexts passed later are ignored.
     */
    public static DbUtils getDb(Context context) {
        if (dbInstance == null) {
            synchronized (String.class) {
                if (dbInstance == null) {
                    DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
                    config.setDbName("pushTheme.db");
                    config.setDbVersion(1);
                    dbInstance = DbUtils.create(config);
                }
            }
        }
        return dbInstance;
    }

    /**
     * 插入与更新
     */
    public static void save(Context context, ThemeEntity themeEntity) {
        try {
            // saveOrUpdate inserts a new row or replaces the stored one; this method also catches
            // NullPointerException, which update does not.
            getDb(context).saveOrUpdate(themeEntity);
        } catch (DbException | NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除deleteTime大于指定时间的数据
     */
    public static void deleteExpired(Context context, long time) {
        try {
            getDb(context).delete(ThemeEntity.class, WhereBuilder.b("deleteTime", ">", time));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes the row of the theme's id; errors are only printed.
     */
    public static void delete(Context context, ThemeEntity themeEntity) {
        try {
            getDb(context).delete(themeEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据id查找数据
     */
    public static ThemeEntity findById(Context context, String themeId) {
        ThemeEntity themeEntity = null;
        try {
            // Gives null both when no row matches and when the query throws.
            themeEntity = getDb(context).findById(ThemeEntity.class, themeId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return themeEntity;
    }

    /**
     * 查找deleteTime为0的数据
     */
    public static List<ThemeEntity> findNotDeleted(Context context) {
        List<ThemeEntity> themeEntities = null;
        try {
            // Stays null if the query throws, so callers must check for null.
            themeEntities = getDb(context).findAll(Selector.from(ThemeEntity.class).where("deleteTime", "==", 0));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return themeEntities;
    }

    /**
     * 更新数据
     */
    public static void update(Context context, ThemeEntity themeEntity) {
        try {
            getDb(context).saveOrUpdate(themeEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each pending entity whose themeId is not stored yet, sets useTime to the current time
     * and saves it; stored rows are left as they are. If the list holds the same id twice, the
     * first is saved and the second is found and skipped. Each entity costs one lookup.
     */
    public static void addMissing(Context context, List<ThemeEntity> pendingEntities) {
        for (ThemeEntity entity : pendingEntities) {
            if (findById(context, entity.getThemeId()) == null) {
                entity.setUseTime(System.currentTimeMillis());
                save(context, entity);
            }
        }
    }

}
