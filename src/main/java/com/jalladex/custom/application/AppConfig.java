/*
 * Holds global, mutable feature flags, both off by default.
 */
package com.jalladex.custom.application;

public class AppConfig {
    // 登录后不经过启动页直接返回
    public static boolean skipLauncher = false;
    // 不支持会员卡
    public static boolean isCardUnsupported = false;
}
