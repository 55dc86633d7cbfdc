package com.jalladex.custom.net.entity;

import com.jalladex.custom.entity.ShareInfo;

import java.io.Serializable;

/**
 * 促销信息
 *
 */
public class PromotionData implements Serializable {

    // feed 对应json中jump_type = 1，2个字段的值;专题 对应json中jump_type = 2，4个字段的值）
    public String id;
    public String activity_type; // 如，因为：电影专题
    public String promotion_desc; // 如，《疯狂动物园》10元抵100元兑换券
    public String new_promotion_img_url;
    public String promotion_img_url;
    public String promotion_name;
    public String promotion_url;
    public String end_date;
    public String start_date;
    //是否上架促销活动（有无点过属性） 0上架、下架，1上架 （测试版）
    public String promotion_status;
    //促销活动1，微信, 2支付宝
    public int type = 1; // 暂无赋值，保留用于区分支付宝
    public ShareInfo share;
    /**
     * The empty default means the field was not sent, which the comment treats as the old style.
     */
    public String jump_type = ""; // 跳转方式：1为新版，2 为旧版（注意 是之前的0变为2不跳原生），不传为旧版
}
