/*
 * Shows an order detail screen: it inflates the pay-success layout, gives the title bar an up
 * button and the order detail title, and reads the Order passed under "ORDER".
 */
package com.jalladex.custom.ui.activity.order;

import android.view.View;

import com.jalladex.custom.R;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.ui.BaseActivity;

/**
 * 订单详情页面
 *
 */

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay_success;
    }

    @Override
    protected void initViews() {


    }

    @Override
    protected void applyTheme() {
        super.applyTheme();

    }

    @Override
    protected void initData() {

        // getSerializableExtra returns null when the extra is absent, and the cast throws if the
        // stored object is not an Order.
        final Order orderData = (Order) getIntent().getSerializableExtra("ORDER");

    }

    @Override
    protected void initToolbar() {
        titleBar.setHomeAsUp(this);
        titleBar.setTitle(getString(R.string.order_detail_title));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
