/*
 * Groups a city id and name with the list of CinemaData entries for that city.
 */
package com.jalladex.custom.entity;

import com.jalladex.custom.net.entity.CinemaData;

import java.io.Serializable;
import java.util.List;

public class ElectronicCinema implements Serializable{

    public String id;//": "310000",
    public String name;//": "上海市",
    public List<CinemaData> cinema;//影院信息
}
