package com.jalladex.custom.net.entity;

import com.jalladex.custom.entity.ReturnTicket;
import com.jalladex.custom.entity.ShareInfo;
import com.jalladex.custom.entity.maipinInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 订单信息
 *
 */
public class OrderResult implements Serializable {

    // 卡号, 手机号
    public String card_num = "", mobile = "";
    /**
     * String fields default to "" so views can bind them directly. seats, goods_data, refund
     * fields and share may still be null.
     */
    public String order_num = ""; // eg : T1366664575890113
    public String movie_name = ""; // 电影名称
    public String cinema_name = ""; // 影院名称
    public String hall_name = ""; // eg : IMAX厅
    public String seat_info = ""; // eg : 3排5座3排6座,
    public String start_date = "";  // 上映日期
    public String start_time = ""; // 放映时间
    public String tel = ""; // 影院联系电话

    // 是否支付
    public String order_status = "";// 1：成功,2：失败，3：处理中 4：订单取消
    // 订单信息
    public String msg = "";
    // 提示信息
    public String warning = "";
    // 卖品信息
    public String cinema_goods_name = "";
    public String total_goods_num = "";

    //金额
    // 票总价
    public String ticket_amount = "";
    /**
     * total_price and total_fee are separate from ticket_amount and goods_amount; each is shown as
     * received, not recomputed.
     */
    public String total_price = "";
    public String total_fee = "";

    // 总服务费
    public String total_service_fee = "";
    // 卖品总价
    public String goods_amount = "";

    // 购票序列号//取货码
    public String show_serial_number = "";
    /**
     * Two fields are declared on this line; both default to "".
     */
    public String serial_number_1 = "", serial_number_2 = ""; // 座位序列号,卖品序列号
    public String qrcode = ""; // 二维码

    // 座位信息
	public List<OrderSeats> seats;
    // 卖品信息
	public List<maipinInfo> goods_data;

    //促销差价券提示信息
    public String coupon_total_subsidy = "";
    public String message = "";

    //退款失败原因
    public String refund_failure_reason;
    //是否允许退款
    public ReturnTicket refund_settings;

    public ShareInfo share; // 分享信息

    // 票码类型：（1:二维码,2:条形码，0：影院没有,3:电子码）
    public String ticket_code_type = "0";
}
