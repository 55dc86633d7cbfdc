/*
 * Serializable cinema record with contact, location, transport, feature and share details. AppInfo
 * keeps the current one, restored from preferences.
 */
package com.jalladex.custom.net.entity;

import com.jalladex.custom.entity.ShareInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 影院数据
 *
 */
public class CinemaData implements Serializable {
    /**
     * The fixed serialVersionUID keeps stored or passed instances readable after compatible
     * changes to this class.
     */
    private static final long serialVersionUID = 3352645129639602612L;
    /**
     * id, tel, lng and lat start as empty strings, so unset values read as empty rather than null.
     */
    public String id = "";
    public String name;
    public String address;
    public String tel = "";
    public String phone;
    public String lng = "";
    public String lat = "";
    public int distanceMe;
    public String car;//停车信息
    public String subway;//地铁信息
    public String bus_line;// 途径公交
    public String district_code;
    public String city_name;
    public String have_goods;//是否有卖品
    public String is_mobile_verification_needed = "0"; // 是否需要手机号
    public String region_area = ""; // 影院所在区县名称
    public String region_city;//影院所在城市名称
    public String notice;//公告标识
    public Discounts discounts_notice;//影院优惠信息
    public List<FeatureInfo> feature;
    public String coordinate;
    public String[] photo;// 影院实景图片
    public String label;
    public String is_app_aes_encrypt; // 根据这个字段判断是否加密密码
    public String can_sell_minutes; // 影院可售票时间
    public String recent_show;// 近期放映
    public List<FeatureInfo> feature_info;
    public ShareInfo share;

}
