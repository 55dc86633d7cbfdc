/*
 * Flat set of string parameters for an Alipay payment request, including the signature and its
 * type. Every field is public and null until filled.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * 对接支付宝支付所需参数
 *
 */
public class AlipayOrder implements Serializable {

	public String partner;
	public String seller;
	public String out_trade_no;
	public String subject;
	public String body;
	public String total_fee;
	public String notify_url;
	public String sign;
	public String sign_type;

}
