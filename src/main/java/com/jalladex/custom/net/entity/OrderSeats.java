/*
 * Seat line of an order: seat name, count, unit price and that area's service fee, all held as
 * strings.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * 订单座位设定
 * 
 **/
public class OrderSeats implements Serializable {
	// eg : 3排3座
	public String seat_name;
	//数量
	public String seat_count;
	//座位单价
	public String seat_price;
    // 每个分区的 服务费
    public String area_total_service_fee;

	/**
	 * One-line dump of the four fields for logging.
	 */
	@Override
	public String toString() {
		return "OrderSeats{" +
				"seat_name='" + seat_name + '\'' +
				", seat_count='" + seat_count + '\'' +
				", seat_price='" + seat_price + '\'' +
				", area_total_service_fee='" + area_total_service_fee + '\'' +
				'}';
	}
}
