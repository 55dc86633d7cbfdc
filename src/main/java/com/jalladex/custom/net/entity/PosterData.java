/*
 * Poster entry with a position index and URLs for the small and original images.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * 海报(宣传)数据
 *
 */
public class PosterData implements Serializable{
	
	public int position = 0;//0：第一张海报；1：第二张海报

	public String small_poster_url;//原海报；一般是小图

    public String original_poster_url;//原海报图

}
