// Stands in for xUtils 2 HttpUtils: GET and file download over HttpURLConnection on worker threads,
// callbacks posted in order to the main looper; download hands back an HttpHandler that cancels it. The system property applock.server, when set,
// redirects every URL to a stand-in server (see resolve).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 8.0) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/70.0 Mobile Safari/537.36";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private int timeout = 15000;

    /** scheme://host[:port]/path?query becomes {applock.server}/host/path?query when the property is set. */
    public static String resolve(String url) {
        String server = System.getProperty("applock.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        try {
            URL u = new URL(url);
            return server + "/" + u.getHost() + u.getFile();
        } catch (MalformedURLException e) {
            return url;
        }
    }

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * The method argument is ignored and params supply only headers, so every request goes out as
     * a plain GET with no body. xUtils sends the given method along with the params' body and
     * query.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
        start(url, params, null, false, callBack, new HttpHandler<String>());
    }

    /**
     * autoRename is ignored and the file keeps the target name, whereas xUtils can rename it from
     * the response's Content-Disposition file name.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<>();
        start(url, null, new File(target), autoResume, callBack, handler);
        return handler;
    }

    private void start(final String url, final RequestParams params, final File target, final boolean resume,
                       final RequestCallBack<?> callBack, final HttpHandler<?> handler) {
        final int time = timeout;
        // No onStart callback is ever posted, whereas xUtils calls onStart before the request
        // runs.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection c = null;
                try {
                    c = (HttpURLConnection) new URL(resolve(url)).openConnection();
                    c.setConnectTimeout(time);
                    c.setReadTimeout(time);
                    c.setRequestProperty("User-Agent", USER_AGENT);
                    if (params != null) {
                        for (String[] header : params.headers) {
                            c.addRequestProperty(header[0], header[1]);
                        }
                    }
                    long have = resume ? target.length() : 0;
                    if (have > 0) {
                        c.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    int code = c.getResponseCode();
                    if (code < 200 || code >= 300) {
                        throw new HttpException(code, code == 416 ? "maybe the file has downloaded completely" : c.getResponseMessage());
                    }
                    boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                    long current = append ? have : 0;
                    long total = c.getContentLength();
                    if (total > 0) {
                        total += current;
                    }
                    OutputStream out;
                    if (target == null) {
                        out = new ByteArrayOutputStream();
                    } else {
                        target.getParentFile().mkdirs();
                        out = new FileOutputStream(target, append);
                    }
                    try {
                        InputStream in = c.getInputStream();
                        byte[] buffer = new byte[8192];
                        long last = 0;
                        for (int n; !handler.isCancelled() && (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            current += n;
                            if (target != null && total > 0 && System.currentTimeMillis() - last >= 1000) {
                                last = System.currentTimeMillis();
                                post(handler, callBack, total, current, null, null);
                            }
                        }
                    } finally {
                        out.close();
                    }
                    if (target == null) {
                        post(handler, callBack, 0, 0, ((ByteArrayOutputStream) out).toString(charset(c.getContentType())), null);
                    } else {
                        if (total > 0) {
                            post(handler, callBack, total, current, null, null);
                        }
                        post(handler, callBack, 0, 0, target, null);
                    }
                } catch (HttpException e) {
                    post(handler, callBack, 0, 0, null, e);
                } catch (Exception e) {
                    post(handler, callBack, 0, 0, null, new HttpException(0, e.toString()));
                } finally {
                    if (c != null) {
                        c.disconnect();
                    }
                }
            }
        });
    }

    private static String charset(String contentType) {
        int i = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
        return i < 0 ? "UTF-8" : contentType.substring(i + 8).trim();
    }

    @SuppressWarnings("unchecked")
    private static void post(final HttpHandler<?> handler, final RequestCallBack callBack, final long total, final long current,
                             final Object result, final HttpException error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (handler.isCancelled()) {
                    return;
                }
                if (error != null) {
                    callBack.onFailure(error, error.getMessage());
                } else if (result != null) {
                    callBack.onSuccess(new ResponseInfo<>(result));
                } else {
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }
}
