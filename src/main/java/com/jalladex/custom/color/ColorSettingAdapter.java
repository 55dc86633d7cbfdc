/*
 * Feeds the color settings list, placing one header row per file under the assets "colors" folder
 * ahead of the color rows passed in. Each call to getView builds a new row and styles it through
 * ThemeColors. A header row shows its theme name, and a color row shows its title, its hex value
 * and a filled preview. Positions run over headers first, so a caller that maps a position to a
 * color must skip the header count, or use getItemAt, which returns whatever sits there.
 */
package com.jalladex.custom.color;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.ui.widget.colorpicker.ColorPickerLinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ColorSettingAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ColorSetting> items;
	private Context context;
	
	public ColorSettingAdapter(Context context, ColorSetting[] items) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = new ArrayList<ColorSetting>();
		
		// Header rows come first, one per asset file name, in the order the asset listing returns
		// them. If the listing fails, only the trace is printed and the list holds just the color
		// rows.
		try {
			for (String theme: this.context.getAssets().list("colors")){
				this.items.add(new ColorSetting(theme));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Color rows are appended after the headers in the caller's array order; the array itself
		// is not kept.
		for (ColorSetting c:items){
			this.items.add(c);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the header count changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on every call and convertView is not reused, so each row gets
		// its theme colors reapplied from scratch.
		View v = inflater.inflate(R.layout.list_item_setting_color, parent, false);
		ThemeColors.applyTheme(v);
		ThemeColors.applyDivider(v.findViewById(R.id.setting_color_divider));
		
		TextView desc = (TextView) v.findViewById(R.id.setting_color_desc);
		desc.setTextColor(ThemeColors.getColor(16));
		
		ColorSetting c = items.get(position);
		
		// Header rows hide the preview and value views and show a fixed prefix plus the file name
		// with ".properties" cut off, e.g. "color_scheme.properties" shows as "color_scheme".
		if (c.getType() == ColorSetting.TYPE_HEADER){
			v.findViewById(R.id.setting_color_preview).setVisibility(View.GONE);
			v.findViewById(R.id.setting_color_value).setVisibility(View.GONE);
			desc.setText("切换配色主题为:"+c.getKey().replace(".properties", ""));
		}else{
			desc.setText(c.getTitleResId());
			
			TextView tv = (TextView) v.findViewById(R.id.setting_color_value);
			tv.setTextColor(ThemeColors.getColor(16));
			// The value view shows the color as an upper-case hex string from
			// ColorPickerLinearLayout, and the preview square is filled with the same int.
			tv.setText(ColorPickerLinearLayout.toHexString(c.getValue()).toUpperCase());
			v.findViewById(R.id.setting_color_preview).setBackgroundColor(c.getValue());
		}

	    return v;
	}
	
	public ColorSetting getItemAt(int i){
		return items.get(i);
	}
}
