// Stands in for xUtils 2 Selector: the entity class, WHERE conditions and ORDER BY of a DbUtils query.
package com.lidroid.xutils.db.sqlite;

public class Selector {

    public final Class<?> type;
    public WhereBuilder where;
    public String orderBy;

    private Selector(Class<?> type) {
        this.type = type;
    }

    public static Selector from(Class<?> type) {
        return new Selector(type);
    }

    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        where.and(column, op, value);
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy = desc ? column + " DESC" : column;
        return this;
    }
}
