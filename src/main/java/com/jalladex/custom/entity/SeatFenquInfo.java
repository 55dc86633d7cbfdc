/*
 * Holds the price and service fee for one seating area, identified by area_id.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;

public class SeatFenquInfo implements Serializable{

    public String price;
    public String service_fee;
    public String area_id;

    @Override
    public String toString() {
        return "SeatFenquInfo{" +
                "area_id='" + area_id + '\'' +
                ", price='" + price + '\'' +
                ", service_fee='" + service_fee + '\'' +
                '}';
    }
}
