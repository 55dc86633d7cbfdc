/*
 * Client update description: version, size, download URL and status, with two checks derived from
 * url and current_version_status.
 */
package com.jalladex.custom.net.entity;

import payment.dialog.StringUtils;

import java.io.Serializable;

/**
 * Client 端更新信息
 *
 */
public class ClientUpdateInfo implements Serializable {
    /**
     * 当前更新包版本
     */
    public String version;

    /**
     * 更新包大小
     */
    public String size;

    /**
     * url
     */
    public String url;
    public String desc;
    public String current_version_status;
    /**
     * 根据本地版本号，是否需要提醒下一个新版本更新
     */
    public boolean isNeedWarning = true;

    /**
     * Any non-empty url counts as an available update, whatever the version says.
     */
    public boolean isUpdate() {
        return StringUtils.isNotEmpty(url);
    }

    /**
     * @return false version_status是0
     */
    public boolean isAvailable() {
        // True only for exactly "1". Null or any other value gives false.
        return "1".equals(current_version_status);
    }
}
