/*
 * Holds one global, mutable map from string keys to cache settings.
 */
package com.android.volley;

import java.util.HashMap;
import java.util.Map;

public class CacheUtils {
    public static Map<String, CacheData> refreshMap = new HashMap<String, CacheData>();
}
