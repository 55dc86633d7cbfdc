/*
 * Member card record as sent by the server, plus recharge-page state: the rules, the amount, the
 * order id and the selected index. The flags are strings compared against exact values, and each
 * check below reduces them to a boolean or an int code.
 */
package com.jalladex.custom.net.entity;

import android.text.TextUtils;

import com.jalladex.custom.entity.Recharge;

import app.graphics.LogUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 会员(卡)信息
 */
public class MemberCard implements Serializable {

	public String id;
	public String show_can_use;// VIP 会员专属卡，是否可以使用影院优惠券
						// 1:可以使用，同影院通用券；0:不可以（默认不可以）
	public String card_num;
	public String valid_time;// 有效期
	public String level; // 旧版接口boss - 数字，暂时用这个字段表示会员等级
	public String card_level_name; // 等级名称
	public String lowest_recharge;// 最低充值
	public String card_recharge; // 是否可以充值 0\1
	public String cinema_card_recharge = "-1"; // 影院是否可以充值 0\1\9；默认-1
	public String can_buy_with_online_pay = ""; // 是否可以通过在线支付购买
	public String balance;// 余额
	public String integral;// 积分

	public String type = "";// 卡类别；1:次卡,2:时间卡
	public String type_desc;// VIP
	public int type_id;// 1:次卡,2:时间卡,3:通卡
	public String card_status;// 状态：1:可用

	public String default_card;
	public String card_status_desc;// 状态描述
	public String cinema_id;// 同影院通用,影院ID
	public String cinema_name;// 同影院通用,影院名称
	public String card_platform_cinema_num;// 平台通用

	public String out_card_level_id = ""; // 等级ID
	//以下两个，充值时校验需要用
	public String mobile = ""; // 手机号
	public String mobile_msg = ""; // 短信验证码
	public String card_color; // 卡颜色

	//充值页面添加的卡才有的字段
	public List<Recharge> recharge_card_rule;
	public float rechargeMoney;
	public String rechargeOrderId;
	public int index;//充值中心选中的充值方式，跳转到支付页面

	public MemberCard() {
	}

	//检验绑定的会员卡或者会员是否为默认
	public boolean isDefault() {
		// True only for exactly "1". Null, empty or "0" give false.
		return !TextUtils.isEmpty(default_card) && default_card.equals("1");
	}

	//是否可以充值，false:不能充值
	public boolean canRecharge() {
		//true:可以充值
		return !TextUtils.isEmpty(card_recharge) && card_recharge.equals("1");
	}

	//是否可以充值卡类
	public boolean isCanRechargeCard() {
		// True only when can_buy_with_online_pay is exactly "0". The default empty string gives
		// false.
		return !can_buy_with_online_pay.equals("1") && can_buy_with_online_pay.equals("0");
	}

	//是否可以充值
	public int isDingXinCanRecharge() {
		LogUtils.logError("isDingXinCanRecharge", " cinema_card_recharge = " + cinema_card_recharge + " type_id=" + type_id);
		// Returns 1 when cinema_card_recharge is "1" and type_id is 1, 2 or 4. Returns 0 when it
		// is "0" and type_id is 1. Anything else returns -1, for example the default "-1", "9", or
		// "1" with type_id 3.
		if (cinema_card_recharge.equals("1") && (type_id == 1 || type_id == 2 || type_id == 4)) {
			//可以充值
			return 1;
		} else if (cinema_card_recharge.equals("0") && type_id == 1) {
			//次卡不可充值
			return 0;
		} else {
			return -1;
		}
	}
}
