// Stands in for xUtils 2 HttpHandler: the handle HttpUtils.download returns. Once cancelled, the
// transfer stops and no more callbacks reach the RequestCallBack.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
