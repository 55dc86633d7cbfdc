package com.jalladex.custom.entity;

import java.io.Serializable;

/**
 * Promotion entry. isSelect and canUse both default to false.
 */
public class Promotion implements Serializable {
    /*
     * { "discount_id": "2", "activity_name": "活动名称", "activity_desc": "活动描述",
     * "reason": "可用原因" }
     */

    public String promotionId;// "discount_id": "1", 活动优惠id
    public String promotionName; // "activity_name": "活动名称", 活动名称
    public String promotionDesc; // "activity_desc": "活动描述", 活动描述
    public String reason;// "reason": "可用原因" 可用原因
    /**
     * Compare as a string; "00" is not the same as "0".
     */
    public String bindPayType;// 绑定的支付方式 00为不限制

    public String discountMoney;
    public String discountShortDesc;
    public String discountDesc;
    public String discountDetail;
    public boolean isSelect;
    public boolean canUse;

}
