/*
 * Describes one activity coupon: its number and name, validity window, type, usability and price
 * conditions, with detail text.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;

public class MyActivityCoupon implements Serializable {

    public String id;// "1",
    public String coupon_num;// 券号
    public String coupon_name;// "电影4",
    public String validate_date_start;// "2016-10-17 18:30:00",
    public String validate_date_end;// "2016-10-17 18:30:00",
    public String use_in_strategy;// "2",
    public String coupon_type;// "1",直减
    public String can_use;// "1",可用
    public String is_new;// "1",
    public String condition_price;// "", 条件
    public String replace_price;// "", 等价
    public String constant_price;// "",
    public String coupon_info;// "",
    public String coupon_detail;// ""
    /**
     * Selection flag and list position kept alongside the coupon data.
     */
    public boolean isSelected;
    public int position;
}
