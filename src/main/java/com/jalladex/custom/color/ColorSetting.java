/*
 * Holds one entry of the color settings list: either a color row with a title resource, a
 * preference key and an int color value, or a header row that carries only a key and no color.
 */
package com.jalladex.custom.color;

public class ColorSetting {
	
	public static final int TYPE_COLOR = 0;
	public static final int TYPE_HEADER = 1;
	private int titleResId;
	private int type = TYPE_COLOR;
	private int value;
	private String key;
	
	public ColorSetting(int titleResId, String key){
		this.titleResId = titleResId;
		this.key = key;
	}
	
	public ColorSetting(String key){
		this.key = key;
		this.type = TYPE_HEADER;
	}
	
	public int getTitleResId() {
		return titleResId;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public String getKey() {
		return key;
	}
	public int getType() {
		return type;
	}
}
