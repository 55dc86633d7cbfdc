/*
 * Holds the priced result for a goods-only order: balance, goods total, payment options, promotion
 * flag, refund settings and the priced goods list.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;
import java.util.List;

public class ShopCalculate implements Serializable {

    public String recharge;//余额
    public String show_can_use;
    public String price;// goods 和
    public String can_buy_with_online_pay;
    public String card_pay_verify;// 在线支付，是否可支持会员卡支付， 0不支持，1支持
    public String subsidy_type; //1支持非信任卡；0支持信任卡
    public String promo_id;//0：没有优惠活动 1：优惠活动
    public ReturnTicket refundSettings; //退款设置
    public List<FoodBean> goods;

}
