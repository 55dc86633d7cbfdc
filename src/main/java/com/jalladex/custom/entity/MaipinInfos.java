/*
 * Holds one page of goods items; it is Serializable, so it can go into an Intent or Bundle.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 卖品列表一页
 */
public class MaipinInfos implements Serializable {
    public List<maipinInfo> goods_data;
}
