/*
 * Goods line built from an OrderGoods. OrderGoods has a matching constructor for the reverse copy.
 */
package com.jalladex.custom.net.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class Goods implements Serializable {

    public String goods_id;
    public String goods_name;
    public String goods_price;
    public String goods_content;
    public String img_url;
    public int num;

    public Goods(OrderGoods orderGoods) {
        this.goods_id = orderGoods.id;
        this.goods_name = orderGoods.name;
        this.goods_price = orderGoods.price;
        // A null or empty count becomes 0 and "3" becomes 3. A non-numeric string throws
        // NumberFormatException.
        this.num = TextUtils.isEmpty(orderGoods.num) ? 0 : Integer.valueOf(orderGoods.num);
    }
}
