/*
 * Movie showings for a cinema: movie details, weekday promotions, and showings grouped by date.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 场次信息
 * 
 **/
public class PlayInfo implements Serializable {

	public String movie_id;
	
	public String movie_name;
	
	public String movie_img_url;
	
	public String movie_format;
	
	public String promotion_type;//优惠文字
	
	public String movie_score;
	
	public String is_new;

	public String movie_desc;

    public String genre = ""; // 影片类型

	public List<DaysAndPreferential> days;//周几和优惠信息
	
	/**
	 * Keyed by date text, with each value listing that date's ShowInfo entries.
	 */
	public HashMap<String, List<ShowInfo>> shows;//每一个日期的场次信息
	
	public String sort;//电影优先级排序:海报、优惠

    public String duration = ""; //电影时长

}
