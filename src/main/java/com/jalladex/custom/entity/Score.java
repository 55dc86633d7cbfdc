/*
 * Describes one points or voucher item with its name, score, validity text, type, details and
 * price.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;

public class Score implements Serializable {

    public String id;
    public String name;
    public String score;
    public String validate_time;//"4/10 - 4/11",
    public String type;//1为电子点券
    public String details;

    /**
     * Expanded state flag, false by default.
     */
    public boolean isExpand = false;
    public String desc = "";
    public String price;
}
