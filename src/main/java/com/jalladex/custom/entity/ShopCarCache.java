/*
 * Caches a shopping cart for one cinema as two FoodBean lists, goods and foods, each with a count
 * field, plus a total for foods. getGoodSumMoney and getfoodSumMoney apply the same pricing rules
 * to their own list, the clear methods empty one list and reset its counters, and the update
 * methods copy selected counts between a cart list and a caller's FoodBean. The counters are not
 * recomputed from the lists; within this class only deleteGoods and the clear methods change them.
 */
package com.jalladex.custom.entity;

import payment.dialog.StringUtils;

import app.graphics.SeatUtils;
import app.graphics.LogUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class ShopCarCache implements Serializable {

    public List<FoodBean> goods;
    public List<FoodBean> foods;

    public int goodsCount;
    public int foodsCount;

    public String cinemaId;

    /**
     * Reset to zero by clearFoods; nothing in this class adds to it.
     */
    public BigDecimal foodsSumPrice;

    // TypeBean.name bean.typeBeans 的编号（对应数组的位置）
    public HashMap<String, Long> typeSelect = new HashMap<>();


    /**
     * Sums selected goods only; unselected beans add nothing and a null list gives zero. Each
     * price product comes from SeatUtils.multiplyPrice with the count passed as text.
     */
    public BigDecimal getGoodSumMoney() {
        BigDecimal result = BigDecimal.ZERO;
        if (goods != null) {
            int size = goods.size();
            for (int i = 0; i < size; i++) {
                FoodBean bean = goods.get(i);
                if(bean.isSelected) {
                    // With a promotion, type "1" charges full price, type "0" uses promo_price for
                    // part or all of the count, and any other type charges full price.
                    if(SeatUtils.hasPromo(bean.promo_id)){
                        if(bean.promo_is_addition_type.equals("1")){
                            result = result.add(SeatUtils.multiplyPrice(bean.getSelectCount()+ "", bean.price));
                        }else if(bean.promo_is_addition_type.equals("0")){
//                            买赠
                           if(bean.promo_num.equals("0")){
                               // When promo_num is "0", every selected unit is charged
                               // promo_price.
                               result = result.add(SeatUtils.multiplyPrice(bean.getSelectCount()+ "", bean.promo_price));
                           }else{
                                try {
                                    // Otherwise promo_num caps the units at promo_price and the
                                    // rest pay price, e.g. promo_num "2", 5 selected, promo_price
                                    // 1.00, price 3.00: 2×1.00 + 3×3.00 = 11.00.
                                    int prinum = Integer.valueOf(bean.promo_num);
                                    if(bean.getSelectCount()<=prinum){
                                        result = result.add(SeatUtils.multiplyPrice(bean.getSelectCount()+ "", bean.promo_price));
                                    }else{
                                        result = result.add(SeatUtils.multiplyPrice(prinum+ "", bean.promo_price));
                                        result = result.add(SeatUtils.multiplyPrice(bean.getSelectCount() - prinum + "", bean.price));
                                    }
                                }catch (NumberFormatException e){
                                    // A promo_num that is not an integer drops the promotion and
                                    // charges all units at price.
                                    e.printStackTrace();
                                    result = result.add(SeatUtils.multiplyPrice(bean.getSelectCount() + "", bean.price));
                                }
                           }

                       }else{
                            result = result.add(SeatUtils.multiplyPrice(bean.getSelectCount()+ "", bean.price));
                        }
                    }else{
                        result = result.add(SeatUtils.multiplyPrice(bean.getSelectCount()+ "", bean.price));
                    }
                    // Each additional item adds its own price once, whatever the main item's
                    // count.
                    if(bean.additional_goods!=null && bean.additional_goods.size()>0){
                        for(int ii = 0;ii<bean.additional_goods.size();ii++){
                            result = result.add(SeatUtils.multiplyPrice(1+ "", bean.additional_goods.get(ii).price));
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * Same pricing as getGoodSumMoney applied to foods, e.g. without a promotion 3 units at 2.50
     * add 7.50; the result is returned, not stored in foodsSumPrice.
     */
    public BigDecimal getfoodSumMoney() {
        BigDecimal result = BigDecimal.ZERO;
        if (foods != null) {
            int size = foods.size();
            for (int i = 0; i < size; i++) {
                FoodBean bean = foods.get(i);
                if (bean.isSelected) {
                    if (SeatUtils.hasPromo(bean.promo_id)) {
                        if(bean.promo_is_addition_type.equals("1")){
                            result = result.add(SeatUtils.multiplyPrice(bean.getSelectCount()+ "", bean.price));
                        }else if(bean.promo_is_addition_type.equals("0")){
//                            买赠
                            if(bean.promo_num.equals("0")){
                                result = result.add(SeatUtils.multiplyPrice(bean.getSelectCount()+ "", bean.promo_price));
                            }else{
                                try {
                                    int prinum = Integer.valueOf(bean.promo_num);
                                    if(bean.getSelectCount()<=prinum){
                                        result = result.add(SeatUtils.multiplyPrice(bean.getSelectCount()+ "", bean.promo_price));
                                    }else{
                                        result = result.add(SeatUtils.multiplyPrice(prinum+ "", bean.promo_price));
                                        result = result.add(SeatUtils.multiplyPrice(bean.getSelectCount() - prinum + "", bean.price));
                                    }
                                }catch (NumberFormatException e){
                                    e.printStackTrace();
                                    result = result.add(SeatUtils.multiplyPrice(bean.getSelectCount() + "", bean.price));
                                }

                            }
                        }else{
                            result = result.add(SeatUtils.multiplyPrice(bean.getSelectCount()+ "", bean.price));
                        }
                    } else {
                        result = result.add(SeatUtils.multiplyPrice(bean.getSelectCount() + "", bean.price));
                    }
                    if(bean.additional_goods!=null && bean.additional_goods.size()>0){
                        for(int ii = 0;ii<bean.additional_goods.size();ii++){
                            result = result.add(SeatUtils.multiplyPrice(1+ "", bean.additional_goods.get(ii).price));
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Empties goods and zeroes goodsCount; with a null list neither happens.
     */
    public void clearGoods() {
        if (goods != null) {
            goods.clear();
            goodsCount = 0;
            LogUtils.logError("ShopCarCache", "==============clearGoods");

        }
    }

    /**
     * Also zeroes foodsSumPrice and clears typeSelect along with the food list; a null foods list
     * leaves every field unchanged.
     */
    public void clearFoods() {
        if (foods != null) {
            foods.clear();
            foodsCount = 0;
            foodsSumPrice = BigDecimal.ZERO;
            typeSelect.clear();
            LogUtils.logError("ShopCarCache", "==============clearFoods");

        }
    }

    // 删除对应的 FoodBean
    public boolean deleteGoods(FoodBean foodBean) {
       // Matches by id and removes only the first match, returning at once so the removal never
       // disturbs the loop. On success it drops additional_goods on both the caller's bean and the
       // cart bean and subtracts the caller's selected count, e.g. goodsCount 5 minus 2 gives 3.
       if( goods != null && goods.size()>0){
           int size = goods.size();
           for (int i = 0; i < size; i++) {
               FoodBean bean = goods.get(i);
               if(bean.id.equals(foodBean.id)){
                   boolean result =  goods.remove(bean);
                   if(result){
                       foodBean.additional_goods = null;
                       bean.additional_goods = null;
                       goodsCount = (int) (goodsCount - foodBean.getSelectCount());
                   }

                   return result;
               }

           }
       }
        return false;
    }

    // 更新 FoodBean 的选择count（只比对第一个商品）
    public void updateGoodBeanCount(FoodBean foodBean) {
        // An empty or null cart, or a null argument, returns without change.
        if (goods == null || foodBean == null || goods.size() <= 0) {
            return;
        }

        FoodBean goodBean = goods.get(0);
        if (!foodBean.id.equals(goodBean.id)) {
            return;
        }
        // The count flows from cart to caller through setSelectCount, so it is taken only if
        // within the caller's inventory; promotion fields then flow from caller to cart.
        foodBean.setSelectCount(goodBean.getSelectCount());
        goodBean.promo_is_addition_type = foodBean.promo_is_addition_type;
        goodBean.promo_id = foodBean.promo_id;
        // Extra items survive only when the new promotion type is "1" and the cart entry already
        // has some; an empty list becomes null, and any other type drops them.
        if(StringUtils.isNotEmpty(foodBean.promo_is_addition_type) &&
                foodBean.promo_is_addition_type.equals("1")){
            if(goodBean.additional_goods == null || goodBean.additional_goods.size() <= 0){
                goodBean.additional_goods = null;
            }
        }else {
            goodBean.additional_goods = null;
        }
        goodBean.promo_num = foodBean.promo_num;
        goodBean.promo_price = foodBean.promo_price;
        goodBean.promo_msg = foodBean.promo_msg;
    }


    // 更新 FoodBean 的选择count
    public void updateFoodBeanCount(FoodBean foodBean) {
        // A null list or argument returns at once; otherwise the first food with the same id
        // supplies the count, again only if within the caller's inventory, and no match leaves the
        // caller unchanged.
        if (foods == null || foodBean == null) {
            return;
        }
        for (int i = 0, size = foods.size(); i < size; i++) {
            FoodBean foodBeanTemp = foods.get(i);
            if (!foodBean.id.equals(foodBeanTemp.id)) {
                continue;
            }
            foodBean.setSelectCount(foodBeanTemp.getSelectCount());
            break;
        }
    }

}
