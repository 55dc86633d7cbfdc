/*
 * Serializable user profile, with the location held as two doubles and every other value held as a
 * String.
 */
package com.jalladex.custom.net.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class UserData implements Serializable {

    public String nickname;
    public String user_type;
    public String gender;
    public String mobile;
    public String head_img;
    public String birthday;
    public String blance;
    public String coupon_num;
    public String card_num;
    public String city;
    public String address;
    public double latitudes;
    public double longitudes;
    public String no_pay_order;
    public String no_comment_order;

    public String user_id;
    /**
     * Only user_id decides emptiness: a null or empty id makes the record count as empty, whatever
     * the other fields hold.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(user_id);
    }

}
