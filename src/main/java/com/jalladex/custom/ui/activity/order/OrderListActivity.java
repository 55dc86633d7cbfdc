/*
 * Shows finished orders in one fragment and marks the title when highlightOrder is set. initViews
 * adds the fragment and initData reloads it. reload shows the loading indicator before asking the
 * fragment to refresh.
 */
package com.jalladex.custom.ui.activity.order;

import com.jalladex.custom.R;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.ui.BaseActivity;

import java.util.List;

import login.OrderFinishedFragment;

/**
 * 我的订单: 已完成订单页; 处理中的影票订单(highlightOrder)由标题栏提示
 */
public class OrderListActivity extends BaseActivity {

    public Order highlightOrder;
    public List<Order> finishedOrders;
    public final Tabs tabs = new Tabs();
    private OrderFinishedFragment finishedFragment;

    public class Tabs {
        public void refresh() {
            // Must be called again after highlightOrder changes; the title doesn't update on its
            // own.
            titleBar.setTitle(highlightOrder == null ? "我的订单" : "我的订单(1笔处理中)");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initViews() {
        finishedFragment = new OrderFinishedFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.order_list_fragment, finishedFragment).commit();
    }

    @Override
    protected void initData() {
        reload(null);
    }

    @Override
    protected void initToolbar() {
        titleBar.setHomeAsUp(this);
        tabs.refresh();
    }

    public List<Order> getFinishedOrders() {
        return finishedOrders;
    }

    /**
     * Uses finishedFragment, so it must run after initViews has created it.
     */
    public void reload(Object tab) {
        showLoading();
        finishedFragment.onRefreshRequested();
    }
}
