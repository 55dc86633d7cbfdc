/*
 * Holds one online offer: an id, a name and a description, the last two defaulting to empty.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;

// 获取线上活动 entity dbmodel
// 在线优惠
public class PrivilegeOnLine implements Serializable {
    public String id ;
    public String name = "";
    public String desc = "";
}
