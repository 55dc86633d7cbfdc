/*
 * Holds the text, title, link and image link used to share something.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;

public class ShareInfo implements Serializable{
    public String contents;
    public String title;
    public String url;
    public String image_url;

    @Override
    public String toString() {
        return "ShareInfo{" +
                "contents='" + contents + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", image_url='" + image_url + '\'' +
                '}';
    }
}
