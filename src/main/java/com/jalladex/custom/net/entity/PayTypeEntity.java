/*
 * Payment option entry with a display name, a description and a code.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * 支付方式数据
 * 
 **/
public class PayTypeEntity implements Serializable{
	public String pay_name;
	public String pay_desc;
	public String pay_code;
}
