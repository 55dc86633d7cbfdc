/*
 * Screen for online member card details: it supplies its layout, finds the card container, sets a
 * titled toolbar with home-as-up, and has a helper that inflates one feature row and colors its
 * title.
 */
package com.jalladex.custom.ui.activity.card;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.ui.BaseActivity;
import com.ms.square.android.expandabletextview.ExpandableTextView;

public class MemberCardOnlineActivity extends BaseActivity {
    private LinearLayout cardItem;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_membercardonline;
    }

    @Override
    protected void initViews() {
        // The cast requires card_item in this layout to be a LinearLayout, or a ClassCastException
        // is thrown.
        cardItem = (LinearLayout) findViewById(R.id.card_item);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initToolbar() {
        titleBar.setHomeAsUp(this);
        titleBar.setTitle(getString(R.string.card_detail_online));
    }
    private View createFeatureItemView(int position) {
        // With a null parent the row comes back unattached, and its root layout attributes are
        // dropped until it is added to a container.
        View featureItem = LayoutInflater.from(this).inflate(
                R.layout.activity_cinema_detail_feature_item2, null, false);
        TextView tvTitle = (TextView) featureItem.findViewById(R.id.tv_feature_name);
        ExpandableTextView expandableText = (ExpandableTextView) featureItem.findViewById(R.id.expand_text_view);
        ThemeColors.setTextColor(tvTitle,12);
        return featureItem;
    }

}
