/*
 * Mutable order model filled from server data, with status codes, price fields, seat-lock data and
 * share info. The status codes are int constants while order_status holds them as text, so callers
 * compare against String.valueOf or a parsed value. getTicketPrice derives the ticket share of the
 * charge from total_money, total_fee and goods_info. clone gives a shallow copy, and toString
 * gives a one-line dump for logging.
 */
package com.jalladex.custom.net.entity;

import com.jalladex.custom.entity.ShareInfo;
import com.jalladex.custom.entity.maipinInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单
 * 
 **/
public class Order implements Serializable, Cloneable {
	/**
	 * order_status carries these as strings, for example "1" for success. Codes 7 to 9 cover
	 * refunds.
	 */
	public static final int STATUS_SUCCEED = 1;// 成功
	public static final int STATUS_FAILURE = 2;// 失败
	public static final int STATUS_PROCESSING = 3;// 处理中
	public static final int STATUS_CANCEL = 4;// 取消
    public static final int STATUS_REFUND_SUCESSED = 7; // 退款成功
    public static final int STATUS_REFUND_PROCESSING = 8; // 退款处理中
    public static final int STATUS_REFUND_FAILURE = 9; // 退款失败 
    		

	public String order_num;
	public String id;
	public String show_id;
	public String play_id;
	public String order_status;// STATUS_(int类型,上述值可参考)
	public String order_status_desc;
	public String status_result_msg;
	public String comment_status;
	public String create_time;
	public String movie_id;
	public String movie_name;
	public String movie_img_url;
	public String cinema_name;// 影院名称
	public String hall_name;// 影厅名称
	public String start_date;// 放映日期eg : 2015-02-04
	public String start_time;// 放映时间eg : 09:00
	public String seat_info;// 座位信息eg : 3排4座
	public String have_goods;// 是否有卖品
	/**
	 * getTicketPrice reads only goods_info, so items in goods_data or goods_detail do not affect
	 * it.
	 */
	public List<OrderGoods> goods_info; //	新版
	public List<maipinInfo> goods_data;//	旧版
	public String total_ticket_price;
	public String order_money;
	public String order_fee;
	public String total_goods_num;
	public String cinema_goods_name;
	public String ticket_price;
	public String ticket_amount;
	public String goods_price;
	public String total_money;// 总金额eg : 35.00
	public String total_fee;// 手续费 eg : 1.00
	public String total_price; // eg : 36.00
	public String total_amount;
	public String service_fee;
	public String card_num; // 影院会员卡关联的增值会员卡
	public String show_serial_number;
	public String serial_number_1;
	public String serial_number_2;
	public String qrcode;
	public String language;
	public String media;//媒介
	public String movie_format;
	public String movie_language;//语言
	public String is_app_cardPay_verify;
	/**
	 * Holds a single card, whereas OrderCreate carries a list of bound cards.
	 */
	public MemberCard bind_cards;
	public String allow_member;//是否允许会员购买 0不允许 1允许
	public String is_member_only;//选座时使用，是否只允许会员，0不是，1是
	public String server_time;//选座时使用
	public String order_create_time;//选座时使用
	public String price;//原场次价格
	public String origi_price;//原场次价格
 	public String promo_id = ""; // 营销活动ID
	public String promo_rule_id="";//营销规则
	public long usedSeconds = 0;//用于秒杀的倒计时时间；非秒杀：0
	public String order_type = ""; // 订单类型
	public String pay_order_type = "";
	public String shop_type = "";
	public String cinema_id = ""; // 影院ID
	public String show_type = ""; // 是否秒杀（1:普通点播场次 2:秒杀场次）
	// 优惠
	public String warning; // 优惠信息提示
	public String promo_pay_type; // 1：指定购票支付 2：非指定购票支付
	public String nonmember_promo_warning; // 非会员优惠提示
	public String discount_ticket_price; // 实际支付票价
	public String market_ticket_price; // 市场票价
	public String market_goods_price; // 市场卖品价格
	public String market_total_price; // 市场总价
	public String seat_ids;//选座锁座--》下单 用到的锁座数据
	public String lock_ttl;//选座锁座--》下单 用到的锁座数据
	public List<OrderGoods> goods_detail;//兑换卡订单详情页
	//对接分享
	public ShareInfo share;


	/**
	 * Parses total_money and total_fee, so both must hold numeric text. It then subtracts each
	 * goods_info item's count times its unit price. For example, total_money "35.00", total_fee
	 * "1.00" and one item of 2 at "5.00" give 35 - 1 - 10 = 24.0. A null or empty goods_info
	 * leaves 34.0. The result is a float, so cent values can carry rounding error.
	 */
	public float getTicketPrice() {

		float ticketPrice = Float.valueOf(total_money) - Float.valueOf(total_fee);
		if ((goods_info != null) && (!goods_info.isEmpty())) {
			for (OrderGoods orderGoods : goods_info) {
				ticketPrice -= orderGoods.getPrice();
			}
		}
		return ticketPrice;
	}


	/**
	 * Shallow copy through Object.clone. The strings are shared without harm, but the goods lists,
	 * bind_cards and share point to the same objects, so changing them through the copy also
	 * changes the original. The catch branch returns null, which cannot occur while the class
	 * implements Cloneable.
	 */
	public Order clone() {
		Order order = null;
		try {
			order = (Order) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return order;
	}


	/**
	 * Logging dump that prints list and card fields through their own toString.
	 */
	@Override
	public String toString() {
		return "Order{" +
				"order_num='" + order_num + '\'' +
				", id='" + id + '\'' +
				", show_id='" + show_id + '\'' +
				", play_id='" + play_id + '\'' +
				", order_status='" + order_status + '\'' +
				", status_result_msg='" + status_result_msg + '\'' +
				", comment_status='" + comment_status + '\'' +
				", movie_id='" + movie_id + '\'' +
				", movie_name='" + movie_name + '\'' +
				", cinema_name='" + cinema_name + '\'' +
				", hall_name='" + hall_name + '\'' +
				", start_date='" + start_date + '\'' +
				", start_time='" + start_time + '\'' +
				", seat_info='" + seat_info + '\'' +
				", movie_img_url='" + movie_img_url + '\'' +
				", have_goods='" + have_goods + '\'' +
				", goods_info=" + goods_info +
				", goods_data=" + goods_data +
				", total_ticket_price='" + total_ticket_price + '\'' +
				", order_money='" + order_money + '\'' +
				", order_fee='" + order_fee + '\'' +
				", total_goods_num='" + total_goods_num + '\'' +
				", cinema_goods_name='" + cinema_goods_name + '\'' +
				", ticket_price='" + ticket_price + '\'' +
				", ticket_amount='" + ticket_amount + '\'' +
				", goods_price='" + goods_price + '\'' +
				", total_money='" + total_money + '\'' +
				", total_fee='" + total_fee + '\'' +
				", total_price='" + total_price + '\'' +
				", card_num='" + card_num + '\'' +
				", show_serial_number='" + show_serial_number + '\'' +
				", serial_number_1='" + serial_number_1 + '\'' +
				", serial_number_2='" + serial_number_2 + '\'' +
				", qrcode='" + qrcode + '\'' +
				", language='" + language + '\'' +
				", media='" + media + '\'' +
				", movie_format='" + movie_format + '\'' +
				", movie_language='" + movie_language + '\'' +
				", is_app_cardPay_verify='" + is_app_cardPay_verify + '\'' +
				", bind_cards=" + bind_cards +
				", allow_member='" + allow_member + '\'' +
				", is_member_only='" + is_member_only + '\'' +
				", server_time='" + server_time + '\'' +
				", order_create_time='" + order_create_time + '\'' +
				", price='" + price + '\'' +
				", origi_price='" + origi_price + '\'' +
				", promo_id='" + promo_id + '\'' +
				", promo_rule_id='" + promo_rule_id + '\'' +
				", warning='" + warning + '\'' +
				", promo_pay_type='" + promo_pay_type + '\'' +
				", nonmember_promo_warning='" + nonmember_promo_warning + '\'' +
				", discount_ticket_price='" + discount_ticket_price + '\'' +
				", market_ticket_price='" + market_ticket_price + '\'' +
				", market_goods_price='" + market_goods_price + '\'' +
				", market_total_price='" + market_total_price + '\'' +
				", usedSeconds=" + usedSeconds +
				", seat_ids='" + seat_ids + '\'' +
				", lock_ttl='" + lock_ttl + '\'' +
				'}';
	}
}
