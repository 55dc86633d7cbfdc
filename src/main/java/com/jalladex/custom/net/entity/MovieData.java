package com.jalladex.custom.net.entity;

import com.jalladex.custom.entity.ShareInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 电影数据(保持与服务器端对应)
 *
 */
public class MovieData implements Serializable {

	public String movie_id;// 电影ID

	public String movie_name;// 电影中文名称

	public String movie_en_name;// 电影英文名称

	public String movie_type;// 电影类型，和中文名称一样, 1.2D, 2.IMAX, 3.4D, 4.VIP, 5.VIP-3D,
	// 6,立体影院，7，球幕.

	public String movie_img_url;// 电影图片地址

	public String movie_length;// 电影时长

	public String movie_director;// 电影导演

	public String movie_trailer_url;// 电影预告片地址

	public String movie_desc;// 电影简介

	/**
	 * promotion_type, promotion_num and poster_num are strings; parse them before doing
	 * arithmetic.
	 */
	public String promotion_type;

	public String promotion_num;

	public String poster_num;

	public String sell_status;//售票状态：1可售，0不可售

	public String movie_show_date;// 上映时间 yyyy-mm-dd

	public String movie_show_week;// 上映时间，星期几

	public List<String> movie_label;// 电影标签

	public ShareInfo share;

	public List<PosterData> poster_data;//海报，可多个

	public List<MovieNews> movie_information;//资讯消息，可多个

	public String movie_country;// 电影出品国家

	/**
	 * These text fields default to "" and can be shown without null checks. Fields without a
	 * default may be null.
	 */
	public String movie_cast = ""; // 演员

	public String movie_format = ""; // 格式

	public String movie_summary = ""; // 摘要

	public String movie_rate = ""; // 评分

	public String movie_abstract = "";

}
