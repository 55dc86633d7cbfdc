/*
 * Holds the price of a promotional trade-up item as text.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;

/**
 * 促销换购卖品
 */
public class ChangeBean implements Serializable {
    public String price;
}
