package com.jalladex.custom.ui.activity.movies;

import com.jalladex.custom.entity.MyActivityCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * Placeholder data shown until the server answers.
 */
public class MovieHelper {

    /** Placeholder coupons (not usable) for the order coupon list. */
    public static List<MyActivityCoupon> getCoupons(int count) {
        List<MyActivityCoupon> coupons = new ArrayList<MyActivityCoupon>();
        for (int i = 0; i < count; i++) {
            MyActivityCoupon coupon = new MyActivityCoupon();
            coupon.id = String.valueOf(i + 1);
            coupon.coupon_name = "优惠券" + (i + 1);
            coupon.coupon_type = "2";
            coupon.can_use = "0";
            coupons.add(coupon);
        }
        return coupons;
    }
}
