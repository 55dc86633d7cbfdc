/*
 * Shows an exchange-record list with a header row in a pull-to-refresh view. The adapter is built
 * with null data and initData issues no request, so neither pull gesture loads anything.
 */
package com.jalladex.custom.ui.activity.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import adapter.ExchangeRecordAdapter;

import com.jalladex.custom.R;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshBase;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshListView;

public class ExChangeRecordActivity extends BaseActivity {

	private PullToRefreshListView recordList;
	View headerView;

	@Override
	protected int getLayoutId() {
		return R.layout.mine_exchange_record;
	}

	@Override
	protected void initViews() {
		recordList = (PullToRefreshListView) findViewById(R.id.lv_record);
		recordList.setAdapter(new ExchangeRecordAdapter(null));
		recordList.setMode(PullToRefreshBase.Mode.BOTH);
		recordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Ends the refresh at once because no request is made; otherwise the pull
				// indicator would keep spinning.
				recordList.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				recordList.onRefreshComplete();
			}
		});
		headerView = LayoutInflater.from(this).inflate(R.layout.mine_exchange_record_lv_head, null);
		// The header is inflated without a parent and attached to the inner ListView that the
		// pull-to-refresh view wraps.
		recordList.getRefreshableView().addHeaderView(headerView);
	}

	@Override
	protected void initData() {
	}
	
	@Override
	protected void initToolbar() {
		// The home button acts as up navigation, shown with a close icon, under the fixed title
		// "兑换记录".
		titleBar.setHomeAsUp(this);
		titleBar.setHomeIcon(R.drawable.yingyuan_icon_guanbi_big);
		titleBar.setTitle("兑换记录");
	}
}
