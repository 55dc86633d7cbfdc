/*
 * Represents one coupon or product voucher with its title, price, number, rules, validity window
 * and status, plus the order and payment it belongs to. isSelected, position and isUsing carry
 * selection and usage state alongside that data.
 */
package com.jalladex.custom.entity;

import com.jalladex.custom.net.entity.Goods;

import java.io.Serializable;

public class Coupon implements Serializable {

    private static final long serialVersionUID = 1L;

    // 0=不可用，1=可用
    public String valid = "1";
    /**
     * The Goods entry bundled with this coupon.
     */
    public Goods quanCombo;
    public String orderId;
    public String payStatus;
    public String payType;

    public String id;

    public String title; // 商品标题

    public String desc; // 商品描述

    public String quanPrice; // 商品价格

    public String quanNum; // 券号

    public String quanName; // 券名

    public String quanRule; // 规则

    public String quanValiddate; // 有效期

    public String img; // 背景图片地址

    public String start; // 生效时间

    public String end; // 失效时间

    public String status; // 券状态：0＝未使用，1=已使用，2=已过期(未使用), 3=使用中

    public String num; // 商品数目

    public String sum; // 总价

    public String creatTime; // 创建时间

    public boolean isSelected;

    public int position;

    public boolean isUsing; // 使用商品时，此标记为true

    /**
     * Prints only the coupon number and the selection flag.
     */
    @Override
    public String toString() {
        return "Coupon{" +
                "quanNum='" + quanNum + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
