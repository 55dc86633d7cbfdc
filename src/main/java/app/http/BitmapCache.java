/*
 * Stores images for Volley's ImageLoader inside a Volley disk Cache instead of memory. putBitmap
 * compresses the Bitmap to JPEG at quality 100 and stores the bytes under the loader's key, and
 * getBitmap decodes those bytes again on every hit.
 */
package app.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapCache implements ImageLoader.ImageCache {

    private Cache cache;

    public BitmapCache(Cache cache) {
        this.cache = cache;
    }

    @Override
    public Bitmap getBitmap(String url) {
        Cache.Entry entry = cache.get(url);
        // A miss or an entry without data returns null, so ImageLoader fetches the image over the
        // network.
        if (entry != null && entry.data != null) {

            return bytesToBitmap(entry.data);
        }
        return null;

    }

    @Override
    public void putBitmap(String url, Bitmap bmp) {
        byte[] bytes = bitmapToBytes(bmp);
        // Only data is filled in; the other entry fields keep their defaults.
        Cache.Entry entry = new Cache.Entry();
        entry.data = bytes;
        cache.put(url, entry);
    }

    public byte[] bitmapToBytes(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent pixels are not kept.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    public Bitmap bytesToBitmap(byte[] bytes) {
        if (bytes != null) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }
}
