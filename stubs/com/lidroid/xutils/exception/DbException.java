// Stands in for xUtils 2 DbException: wraps any SQL or reflection error of the DbUtils replacement.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
