/*
 * Serializable holder for one shop item's details, adding a quantity and a selection flag to its
 * descriptive strings.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;
import java.util.List;

public class ShopDetailBean implements Serializable{
    public String id;
    public String name;
    public String intro;
    public String price;
    public int count;
    /**
     * Starts as true, so a new instance counts as chosen until cleared.
     */
    public boolean isSelected = true;
    public List<String> detail_pic;
    /**
     * Defaults to an empty string rather than null.
     */
    public String type_name = "";
}
