/*
 * Models one concession item: display fields, member and non-member prices, promotion and add-on
 * purchase data, and a cart quantity with its list position. Most fields are public and set
 * directly, and the Maipin-named getters and setters map onto the goods_ fields. The only setter
 * with logic is setGoods_inventory. It clamps stock for display and reads
 * over_inventory_sell_flag, so that flag must be set first for it to take effect.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;
import java.util.List;

 /**
 * 卖品信息
 *
 */
public class maipinInfo implements Serializable{

    public String goods_pic_url;//图片url
    public int goods_id;//商品id
    public String goods_name;//名称
    public String goods_alias;//别名
    public String goods_content;//内容
    public String goods_price;//价格
    public String goods_original_price;//原价
    public int maipinshu;//购买数量
    public String is_default_goods;//reserved
    private String goods_inventory;// 库存
    /**
     * Read by setGoods_inventory at the moment of the call. Changing it afterwards does not
     * recompute goods_inventory.
     */
    public String over_inventory_sell_flag = "0";// 库存不足是否可售卖：1可售卖；0不可售卖
    public String good_num;

    public int position;//View位置

    public String member_price;//会员价
    public String nonmember_price;//非会员价

    public String promo_msg_member;//促销信息：会员有效
    public String promo_msg_nonmember;//促销信息：非会员有效

    /**
     * Items offered for add-on purchase together with this item. The field is null until assigned.
     */
    public List<ChangeBean> additional_goods;// 促销换购卖品信息

    public String promo_is_addition_type = "";// 营销类型 空：普通；有值：促销换购
    public String promo_nonmember_price = "";// 非会员价格
    public String promo_member_price = "";   // 会员价格
    public String promo_num = "0";   // 营销起购数量
    public String promo_id = "";   // 营销活动ID
    public String promo_msg = "";   // 营销提示信息
    public boolean is_jiaiagou = false;
    public String is_promo = "0";   // 是否为促销品 1是 0不是


    public String getGoods_inventory() {
        return goods_inventory;
    }

    /**
     * Stores at most "9". "15" becomes "9", "3" stays "3", and "0" becomes "9" only when
     * over_inventory_sell_flag is "1", otherwise it stays "0". A null or non-numeric value such as
     * "abc" makes parseInt throw NumberFormatException, which is caught and also yields "9".
     * Values of 9 or less, negatives included, are kept as given.
     */
    public void setGoods_inventory(String goods_inventory) {
        try {
            int inventory = Integer.parseInt(goods_inventory);
            if (inventory > 9) {// 大于9个的库存固定展示9个
                this.goods_inventory = "9";
            } else {
                this.goods_inventory = goods_inventory;

                if (inventory == 0 && over_inventory_sell_flag.equals("1")) {// 库存不足一样能售卖
                    this.goods_inventory = "9";
                }
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            this.goods_inventory = "9";
        }
    }

    public String getGoods_alias() {
        return goods_alias;
    }

    public void setGoods_alias(String goods_alias) {
        this.goods_alias = goods_alias;
    }

    public String getIs_default_goods() {
        return is_default_goods;
    }

    public void setIs_default_goods(String is_default_goods) {
        this.is_default_goods = is_default_goods;
    }

    public String getPicUrl() {
        return goods_pic_url;
    }
    public void setPicUrl(String goods_pic_url) {
        this.goods_pic_url = goods_pic_url;
    }

    public int getMaipinId() {
        return goods_id;
    }
    public void setMaipinId(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getMaipinNameStr() {
        return goods_name;
    }
    public void setMaipinNameStr(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getMaipinTypeStr() {
        return goods_content;
    }
    public void setMaipinTypeStr(String goods_content) {
        this.goods_content = goods_content;
    }

    public String getMaipinPriceStr() {
        return goods_price;
    }
    public void setMaipinPriceStr(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getMaipinYuanJiaStr() {
        return goods_original_price;
    }
    public void setMaipinYuanJiaStr(String goods_original_price) {
        this.goods_original_price = goods_original_price;
    }

    public int getMaipinShu() {
        return maipinshu;
    }
    public void setMaipinShu(int maipinshu) {
        this.maipinshu = maipinshu;
    }

    public String getOver_inventory_sell_flag() {
        return over_inventory_sell_flag;
    }

    public void setOver_inventory_sell_flag(String over_inventory_sell_flag) {
        this.over_inventory_sell_flag = over_inventory_sell_flag;
    }
}
