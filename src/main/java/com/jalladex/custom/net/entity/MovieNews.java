/*
 * Serializable news item for a movie: a type code string, a title and a link.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * 电影资讯信息
 *
 */
public class MovieNews implements Serializable {

	public String movie_information_type;//信息类型，1：新闻，2：图片，3：视频，4：预告
	public String movie_information_title;//标题
	public String movie_information_url;//链接

}
