/*
 * Serializable cinema feature entry with two name fields and two description fields, all strings.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;

public class FeatureInfo implements Serializable{
    public String name;
    public String feature_name;
    public String desc;
    public String feature_desc;
}
