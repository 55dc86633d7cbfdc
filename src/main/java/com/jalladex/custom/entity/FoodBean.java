/*
 * Holds one snack or goods item with its price, promotion fields and stock, and tracks how many
 * are picked. selectCount and num are kept in step: setSelectCount writes both, and getNum pushes
 * num back through it, so selectCount never goes above inventory as it stood at that call.
 */
package com.jalladex.custom.entity;

import app.graphics.LogUtils;

import java.io.Serializable;
import java.util.List;

public class FoodBean implements Serializable {
    public String name;
    public String id;// "id": "410100000050",
    public String cinema_goods_type_id;// ": "商品分类id",
    public int inventory;// ": 150,
    public String price;// ": "0.34",
    public String promo_price;// ": "0.34",
    public String intro;// ": "描述99",
    public String is_hot_goods;// ": "0",
    public String type_name = "";// ": "名字",
    public String pic = "";// 图片地址

    public List<String> detail_pic;
    public long  num;//总购买的数量

    public int  over_inventory_sell_flag;//  ": "库存小于0是否可售，0不可售1可售"
    public boolean isSelected = true;
    public int position = -1;

    private long selectCount;
    private int count;// 暂时未使用

    public List<ChangeBean> additional_goods;

    public String sellType = "1";

    public String promo_is_addition_type = "";
    public String promo_num = "0";
    public String promo_id = "";
    public String promo_msg = "";// ": "领券可享受优惠",
    public String is_promo = "0"; // 0无优惠，1有优惠

    /**
     * Returns num after trying to copy it into selectCount; if num exceeds inventory the copy is
     * skipped and the two can differ.
     */
    public long getNum() {
        setSelectCount(num);
        return num;
    }

    public void setNum(long num) {
        this.num = num;
        LogUtils.logError("setNum", " num = " + num);
    }

    public long getSelectCount() {
        return selectCount;
    }

    /**
     * Accepts the count only when it is at most inventory, then mirrors it into num; larger values
     * are dropped silently, e.g. inventory 5 and count 6 leaves both unchanged.
     */
    public void setSelectCount(long count) {
        if(count<=this.inventory) {
            this.selectCount = count;
            this.num = this.selectCount;
        }
    }

    public String getType() {
        return this.type_name;
    }

    public String getPrice() {
        return this.price;
    }


    /**
     * True until selectCount equals inventory exactly.
     */
    public boolean isCanAdd() {
        return (getSelectCount() != this.inventory);
    }

    /**
     * Example: flag 1 with inventory 20 gives 999; flag 0 with inventory 1500 gives 999; flag 0
     * with inventory 20 stays 20.
     */
    public void setInventory(){
        // 超库存可售或库存超过 999 时，上限为 999
        if(over_inventory_sell_flag == 1){
            inventory = 999;
        }else{
            if(inventory >999){
                inventory = 999 ;
            }
        }

    }

}
