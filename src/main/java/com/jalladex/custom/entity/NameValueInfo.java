package com.jalladex.custom.entity;

/**
 * A plain display pair. flag decides whether it is shown as information or as a promotion entry.
 */
public class NameValueInfo {

    public String name;//eg : 信息
    public String value;// eg : 到现场后返券
    public String type;// 类型
    public String description;//信息描述
	public String flag = "0";//0:信息,1:优惠信息（里面包含几种类型）

}
