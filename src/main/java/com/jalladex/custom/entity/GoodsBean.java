/*
 * Plain serializable holder for one product's fields, each stored as a public String with no
 * validation.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;

/**
 * Description 其他类型的商品
 */
public class GoodsBean implements Serializable {
    public String id;
    public String name;
    public String intro;
    /**
     * Price is text here, so any arithmetic must parse it first.
     */
    public String price;
    public String is_hot_goods;//爆米花否
    public String pic; //商品图片路径
    public String cinema_goods_type_id; //商品类型
}
