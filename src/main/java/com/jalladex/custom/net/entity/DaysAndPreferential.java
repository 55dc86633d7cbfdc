package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * 周几优惠信息
 *
 */
public class DaysAndPreferential implements Serializable {

	//周几
	public String show_date;
    //优惠标题
    public String preferetial;

}
