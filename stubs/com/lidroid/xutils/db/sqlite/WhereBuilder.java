// Stands in for xUtils 2 WhereBuilder: ANDed conditions as SQL with ? placeholders and their values.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    public final StringBuilder sql = new StringBuilder();
    public final List<String> args = new ArrayList<>();

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    WhereBuilder and(String column, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append(column);
        if ("==".equals(op)) {
            op = "=";
        } else if ("!=".equals(op)) {
            op = "<>";
        }
        if (value == null) {
            sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            // Values bind as single ? strings; unlike xUtils, IN and BETWEEN lists aren't
            // expanded.
            sql.append(' ').append(op).append(" ?");
            args.add(String.valueOf(value));
        }
        return this;
    }
}
