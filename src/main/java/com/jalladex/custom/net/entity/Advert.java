/*
 * Serializable advertisement entry: image URL, target URL, share data, and a jump_type that starts
 * as an empty string.
 */
package com.jalladex.custom.net.entity;

import com.jalladex.custom.entity.ShareInfo;

import java.io.Serializable;

/**
 * 广告信息 
 *
 */
public class Advert implements Serializable {
	
	public String id;

	public String advert_img_url;

	public String advert_url;
	
	public ShareInfo share;

    public String jump_type = "";
}
