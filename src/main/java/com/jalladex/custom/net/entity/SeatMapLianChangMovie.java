/*
 * Serializable holder whose only data is a single movie name.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;

public class SeatMapLianChangMovie implements Serializable {

    public String movie_name;


}
