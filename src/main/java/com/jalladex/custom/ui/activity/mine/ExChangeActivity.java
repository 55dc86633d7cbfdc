/*
 * Shows a pull-to-refresh list of score items the user can redeem, and asks for confirmation
 * before each exchange is sent. initData and both pull directions request the list through the
 * shared requestListener, which replaces the adapter when the result is non-empty. A row tap comes
 * back through handler as message 100 carrying a Score, which opens showExchangeConfirm.
 * Confirming calls ApiClient.exchangeScore with the same listener, so list and exchange responses
 * are told apart only by their tag.
 */
package com.jalladex.custom.ui.activity.mine;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.ApiClient;
import app.http.ApiRequest;
import app.http.HttpResult;

import adapter.ExchangeAdapter;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.DataHelper;
import com.jalladex.custom.R;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.Score;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.DialogHelper;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshBase;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshListView;

import payment.dialog.JsonUtil;
import payment.dialog.ToastUtil;
import payment.dialog.Navigator;

import app.graphics.LogUtils;

import java.util.List;

public class ExChangeActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout backLayout;
	private TextView titleView;
	private TextView scoreRecordView;
	private PullToRefreshListView exchangeList;
	private View headerView;
	private RelativeLayout titleLayout;
	/**
	 * Read only by the confirmation text in handler, as the points the user owns; no shown code
	 * changes it.
	 */
	private int score = 88;
	
	@Override
	protected int getLayoutId() {
		return R.layout.mine_exchange;
	}

	@Override
	protected void initViews() {
		headerView = LayoutInflater.from(this).inflate(R.layout.mine_exchange_lv_head, null);
		TextView scoreText = (TextView) headerView.findViewById(R.id.tv_my_score_value);
		scoreText.setText("66," + "666,666" + "积分");
		exchangeList = (PullToRefreshListView) findViewById(R.id.lv_exchange);
		// BOTH allows pulling down and up, and each direction issues the same unparameterised list
		// request, so a pull-up reloads the whole list rather than a next page.
		exchangeList.setMode(PullToRefreshBase.Mode.BOTH);
		exchangeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				ApiClient.getExchangeList(requestListener);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				ApiClient.getExchangeList(requestListener);
			}
		});
		backLayout = (LinearLayout) findViewById(R.id.ll_back);
		titleView = (TextView) findViewById(R.id.tv_cinema_title);
		scoreRecordView = (TextView) findViewById(R.id.tv_score_record);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		
		backLayout.setOnClickListener(this);
		scoreRecordView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The ten entries from DataHelper.getScores show until requestListener swaps in the server
		// list. The handler is passed to the adapter so that rows can post exchange requests back
		// to this activity.
		exchangeList.setAdapter(new ExchangeAdapter(DataHelper.getScores(10),handler));
		exchangeList.getRefreshableView().addHeaderView(headerView);
		showLoading();
		ApiClient.getExchangeList(requestListener);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				// This local score shadows the field, which is why the owned amount is read as
				// ExChangeActivity.this.score.
				final Score score = (Score) msg.obj;
				showExchangeConfirm("您目前拥有"+ ExChangeActivity.this.score +"积分，需花费"+score.score+"积分，是否确认兑换", score.id);
			}
		};
	};
	
	@Override
	protected void applyTheme(){
		ThemeColors.applyTitleStyle(titleLayout);
	}
	
	@Override
	protected void initToolbar() {
		titleBar.reset();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.tv_score_record:
			Navigator.toScoreRecord(this);
			break;
		}
	}
	
	private ApiRequest.ResponseListener requestListener = new ApiRequest.ResponseListener() {
		@Override
		public void onResult(String tag, HttpResult result) {
			// Runs for every response before the tag is checked, so the loading view and any pull
			// spinner stop even when the tag matches no branch.
			hideLoading();
			exchangeList.onRefreshComplete();
			if (tag.equals("http://group.example/advert/get-question-answer")) {
				if (result.isSuccess()) {
					ToastUtil.show("兑换成功，系统正在发放电子券，请稍后查看");
				} else {
					ToastUtil.show("兑换失败，请重试");
				}
			} else if (tag.equals("22")) {
				if (result.isSuccess()){
					LogUtils.logError(TAG, "data = " +result.data);
					List<Score> scoreList = JsonUtil.fromJson(result.data, new TypeToken<List<Score>>(){}.getType());
					// A null or empty list keeps the current adapter and reports "暂无数据" through
					// handleRequestError, with the same code 2 used for failures.
					if(scoreList != null && scoreList.size() > 0){
						exchangeList.setAdapter(new ExchangeAdapter(scoreList,handler));
					}else{
						result.msg = "暂无数据";
						handleRequestError(2, tag, result);
					}
				}else{
					handleRequestError(2, tag, result);
				}
			}
		}
	};
	
	/**
	 * Only the positive button acts: it shows the loading view and sends the exchange for id, and
	 * the reply arrives in requestListener.
	 */
	private void showExchangeConfirm(String tips, final String id) {
		DialogHelper.showDialog(this, 0,
				getString(R.string.warm_tip), tips, getString(R.string.common_ok),
				getString(R.string.order_payment_i_want), 0,new DialogHelper.DialogClickListener() {
					@Override
					public void onPositive(int which) {
						showLoading();
						ApiClient.exchangeScore(id, requestListener);
					}

					@Override
					public void onNeutral(int which) {
					}

					@Override
					public void onNegative(int which) {
					}
				});
	}

}
