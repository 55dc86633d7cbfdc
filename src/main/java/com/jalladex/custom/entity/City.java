/*
 * Describes one city: its name, id, a coordinate pair, two more coordinate pairs, a hot-city flag
 * and the pinyin from which its index letter is derived.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;

public class City implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name = "";// "上海市",
    public String id;// "310000",
    public String lng;// "121.47171",
    public String lat;// "31.230535",
    public String hot_city;// "1"
    public String sortLetters;
    public String pinyin;
    public String upperlng;
    public String upperlat;
    public String lowerlng;
    public String lowerlat;

    /**
     * Takes the first character of pinyin in upper case, stores it in sortLetters and returns it,
     * e.g. "shanghai" gives "S"; with null or empty pinyin it returns "*" and leaves sortLetters
     * as it was.
     */
    public String getSortLetters() {
        if (pinyin != null && !pinyin.isEmpty()) {
            sortLetters = String.valueOf(pinyin.toUpperCase().charAt(0));
            return sortLetters;
        }
        return "*";
    }

    @Override
    public String toString() {
        // sortLetters shows the value last cached by getSortLetters, so it stays null until that
        // method runs with a non-empty pinyin.
        return "City{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                ", hot_city='" + hot_city + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", upperlng='" + upperlng + '\'' +
                ", upperlat='" + upperlat + '\'' +
                ", lowerlng='" + lowerlng + '\'' +
                ", lowerlat='" + lowerlat + '\'' +
                '}';
    }
}
