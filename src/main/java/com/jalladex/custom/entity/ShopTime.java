/*
 * Holds a start and end hour and minute with a display time string.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;

public class ShopTime implements Serializable {
    public int startHours;
    public int startMinutes;

    public int endHours;
    public int endMinutes;

    public String time;
}
