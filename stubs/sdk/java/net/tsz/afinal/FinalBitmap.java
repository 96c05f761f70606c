// Stand-in for afinal's FinalBitmap: loads a picture over HTTP into an ImageView.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class FinalBitmap {
    /** The url each view waits for; a late reply for an older url is dropped. */
    private static final Map<ImageView, String> PENDING = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * Each call makes a new loader with no memory or disk cache, unlike afinal, whose create hands
     * back one shared, caching instance.
     */
    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    public void display(final ImageView view, final String url) {
        if (view == null || url == null) return;
        PENDING.put(view, url);
        final Handler main = new Handler(Looper.getMainLooper());
        FinalHttp.POOL.execute(() -> {
            Bitmap bitmap = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (conn.getResponseCode() / 100 == 2) {
                    byte[] data = FinalHttp.readBytes(conn.getInputStream());
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            } catch (Exception e) {
                // the view stays as it was
            } finally {
                if (conn != null) conn.disconnect();
            }
            final Bitmap result = bitmap;
            main.post(() -> {
                if (url.equals(PENDING.get(view))) {
                    PENDING.remove(view);
                    if (result != null) view.setImageBitmap(result);
                }
            });
        });
    }
}
