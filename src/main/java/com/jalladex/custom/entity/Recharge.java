/*
 * Pairs a recharge price with its rule description, both defaulting to empty.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;

public class Recharge implements Serializable {
    public String price = "";
    public String rule_desc = "";
}
