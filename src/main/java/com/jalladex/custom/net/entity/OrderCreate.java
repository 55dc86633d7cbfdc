/*
 * Response of order creation: order number, ticket and goods prices with their market
 * counterparts, member purchase rules, bound cards and the remaining seat-lock time. All prices
 * are strings that the caller must parse.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;
import java.util.List;

public class OrderCreate  implements Serializable {

	public String order_num;

	public String total_fee;

	public String total_price;

	//票价
	public String ticket_price;

	// 总票价
	public String ticket_amount;

	// 卖品的价格
	public String goods_price;

	//实际支付票价
	public String discount_ticket_price;
	//市场票价
	public String market_ticket_price;
	//市场卖品价格
	public String market_goods_price;
	//市场总价
	public String market_total_price;

	public String is_member_only; //是否只允许会员购买
	public String nonmember_promo_warning;	//非会员优惠提示信息
	public String promo_pay_type; //为2时：两个价格都是靠非会员支付(满足优惠条件)
	public String warning; //优惠提示信息

	public String is_app_cardPay_verify; //是否需要影院会员密码
	/**
	 * A list of cards, unlike Order.bind_cards which holds one. It is null until filled.
	 */
	public List<MemberCard> bind_cards; //绑定的会员卡
	public String allow_member;//是否允许会员购买 0不允许 1允许
	public String server_time;
	public String order_create_time;

	// 当前影院ID
	public String cinema_id = "";

	/**
	 * Counts seconds and is kept as text.
	 */
	public String lock_ttl; //剩余锁座时间s

    public OrderCreate() {
    }
}
