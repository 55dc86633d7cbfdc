/*
 * Holds process-wide static state: one shared map of cache settings by key, the page to return to
 * after picking a cinema, and a broadcast action name.
 */
package app.cache;

import com.android.volley.CacheData;

import java.util.HashMap;

public class CacheDataStore {

    private static final HashMap<String, CacheData> cacheMap = new HashMap<String, CacheData>();

    // 选择影院后要回到的页面
    public static Class<?> nextPage;

    /**
     * Returns the live map, not a copy.
     */
    public static HashMap<String, CacheData> getCacheMap() {
        return cacheMap;
    }

    public static class Actions {
        public static final String ACTION_NEW_COUPON = "ACTION_NEW_COUPON";
    }
}
