/*
 * Goods line within an order or an exchange-card order. It converts to and from Goods.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;

public class OrderGoods implements Serializable {

    /**
     * 兑换卡订单_详情字段
     */
    public String name = "";
    public String id;
    public String outGoodsId; // 卖品ID
    public String price = "";
    public String num;
    public String type; // 卖品类型
    public String pic = "";
    public String delivery_status_desc = "";
    public String delivery_location; // 取货地址：ANJUBA:出票机;SELFGOODS:自助机
    public String code; // 取货码
    // 是否是换购商品
    public String is_additional_goods = "0"; // 0不是 1是
    public String is_promo = "0"; // 是否为促销品 1是 0不是

    public OrderGoods() {
    }

    /**
     * Copies only id, name, count and price. pic, type and the status fields keep their defaults.
     */
    public OrderGoods(Goods goods) {
        this.id = goods.goods_id;
        this.name = goods.goods_name;
        this.num = String.valueOf(goods.num);
        this.price = goods.goods_price;
    }

    /**
     * Line total as count times unit price, for example num "2" and price "5.5" give 11.0.
     * Order.getTicketPrice subtracts these. Both strings must be numeric, so the default empty
     * price makes Float.valueOf throw.
     */
    public float getPrice() {

        return Integer.valueOf(num) * Float.valueOf(price);
    }
}
