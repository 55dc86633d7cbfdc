/*
 * Wraps one Volley RequestQueue and an ImageLoader built over it. The loader's image cache is a
 * BitmapCache that writes into the queue's own disk Cache, so images and HTTP responses share one
 * store. Callers enqueue requests with addRequest and load images through the image methods, while
 * clearCache and removeCache act on that shared store. A URL-keyed map of CacheData, read by
 * ApiRequest while it is built, starts from CacheDataStore and can be swapped with setCacheMap.
 */
package app.http;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.CacheData;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;

import app.cache.CacheDataStore;
import app.graphics.LogUtils;

import java.util.HashMap;

public class RequestManager {
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    /**
     * The field initializer runs before the constructor body.
     */
    private HashMap<String, CacheData> cacheMap = CacheDataStore.getCacheMap();

    public RequestManager(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new BitmapCache(requestQueue.getCache()));
    }

    public void setCacheMap(HashMap<String, CacheData> cacheMap) {
        this.cacheMap = cacheMap;
    }


    /**
     * 加载图片
     *
     * @param imageView
     * @param imageUrl  无默认缺省图
     */
    public void displayImage(ImageView imageView, String imageUrl) {
        // Resource ids 0 mean no placeholder or error image is set on the view.
        ImageListener listener = ImageLoader.getImageListener(imageView, 0, 0);
        imageLoader.get(imageUrl, listener);
    }

    public void displayImageSized(ImageView imageView, String url, int size) {
        ImageListener listener = ImageLoader.getImageListener(imageView, 0, 0);
        // size is used as both max width and max height, so the image is scaled to fit a
        // size-by-size box.
        imageLoader.get(url, listener, size, size);

    }

    public void requestImage(String url, ImageListener listener) {
        imageLoader.get(url, listener);
    }

    public void requestImageDefault(String url) {
        // Both callbacks are empty, so this only loads the image into the caches.
        ImageListener listener = new ImageListener() { public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {} public void onErrorResponse(com.android.volley.VolleyError error) {} };
        imageLoader.get(url, listener);
    }

    public void fetchImage(String url, ImageListener listener) {
        imageLoader.get(url, listener);
    }

    public boolean isCached(String url) {
        // The 0,0 dimensions match the key used by the unsized get calls, so images loaded with
        // displayImageSized are not found here.
        return imageLoader.isCached(url, 0, 0);
    }

    public void addRequest(Request<?> req) {
        requestQueue.add(req);
        LogUtils.logError("LYHttpQueue->appendRequest", "" + req.getUrl());
    }

    public CacheData getCacheData(String url) {
        // Returns null for a URL not in the map. ApiRequest looks entries up by its api path.
        return cacheMap.get(url);
    }

    public void clearCache() {
        Cache cache = requestQueue.getCache();
        // Removes every entry, including images stored through BitmapCache.
        cache.clear();
    }

    public Cache.Entry getCacheEntry(String url) {
        if (requestQueue != null) {
            return requestQueue.getCache().get(url);
        }
        return null;
    }

    public void removeCache(String key) {
        if (requestQueue != null) {
            requestQueue.getCache().remove(key);
        }
    }

}
