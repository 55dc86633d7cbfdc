package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * 首页弹框图片
 *
 */
public class PopData implements Serializable {

    //蒙版图片
	public String pop_img_url;

    //点击事件url
    public String pop_url;

    //跳转方式：0为原生，1为原生+h5
    public String jump_type = "";

}
