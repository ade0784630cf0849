// Stands in for xUtils 2 DbUtils: a small ORM over android.database.sqlite. Tables come from the
// db.annotation names, values are bound as SQL parameters, and calls are serialized on the instance.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    public static class DaoConfig {
        private final Context context;
        /**
         * Stays null unless setDbName is called, unlike xUtils DaoConfig, which defaults to
         * xUtils.db.
         */
        private String dbName;
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext();
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    private static class TableInfo {
        String name;
        String idColumn;
        Field id;
        boolean autoId;
        boolean exists;
        final List<Field> fields = new ArrayList<>();
    }

    private final SQLiteDatabase db;
    private final Map<Class<?>, TableInfo> tables = new HashMap<>();

    private DbUtils(DaoConfig config) {
        db = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
        db.setVersion(config.dbVersion);
    }

    /**
     * Every call opens a new instance here, while xUtils DbUtils.create keeps one per database
     * name and returns it again.
     */
    public static DbUtils create(DaoConfig config) {
        return new DbUtils(config);
    }

    public synchronized void save(Object entity) throws DbException {
        try {
            TableInfo t = createTable(entity.getClass());
            db.insertOrThrow(t.name, null, values(t, entity, t.autoId));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            TableInfo t = createTable(entity.getClass());
            db.insertWithOnConflict(t.name, null, values(t, entity, false), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void update(Object entity) throws DbException {
        try {
            TableInfo t = info(entity.getClass());
            if (exists(t)) {
                WhereBuilder w = WhereBuilder.b(t.idColumn, "=", t.id.get(entity));
                db.update(t.name, values(t, entity, true), w.sql.toString(), w.args.toArray(new String[0]));
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        try {
            TableInfo t = info(entity.getClass());
            delete(t, WhereBuilder.b(t.idColumn, "=", t.id.get(entity)));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void delete(Class<?> type, WhereBuilder where) throws DbException {
        try {
            delete(info(type), where);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(Class<?> type) throws DbException {
        try {
            delete(info(type), null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findById(Class<T> type, Object id) throws DbException {
        return (T) first(query(type, WhereBuilder.b(info(type).idColumn, "=", id), null, "1"));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        return (T) first(query(selector.type, selector.where, selector.orderBy, "1"));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector.type, selector.where, selector.orderBy, null);
    }

    public synchronized long count(Class<?> type) throws DbException {
        try {
            TableInfo t = info(type);
            return exists(t) ? DatabaseUtils.queryNumEntries(db, t.name) : 0;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static Object first(List<Object> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private List<Object> query(Class<?> type, WhereBuilder where, String orderBy, String limit) throws DbException {
        try {
            TableInfo t = info(type);
            if (!exists(t)) {
                return null;
            }
            Cursor c = db.query(t.name, null, where == null ? null : where.sql.toString(),
                    where == null ? null : where.args.toArray(new String[0]), null, null, orderBy, limit);
            try {
                List<Object> list = new ArrayList<>();
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (c.moveToNext()) {
                    Object entity = constructor.newInstance();
                    for (Field f : t.fields) {
                        int i = c.getColumnIndex(column(f));
                        if (i < 0 || c.isNull(i)) {
                            continue;
                        }
                        Class<?> ft = f.getType();
                        // Only int, long and String fields are read back. A boolean, Date or boxed
                        // field fails here with the exception wrapped in DbException, whereas
                        // xUtils converts those types.
                        if (ft == int.class) {
                            f.setInt(entity, c.getInt(i));
                        } else if (ft == long.class) {
                            f.setLong(entity, c.getLong(i));
                        } else {
                            f.set(entity, c.getString(i));
                        }
                    }
                    list.add(entity);
                }
                return list;
            } finally {
                c.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void delete(TableInfo t, WhereBuilder where) {
        if (exists(t)) {
            db.delete(t.name, where == null ? null : where.sql.toString(),
                    where == null ? null : where.args.toArray(new String[0]));
        }
    }

    private static String column(Field f) {
        Column c = f.getAnnotation(Column.class);
        return c != null ? c.column() : f.getName();
    }

    private static ContentValues values(TableInfo t, Object entity, boolean skipId) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : t.fields) {
            if (skipId && f == t.id) {
                continue;
            }
            Object value = f.get(entity);
            // Every value is stored as its toString text, so a boolean goes in as true or false
            // rather than the 1 or 0 that xUtils writes.
            values.put(column(f), value == null ? null : value.toString());
        }
        return values;
    }

    private TableInfo info(Class<?> type) {
        TableInfo t = tables.get(type);
        if (t == null) {
            t = new TableInfo();
            Table table = type.getAnnotation(Table.class);
            t.name = table != null ? table.name() : type.getSimpleName();
            for (Field f : type.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Transient.class)) {
                    continue;
                }
                f.setAccessible(true);
                if (f.isAnnotationPresent(Id.class)) {
                    t.id = f;
                    t.idColumn = column(f);
                    t.autoId = f.getType() != String.class && !f.isAnnotationPresent(NoAutoIncrement.class);
                }
                t.fields.add(f);
            }
            tables.put(type, t);
        }
        return t;
    }

    private boolean exists(TableInfo t) {
        if (!t.exists) {
            t.exists = DatabaseUtils.longForQuery(db,
                    "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{t.name}) > 0;
        }
        return t.exists;
    }

    private TableInfo createTable(Class<?> type) {
        TableInfo t = info(type);
        if (!exists(t)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(t.name).append(" (");
            for (Field f : t.fields) {
                sql.append(column(f)).append(f.getType() == String.class ? " TEXT" : " INTEGER");
                if (f == t.id) {
                    sql.append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                sql.append(',');
            }
            sql.setCharAt(sql.length() - 1, ')');
            db.execSQL(sql.toString());
            t.exists = true;
        }
        return t;
    }
}
