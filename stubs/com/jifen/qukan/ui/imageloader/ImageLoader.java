// Small replacement for the UI kit's image loader: fetches images over OkHttp into a memory cache.
package com.jifen.qukan.ui.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.jifen.framework.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ImageLoader {

    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(32);

    private final String url;

    private ImageLoader(String url) {
        this.url = url;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(null);
    }

    public ImageLoader load(String url) {
        return new ImageLoader(url);
    }

    /** Fetches the image into the cache. */
    public void preload() {
        into(null);
    }

    /** Shows the image in view (if any) once it is fetched; a failed fetch leaves the view as it is. */
    public void into(ImageView view) {
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            if (view != null) {
                view.setImageBitmap(cached);
            }
            return;
        }
        OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response body = response) {
                    Bitmap bitmap = BitmapFactory.decodeStream(body.body().byteStream());
                    if (bitmap != null) {
                        CACHE.put(url, bitmap);
                        if (view != null) {
                            view.post(() -> view.setImageBitmap(bitmap));
                        }
                    }
                }
            }
        });
    }
}
