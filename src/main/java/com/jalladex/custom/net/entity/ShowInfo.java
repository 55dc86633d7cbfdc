/*
 * Serializable description of one screening of a movie: hall, date and times, sale and sold-out
 * flags, member and non-member prices and promotion text, all held as Strings.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;

public class ShowInfo implements Serializable {
    public String area_flag;
    public String end_time;
    public String hall_name;
    public String is_all_sold;
    public String is_lianchang;
    public String is_member_only;
    public String is_sale;
    public String language;
    public String liangchang_movie;
    public String market_price;
    public String media;
    public String member_price;
    public String min_price;
    public String min_price_desc;
    public String movie_id;
    public String movie_img_url;
    public String movie_name;
    public String nonmember_price;
    public String preferential;
    public String price;
    public String promo_desc;
    public String remain_seat_type;
    public String show_id;
    public String start_date;
    public String start_time;
    public String taday;
    /**
     * service_fee and user_type start as empty strings, while every other field stays null until
     * it is set.
     */
    public String service_fee = "";
    public String user_type = "";
    public String show_date;

    /**
     * Builds a show that carries only its date, leaving all other fields at their defaults.
     */
    public ShowInfo(String show_date) {
        this.show_date = show_date;
    }

    public ShowInfo() {
    }
}
