/*
 * Holds the priced result of an order calculation: ticket and snack subtotals, coupon and
 * promotion fields, fees, the chosen seats and refund settings. Several fields start with default
 * strings, so an instance that is never filled in reads "0" or empty there rather than null.
 */
package com.jalladex.custom.entity;

import com.jalladex.custom.net.entity.OrderSeats;

import java.io.Serializable;
import java.util.List;

public class Calculate implements Serializable {

    public String coupon_total_subsidy = "0";//折扣金额
    public int coupon_type;// 是否使用优惠券 0, 不使用1,使用
    public String promo_id = "0";
    public String show_can_use = "0";
    public String total_price;// 电影票价格小计
    public String goods_price;// 零食及活动价格小计
    public String ticket_price_and_coupon_subsidy;
    public String handle_fee;// 手续费
    public List<OrderSeats> seats;// 座位信息
    public String can_buy_with_online_pay;
    public String recharge = "";
    public String warning = "";
    public String member_promo_warning = "";
    /**
     * Starts at "-1", so an instance whose code is never set keeps that value.
     */
    public String code = "-1";
    public String card_pay_verify;
    public ReturnTicket refund_settings;
    public String subsidy_type = "0";
    public String total_service_fee = "0";
    /**
     * Prints only the coupon, promo and subtotal fields; seats, warnings and refund settings are
     * left out.
     */
    @Override
    public String toString() {
        return "Calculate{" +
                "coupon_total_subsidy='" + coupon_total_subsidy + '\'' +
                ", coupon_type=" + coupon_type +
                ", promo_id='" + promo_id + '\'' +
                ", total_price='" + total_price + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", ticket_price_and_coupon_subsidy='" + ticket_price_and_coupon_subsidy + '\'' +
                ", handle_fee='" + handle_fee + '\'' +
                '}';
    }
}
