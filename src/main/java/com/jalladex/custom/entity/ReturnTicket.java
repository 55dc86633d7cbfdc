/*
 * Holds refund settings for an order: whether refunds are allowed, plus dialog and refund message
 * texts, all defaulting to empty.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;

//退票基础数据
public class ReturnTicket implements Serializable {
    public String order_can_refund = ""; // 是否支持退票，0不支持1支持
    public String dialog_message = "";
    public String refund_message = "";
    public String refund = "";

    @Override
    public String toString() {
        return "ReturnTicket{" +
                "order_can_refund='" + order_can_refund + '\'' +
                ", dialog_message='" + dialog_message + '\'' +
                ", refund_message='" + refund_message + '\'' +
                ", refund='" + refund + '\'' +
                '}';
    }
}
