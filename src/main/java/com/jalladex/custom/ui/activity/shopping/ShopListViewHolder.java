/*
 * Builds the shop list header from its layout and fills its row of category labels. The header,
 * cinema text and empty view are exposed for the activity to set.
 */
package com.jalladex.custom.ui.activity.shopping;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.entity.TypeBean;

import java.util.List;

/**
 * 商城列表头: 影院名, 卖品分类, 无卖品提示
 */
public class ShopListViewHolder {

    public View headerView;
    public TextView cinemaText;
    public View emptyView;
    private LinearLayout typesLayout;
    private ShopListActivity activity;

    public ShopListViewHolder(ShopListActivity activity) {
        this.activity = activity;
        // A null root drops the layout's own layout_ attributes; the list the header is added to
        // supplies them.
        headerView = activity.getLayoutInflater().inflate(R.layout.shop_list_view_holder, null);
        cinemaText = (TextView) headerView.findViewById(R.id.shop_header_cinema);
        emptyView = headerView.findViewById(R.id.shop_header_empty);
        typesLayout = (LinearLayout) headerView.findViewById(R.id.shop_header_types);
    }

    public void setTypes(List<TypeBean> types) {
        // Cleared first, so calling this again replaces the labels rather than adding more.
        typesLayout.removeAllViews();
        for (TypeBean type : types) {
            TextView text = new TextView(activity);
            // Padding is in raw pixels, not dp.
            text.setPadding(20, 10, 20, 10);
            // E.g. name Snacks and num 3 give "Snacks(3)".
            text.setText(type.name + "(" + type.num + ")");
            typesLayout.addView(text);
        }
    }
}
