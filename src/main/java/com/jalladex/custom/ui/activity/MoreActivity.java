/*
 * Shows a pageable list of maipin goods handed over by OrderConfirmActivity, lets the user set
 * per-item counts and keeps an order total on screen. init takes the first list and the paging
 * data from the launching intent. The pull-to-refresh list then fetches more pages through
 * ApiClient: firstPageCallback replaces the list and resets the selection, while nextPageCallback
 * appends items and advances OrderConfirmActivity.nextGoodsPage. Count changes reach the handler,
 * which recomputes the total from static price fields on OrderConfirmActivity. On confirm, every
 * item with a nonzero getMaipinShu is copied into OrderConfirmActivity.maipinList before the
 * screen closes.
 */
package com.jalladex.custom.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.http.ApiClient;
import app.http.ApiRequest;
import app.http.HttpResult;

import adapter.MoreGoodsAdapter;

import com.jalladex.custom.R;
import com.jalladex.custom.entity.MaipinInfos;
import com.jalladex.custom.entity.maipinInfo;
import com.jalladex.custom.ui.activity.order.OrderConfirmActivity;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshBase;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshListView;

import payment.dialog.JsonUtil;
import payment.dialog.ToastUtil;
import payment.dialog.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends  Activity implements View.OnClickListener {

	/**
	 * Static, so it outlives any one instance; init points it at the list from the intent and
	 * onDestroy clears it.
	 */
	public static List<maipinInfo> moreList = new ArrayList<maipinInfo>();
	private TextView priceDetailView;
	private TextView confirmView;
	public TextView totalText;
	private MoreGoodsAdapter adapter;
	/**
	 * Theme close animations read in onCreate and applied in finish; each is 0 when the theme
	 * defines none.
	 */
	protected int closeEnterAnimId;
	protected int closeExitAnimId;
	private	PullToRefreshListView refreshListView;
	private maipinInfo goods;
	private Intent intent;
	private String cinemaId;
	private String goodsName;
	private String refundMessage;
	/**
	 * Total page count from the PAGENUM extra; nextPageCallback compares it with the next page
	 * number to decide when paging stops.
	 */
	private int pageCount;
	private boolean isMember = false;
	
	@Override
	protected void	onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_more);
		// Two-step lookup: first resolve the theme's windowAnimationStyle resource, then read the
		// close enter and exit attributes from that style; each TypedArray is recycled once read.
		TypedArray typedArray = getTheme().obtainStyledAttributes(
				new int[] {android.R.attr.windowAnimationStyle });
		int windowAnimationStyleResId = typedArray.getResourceId(0, 0);
		typedArray.recycle();
		typedArray = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
				new int[] {android.R.attr.activityCloseEnterAnimation,
						   android.R.attr.activityCloseExitAnimation });
		closeEnterAnimId = typedArray.getResourceId(0, 0);
		closeExitAnimId = typedArray.getResourceId(1, 0);
		typedArray.recycle();
		init();
	}

	/**
	 * maipin data init 
	 */
	public void init(){
		intent = getIntent();
		// The caller must pass PAGENUM as a decimal string, since Integer.parseInt throws
		// NumberFormatException for null or non-numeric text.
		pageCount = Integer.parseInt(intent.getStringExtra("PAGENUM"));
		cinemaId = intent.getStringExtra("CINEMAID");
		goodsName = intent.getStringExtra("GOODSNAME");
		refundMessage = intent.getStringExtra("refund_message");
		isMember = intent.getBooleanExtra("isMember", false);
		
		refreshListView = (PullToRefreshListView)findViewById(R.id.morelv);
		// The previous static list is emptied before the field is pointed at the list from the
		// intent.
		if(moreList != null && moreList.size() !=0){
			moreList.clear();
		}
		moreList = (ArrayList<maipinInfo>)intent.getSerializableExtra("MoreList");
		// Passing the handler lets the adapter post messages that handleMessage turns into total
		// updates.
		adapter = new MoreGoodsAdapter(this,moreList,1,handler);
		adapter.isMember = isMember;
		refreshListView.setAdapter(adapter);
		// With PULL_FROM_END only the pull-up gesture is active, so loading goes through
		// onPullUpToRefresh.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		//下拉刷新
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
				
				// Page 1 is requested and the shared counter reset to 2 before the reply arrives,
				// so the next pull-up asks for page 2.
				ApiClient.getGoodsList(cinemaId, "1", firstPageCallback);
				OrderConfirmActivity.nextGoodsPage = 2;
			}
			//上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){
				// Requests the page held in the shared OrderConfirmActivity.nextGoodsPage;
				// nextPageCallback advances it only on success.
				ApiClient.getGoodsList(cinemaId, String.valueOf(OrderConfirmActivity.nextGoodsPage), nextPageCallback);
			}
		});
		totalText = (TextView)findViewById(R.id.ordertotal);
		confirmView = (TextView)findViewById(R.id.moreconfrm);
		priceDetailView = (TextView)findViewById(R.id.morepricedetail);
		confirmView.setOnClickListener(this);
		totalText.setText("¥"+ StringUtils.formatPrice(intent.getStringExtra("ORDERPRICE")));
		if (refundMessage!=null)
			priceDetailView.setText(refundMessage);
		else
			priceDetailView.setText("");
		
		// Recomputes the total from the shared price fields, replacing the ORDERPRICE text set
		// above.
		updateTotalPrice();
	}
	
		/**
		 * Message codes 200 and 201 both recompute the total; any other code is ignored.
		 */
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler(){

			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 200:
					
					updateTotalPrice();
					break;
				case 201:

					updateTotalPrice();
					break;
				}
			}
		};
		public void updateTotalPrice(){
			// Total = ((maipinPrice + handleFee) + totalServiceFee) + (moviePrice -
			// couponTotalSubsidy). Example: 12.5, 2, 3, 40 and 10 give 17.5 + 30 = 47.5, shown as
			// ¥ plus formatPrice("47.5").
			totalText.setText("¥"+StringUtils.formatPrice(String.valueOf(MoreActivity.add(
					MoreActivity.add(MoreActivity.add(OrderConfirmActivity.maipinPrice,OrderConfirmActivity.handleFee),OrderConfirmActivity.totalServiceFee),
					MoreActivity.subtract(Double.valueOf(OrderConfirmActivity.moviePrice),Double.valueOf(OrderConfirmActivity.couponTotalSubsidy))))));
		}
		
		//用BigDecimal进行精确的加减运算
		public static double add(double v1,double v2) {   
	        // Going through Double.toString builds each BigDecimal from the shortest decimal form,
	        // so 0.1 + 0.2 returns 0.3 rather than 0.30000000000000004.
	        BigDecimal b1 = new BigDecimal(Double.toString(v1));   
	        BigDecimal b2 = new BigDecimal(Double.toString(v2));   
	        return b1.add(b2).doubleValue();   
	    }
	    /**
	     * Takes Number so updateTotalPrice can pass boxed Doubles; the same string conversion
	     * makes 40 - 10.1 return 29.9.
	     */
	    public static double  subtract(Number v1,Number v2) {

	        BigDecimal b1 = new BigDecimal(Double.toString(v1.doubleValue()));

	        BigDecimal b2 = new BigDecimal(Double.toString(v2.doubleValue()));
	        return b1.subtract(b2).doubleValue();

	    }
	
		public void doNothing(){
			
		}
		
		@Override
	    public boolean onTouchEvent(MotionEvent event) {
	        // Touches that reach the activity close it only when moreMaipinCount is 0; returning
	        // true consumes every such event.
	        if(OrderConfirmActivity.moreMaipinCount == 0) finish();
	        return true;
	    }
	    @Override
	    public void finish() {
	        // Every close path here goes through finish, so the theme's close animations from
	        // onCreate are always applied.
	        super.finish();
	        overridePendingTransition(closeEnterAnimId, closeExitAnimId);
	    }

	    @Override
	    public void onBackPressed() {
	        // Back closes only when moreMaipinCount is 0; otherwise the press does nothing, since
	        // super is not called.
	        if(OrderConfirmActivity.moreMaipinCount == 0) finish();
	        
	    }
	    @Override  
	    protected void onDestroy() {  
	        super.onDestroy();
	        // Clearing the static list keeps old items out of the next launch, and removing
	        // handler messages stops total updates after destroy.
	        moreList.clear();
	        handler.removeCallbacksAndMessages(null); 
	    }	
	    
		private ApiRequest.ResponseListener firstPageCallback = new ApiRequest.ResponseListener() {
	    	
	    	@Override
			public void onResult(String url, HttpResult result) {
	    		// Stops the refresh indicator on both success and failure.
	    		refreshListView.onRefreshComplete();
	    		
	    		if(result.isSuccess()){
	    				
	    				List<maipinInfo> maipinList = JsonUtil.fromJson(result.data, MaipinInfos.class).goods_data;
	    				
	    				if(moreList != null && moreList.size() !=0){
	    					moreList.clear();
	    				}
	    				
	    					// Each item is copied into a fresh maipinInfo with count 0, so a
	    					// reload starts with nothing selected.
	    					for(int i=0; i<maipinList.size(); i++) {
	    						maipinInfo goods = new maipinInfo();
	    						goods.setMaipinId(maipinList.get(i).getMaipinId());
	    						goods.setMaipinNameStr(maipinList.get(i).getMaipinNameStr());
	    						goods.setMaipinTypeStr(maipinList.get(i).getMaipinTypeStr());
	    						goods.setMaipinPriceStr(maipinList.get(i).getMaipinPriceStr());
	    						goods.member_price = maipinList.get(i).member_price;
	    						goods.nonmember_price = maipinList.get(i).nonmember_price;
	    						
	    						goods.additional_goods = maipinList.get(i).additional_goods;
	    						
	    						goods.promo_id = maipinList.get(i).promo_id;
	    						goods.promo_num = maipinList.get(i).promo_num;
	    						goods.promo_msg = maipinList.get(i).promo_msg;
	    						goods.promo_msg_member = maipinList.get(i).promo_msg_member;
	    						goods.promo_msg_nonmember = maipinList.get(i).promo_msg_nonmember;
	    						goods.promo_nonmember_price =maipinList.get(i).promo_nonmember_price;
	    						goods.promo_member_price = maipinList.get(i).promo_member_price;
	    						goods.promo_is_addition_type = maipinList.get(i).promo_is_addition_type;
	    						
	    						goods.setMaipinYuanJiaStr(maipinList.get(i).getMaipinYuanJiaStr());
	    						goods.setPicUrl(maipinList.get(i).getPicUrl());
	    						goods.setGoods_alias(maipinList.get(i).getGoods_alias());
	    						goods.setOver_inventory_sell_flag(maipinList.get(i).getOver_inventory_sell_flag());
	    						goods.setGoods_inventory(maipinList.get(i).getGoods_inventory());
	    						goods.setMaipinShu(0);
	    						moreList.add(goods);
	    					}

	    				adapter.notifyDataSetChanged();
						// Resets the shared selection state to match the emptied counts: next page
						// 2, count 0, maipinPrice 0.
						OrderConfirmActivity.nextGoodsPage = 2;
						OrderConfirmActivity.moreMaipinCount = 0;
						OrderConfirmActivity.maipinPrice = 0.0;
						// Shows moviePrice alone, then updateTotalPrice recomputes the full total
						// from the reset fields.
						MoreActivity.this.totalText.setText("¥"+StringUtils.formatPrice(String.valueOf(OrderConfirmActivity.moviePrice)));
						updateTotalPrice();
						// Restores paging in case nextPageCallback had disabled it.
						refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	    		}else
	    			ToastUtil.show(result.msg);
	    	}
	    };
	    
	    private ApiRequest.ResponseListener nextPageCallback = new ApiRequest.ResponseListener() {	
			@Override
			public void onResult(String url, HttpResult result){

				refreshListView.onRefreshComplete();
				
				if(result.isSuccess()){
						List<maipinInfo> maipinList = JsonUtil.fromJson(result.data, MaipinInfos.class).goods_data;
						
						// Same copy as for the first page, but each item is also appended to
						// OrderConfirmActivity.goodsDataList, so both lists hold the same objects.
						for(int i=0; i<maipinList.size(); i++) {
							maipinInfo goods = new maipinInfo();
							goods.setMaipinId(maipinList.get(i).getMaipinId());
							goods.setMaipinNameStr(maipinList.get(i).getMaipinNameStr());
							goods.setMaipinTypeStr(maipinList.get(i).getMaipinTypeStr());
							goods.setMaipinPriceStr(maipinList.get(i).getMaipinPriceStr());
							goods.member_price = maipinList.get(i).member_price;
							goods.nonmember_price = maipinList.get(i).nonmember_price;
							
							goods.additional_goods = maipinList.get(i).additional_goods;
							goods.promo_id = maipinList.get(i).promo_id;
							goods.promo_num = maipinList.get(i).promo_num;
							goods.promo_nonmember_price = maipinList.get(i).promo_nonmember_price;
							goods.promo_msg = maipinList.get(i).promo_msg;
							goods.promo_msg_member = maipinList.get(i).promo_msg_member;
							goods.promo_msg_nonmember = maipinList.get(i).promo_msg_nonmember;
							goods.promo_member_price = maipinList.get(i).promo_member_price;
							goods.promo_is_addition_type = maipinList.get(i).promo_is_addition_type;
							
							goods.setMaipinYuanJiaStr(maipinList.get(i).getMaipinYuanJiaStr());
							goods.setGoods_alias(maipinList.get(i).getGoods_alias());
							goods.setPicUrl(maipinList.get(i).getPicUrl());
							goods.setOver_inventory_sell_flag(maipinList.get(i).getOver_inventory_sell_flag());
							goods.setGoods_inventory(maipinList.get(i).getGoods_inventory());
							goods.setMaipinShu(0);
							moreList.add(goods);
							OrderConfirmActivity.goodsDataList.add(goods);
							
						}
						adapter.notifyDataSetChanged();
						
						// Example: with pageCount 3, loading page 2 finds 2 >= 3 false and the
						// counter becomes 3; loading page 3 finds 3 >= 3, shows the no-more toast
						// and disables pulling. With pageCount 1, paging stops at once.
						if(pageCount == 1 || OrderConfirmActivity.nextGoodsPage >= pageCount){
							ToastUtil.show("没有更多"+goodsName);
							refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
						}else {
							OrderConfirmActivity.nextGoodsPage++;
						}
				}
				else
					ToastUtil.show(result.msg);
			}   
		};

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.moreconfrm){
			// With no items counted, the screen closes and leaves maipinList untouched.
			if (OrderConfirmActivity.moreMaipinCount==0)
				this.finish();
			else{
				// maipinList is rebuilt from scratch: only items with a nonzero count are copied,
				// and the count itself is copied too.
				OrderConfirmActivity.maipinList.clear();
				for (int i=0; i<moreList.size(); i++) {
					if(moreList.get(i).getMaipinShu()!=0){
						maipinInfo goods = new maipinInfo();
						goods.setMaipinId(moreList.get(i).getMaipinId());
						goods.setMaipinNameStr(moreList.get(i).getMaipinNameStr());
						goods.setMaipinTypeStr(moreList.get(i).getMaipinTypeStr());
						goods.setMaipinPriceStr(moreList.get(i).getMaipinPriceStr());
						goods.member_price = moreList.get(i).member_price;
						goods.nonmember_price = moreList.get(i).nonmember_price;
						
						goods.additional_goods = moreList.get(i).additional_goods;
						
						goods.promo_id = moreList.get(i).promo_id;
						goods.promo_num = moreList.get(i).promo_num;
						
						goods.promo_nonmember_price = moreList.get(i).promo_nonmember_price;
						goods.promo_member_price = moreList.get(i).promo_member_price;
						
						goods.promo_msg = moreList.get(i).promo_msg;
						goods.promo_msg_member = moreList.get(i).promo_msg_member;
						goods.promo_msg_nonmember = moreList.get(i).promo_msg_nonmember;
						
						goods.promo_is_addition_type =  moreList.get(i).promo_is_addition_type;
						
						goods.setMaipinYuanJiaStr(moreList.get(i).getMaipinYuanJiaStr());
						goods.setMaipinShu(moreList.get(i).getMaipinShu());
						goods.setPicUrl(moreList.get(i).getPicUrl());
						goods.setOver_inventory_sell_flag(moreList.get(i).getOver_inventory_sell_flag());
						goods.setGoods_inventory(moreList.get(i).getGoods_inventory());
						goods.setGoods_alias(moreList.get(i).getGoods_alias());
						OrderConfirmActivity.maipinList.add(goods);
					}
				}
				// Closes only after the copy, so OrderConfirmActivity finds the full selection in
				// maipinList.
				finish();
			}
		}
		
	}
}
