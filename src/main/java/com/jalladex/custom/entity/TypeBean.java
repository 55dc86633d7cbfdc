/*
 * Describes one category with a count, icon, id, name and checked flag.
 */
package com.jalladex.custom.entity;

import java.io.Serializable;

public class TypeBean implements Serializable {
    public int num;
    public String icon;
    public String id;
    public String name;
    public boolean isCheck;
}
