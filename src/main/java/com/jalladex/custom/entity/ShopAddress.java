/*
 * Describes a delivery or pickup address for a shop order: a name, a list of tables and address
 * text, plus hall, row, seat and day, hour and minute parts. Most string fields start empty, so
 * they are not null unless set to null.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopAddress implements Serializable {

    public String id;
    public String name;
    public ArrayList<String> tables;
    public String address;

    public String time_type = "";
    public String address_type = "";
    public String ting = "";
    public String pai = "";
    public String zuo = "";
    public String hour = "";
    public String day = "";
    public String minute = "";
    public String address1 = "";
    public String time1 = "";
    public String date = "";
    public String type = "";


    /**
     * Overwrites only the address text, hall, row, seat and time parts; id, name, tables, the type
     * fields, time1 and date keep their values.
     */
    public void setData(String address1, String ting, String pai, String zuo,
                        String day, String hour, String minute) {
        this.address1 = address1;
        this.ting = ting;
        this.pai = pai;
        this.zuo = zuo;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }


    /**
     * Leaves out tables, address, address_type, time1, date and type.
     */
    @Override
    public String toString() {
        return "ShopAddress{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", time_type='" + time_type + '\'' +
                ", ting='" + ting + '\'' +
                ", pai='" + pai + '\'' +
                ", zuo='" + zuo + '\'' +
                ", hour='" + hour + '\'' +
                ", day='" + day + '\'' +
                ", minute='" + minute + '\'' +
                ", address1='" + address1 + '\'' +
                '}';
    }
}
