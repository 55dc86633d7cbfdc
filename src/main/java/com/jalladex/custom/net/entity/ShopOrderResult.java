/*
 * Serializable record of one shop order, with times, amounts, counts and status codes all held as
 * Strings, the goods as a list of OrderGoods and the refund rules as a ReturnTicket.
 */
package com.jalladex.custom.net.entity;

import com.jalladex.custom.entity.ReturnTicket;

import java.io.Serializable;
import java.util.List;

public class ShopOrderResult implements Serializable {
    public String create_time;
    public String delivery_location;
    public String delivery_time;
    public List<OrderGoods> goods_detail;
    /**
     * Starts as "0" rather than null, so the field has a value before any assignment.
     */
    public String is_delivery = "0";
    public String mobile;
    public String order_num;
    public String refund_count;
    public String ticket_code;
    public String total_amount;
    public String order_status;
    /**
     * Like the message and serial number fields below, this starts as an empty string, while the
     * fields without an initializer start as null.
     */
    public String delivery_status_code = "";
    public String delivery_status_desc;
    public String message = "";
    public String separate_message = "";
    public String serial_number_1 = "";
    public String serial_number_2 = "";
    public String ticket_code_type;
    public ReturnTicket refund_settings;

    @Override
    public String toString() {
        // Only the first ten fields appear in the text, from create_time to total_amount. Status,
        // delivery status, messages, serial numbers, ticket code type and refund settings are left
        // out, and goods_detail is rendered through the list's own toString.
        return "ShopOrderResult{" +
                "create_time='" + create_time + '\'' +
                ", delivery_location='" + delivery_location + '\'' +
                ", delivery_time='" + delivery_time + '\'' +
                ", goods_detail=" + goods_detail +
                ", is_delivery='" + is_delivery + '\'' +
                ", mobile='" + mobile + '\'' +
                ", order_num='" + order_num + '\'' +
                ", refund_count='" + refund_count + '\'' +
                ", ticket_code='" + ticket_code + '\'' +
                ", total_amount='" + total_amount + '\'' +
                '}';
    }
}
