/*
 * Describes one push message: type, link, title and body, the cinemas and movies it targets, and a
 * start and end time.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;
import java.util.List;

public class PushBean implements Serializable{
    public String type;
    public String url="";
    public String title="";
    public String content="";

    public String cinema_all;
    public List<String> cinema_include;
    public List<String> movie_id;


    public String start_time ;
    public String end_time ;

    /**
     * movie_id is a list but is wrapped in quotes here, so it prints as its list text inside
     * quotes.
     */
    @Override
    public String toString() {
        return "PushBean{" +
                "type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", cinema_all='" + cinema_all + '\'' +
                ", cinema_include=" + cinema_include +
                ", movie_id='" + movie_id + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                '}';
    }
}
