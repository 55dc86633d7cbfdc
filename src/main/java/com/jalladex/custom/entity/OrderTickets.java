/*
 * Describes one ticket order: cinema, movie, hall, show time, seats, goods, pickup codes and
 * totals, with the coupons, promotions and member card that can apply to it. orderCreateTime and
 * serverTime are held as longs beside the string fields.
 */
package com.jalladex.custom.entity;

import com.jalladex.custom.net.entity.MemberCard;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderTickets implements Serializable {

    /**
     * Fixed serial version id, so serialized instances stay readable while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = 3352645129639602612L;
    public String id;
    public String cinemaName;
    public String orderStatus;
    public String movieId;
    public String movieName;
    public String hallName;
    public String orderNum;
    public String haveGoods;// 0 没有商品，1有商品
    public String commentStatus;// 1:已点评 0:未点评
    public String goodsInfo;
    public String seatInfo;

    public String startTime;
    public String startDate;
    public String totalFee;
    public String serialNumber1; // 取票号
    public String serialNumber2; // 验证码
    public String showId;
    public ArrayList<Coupon> myCouponList;// 我的优惠券 优惠券列表
    public ArrayList<Promotion> myPromotionList;// 我的优惠券 活动列表
    public MemberCard myCinemaCard; // 我的会员卡信息
    public boolean isMemberOnly;//是否包含会员优惠 true 是

    public String movieImgUrl;
    public String totalMoney;

    public String cinemaId;
    public String cardNum; // 会员卡号
    public String orderMsg; // 1: 支付中，2：处理中，3：支付成功，4：取消
    public long orderCreateTime;
    public long serverTime;
    public boolean showSerialNumber;
    public boolean allowMember;
}
