// Stand-in for xUtils' BitmapUtils: hands picture loading on to the FinalBitmap stand-in.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;

public class BitmapUtils {
    private final FinalBitmap loader;

    public BitmapUtils(Context context) {
        loader = FinalBitmap.create(context);
    }

    /**
     * Config calls are ignored here; xUtils applies them to its bitmap caches.
     */
    public void configDefaultBitmapConfig(Bitmap.Config config) {
    }

    public void configMemoryCacheEnabled(boolean enabled) {
    }

    public void configDiskCacheEnabled(boolean enabled) {
    }

    public void display(ImageView view, String url) {
        loader.display(view, url);
    }
}
