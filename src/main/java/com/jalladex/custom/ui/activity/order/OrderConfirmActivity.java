/*
 * Holds order state as static fields, so it is shared by every page that reads it and lasts until
 * the process ends or something reassigns it. It covers the next goods page to load, the selected
 * goods count, price and fee amounts, and two goods lists.
 */
package com.jalladex.custom.ui.activity.order;

import android.app.Activity;

import com.jalladex.custom.entity.maipinInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单页面(本程序没有): 只留更多卖品页(MoreActivity)与它共用的订单状态
 */
public class OrderConfirmActivity extends Activity {

    /** 更多卖品: 下一次上拉加载的页码 */
    public static int nextGoodsPage = 2;
    /** 更多卖品页选中的卖品件数 */
    public static int moreMaipinCount = 0;
    /**
     * These amounts start at zero and are only stored here; nothing in this class sums, checks or
     * resets them.
     */
    public static double maipinPrice = 0.0;
    public static double handleFee = 0.0;
    public static double totalServiceFee = 0.0;
    public static double moviePrice = 0.0;
    public static double couponTotalSubsidy = 0.0;
    /** 确认订单的卖品 */
    public static List<maipinInfo> maipinList = new ArrayList<maipinInfo>();
    /** 已加载的全部卖品 */
    public static List<maipinInfo> goodsDataList = new ArrayList<maipinInfo>();
}
