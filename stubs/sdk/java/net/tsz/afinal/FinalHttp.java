// Stand-in for afinal's FinalHttp: form-encoded HTTP off the main thread, replies on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike afinal's FinalHttp, there are no timeout or header settings and no onStart or progress
 * callback: a callback gets only onSuccess or onFailure, posted to the main thread.
 */
public class FinalHttp {
    static final ExecutorService POOL = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "FinalHttp");
        t.setDaemon(true);
        return t;
    });

    public <T> void post(String url, AjaxCallBack<T> callBack) {
        send("POST", url, null, callBack);
    }

    public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        send("POST", url, params, callBack);
    }

    public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        send("GET", url, params, callBack);
    }

    @SuppressWarnings("unchecked")
    private <T> void send(final String method, final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(() -> {
            int status = 0;
            String body = null;
            Throwable error = null;
            HttpURLConnection conn = null;
            try {
                String form = params == null ? "" : params.getParamString();
                String target = url;
                if ("GET".equals(method) && form.length() > 0) {
                    target = url + (url.indexOf('?') < 0 ? "?" : "&") + form;
                }
                conn = (HttpURLConnection) new URL(target).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod(method);
                if ("POST".equals(method)) {
                    byte[] data = form.getBytes("UTF-8");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(data);
                    }
                }
                status = conn.getResponseCode();
                body = readAll(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
                if (status < 200 || status >= 300) {
                    error = new IOException("HTTP " + status + " " + conn.getResponseMessage());
                }
            } catch (Throwable e) {
                error = e;
            } finally {
                if (conn != null) conn.disconnect();
            }
            final int code = status;
            final String text = body;
            final Throwable failure = error;
            main.post(() -> {
                if (callBack == null) return;
                if (failure == null) {
                    callBack.onSuccess((T) text);
                } else {
                    callBack.onFailure(failure, code,
                            text != null && text.length() > 0 ? text : String.valueOf(failure.getMessage()));
                }
            });
        });
    }

    static byte[] readBytes(InputStream in) throws IOException {
        if (in == null) return new byte[0];
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(readBytes(in), "UTF-8");
    }
}
