/*
 * Holds one API cache setting: a lifetime in seconds as text, and a creation time.
 */
package com.android.volley;

/* 接口缓存配置 */
public class CacheData {
    public String cache_valid_time; // 秒
    public long createTime;
}
