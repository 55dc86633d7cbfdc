/*
 * Shows a two-page coupon picker and returns the user's choice to the calling activity as an
 * activity result. Page 0 of the ViewPager holds the online coupon fragment and page 1 holds the
 * offline coupon fragment. initData copies the launch extras, including the earlier selection and
 * the price Calculate objects, and opens the page that matches COUPON_TYPE. On every page change
 * or refreshCoupon call, the price breakdown and the confirm button label are redrawn from the
 * Calculate that currently applies. Most exits build an Intent with "selectedcoupon",
 * "selectedcouponoffline" and "coupon_type" before finishing with the theme's close animation, and
 * the fragments share state with this activity through public fields.
 */
package com.jalladex.custom.ui.activity.order;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.CouponPagerAdapter;

import com.jalladex.custom.R;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.Calculate;
import com.jalladex.custom.entity.Coupon;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.widget.ConfirmDialog;
import com.jalladex.custom.ui.widget.viewpagerindicator.UnderlinePageIndicator;

import login.OfflineCouponFragment;
import login.OrderPayCouponFragment;

import payment.dialog.StringUtils;

import app.graphics.SeatUtils;
import app.graphics.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderCouponPayActivity extends BaseActivity implements View.OnClickListener {

	private List<Fragment> fragments;
	/**
	 * Created in initData, and read directly by the click and page handlers here through their
	 * public adapter, couponList and calculate fields.
	 */
	public OrderPayCouponFragment onlineCouponFragment = null;
	public OfflineCouponFragment offlineCouponFragment = null;
	private String logTag = "OrderCouponPayActivity";
	
	private UnderlinePageIndicator pageIndicator;
	private TextView ticketPriceText,snackFeeText,totalPriceText,confirmText;
	private Button btn1,btn3;
	/**
	 * Copied from the launch Intent in initData and held on public fields.
	 */
	public String showId,seatIds,goodInfos,additional_goods_info;
	/**
	 * Online coupon ids selected when the screen opened. Cancel and give-up return this list as it
	 * was passed in.
	 */
	public ArrayList<String> selectedCouponIds;
	/**
	 * Offline coupons passed in at launch. This activity only scans them to see whether any is
	 * marked isSelected.
	 */
	public ArrayList<Coupon> selectedCouponsOffLine;
	/**
	 * calculate is the launch price. discountCalculate is the object returned under "calculate"
	 * when the user confirms.
	 */
	public Calculate calculate,originalCalculate,discountCalculate,mainCalculate;
	/**
	 * Price shown when no coupon applies. applyNonMemberPrice overwrites its goods_price and
	 * total_price.
	 */
	public Calculate nonMemberPrice;
	public String cardTypeId = "",cardId = "",couponType = "";
	private ViewPager couponPager;
	private ImageView remindIcon;
	/**
	 * Filled in onCreate and passed to overridePendingTransition in finish().
	 */
	protected int closeExitAnimId;
	protected int closeEnterAnimId;
	/**
	 * Indexes into the two-attribute array read in onCreate. They follow that array's order: the
	 * enter animation is at 0 and the exit animation at 1.
	 */
	protected static final int CLOSE_EXIT_ANIMATION_ATTR = 1;
    protected static final int CLOSE_ENTER_ANIMATION_ATTR = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The close animations live inside the theme's windowAnimationStyle, so that style's
        // resource id is resolved first and the style is then read in a second lookup.
        TypedArray array = getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowAnimationStyle, });
        int windowAnimationStyleResId = array.getResourceId(0, 0);
        // The first TypedArray is recycled before the variable is reused for the second lookup.
        array.recycle();
        array = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[] {
            android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation });
        closeEnterAnimId= array.getResourceId(CLOSE_ENTER_ANIMATION_ATTR, 0);
        closeExitAnimId = array.getResourceId(CLOSE_EXIT_ANIMATION_ATTR, 0);
        array.recycle();
    }
	
	@Override
	protected boolean hasTitleBar() {
		return true;
	}
	
	@Override
	protected boolean shouldShowBackButton() {
		return false;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_coupon_pay;
	}

	@Override
	protected void initViews() {
		// initData uses these views, so they must be bound before initData runs.
		couponPager = (ViewPager) findViewById(R.id.vp_coupon);
		pageIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		btn1 = (Button) findViewById(R.id.btn1);
		btn3 = (Button) findViewById(R.id.btn3);
		confirmText = (TextView) findViewById(R.id.order_payment_card_confirm);
		ticketPriceText = (TextView) findViewById(R.id.tv_ticket_price);
		snackFeeText = (TextView) findViewById(R.id.tv_ticket_xiaochi);
		totalPriceText = (TextView) findViewById(R.id.tv_all_price);
		remindIcon = (ImageView) findViewById(R.id.iv_dialog_remind);
		
		// Tapping the root layout behaves like the back key: it cancels and restores the earlier
		// selection.
		findViewById(R.id.rl_parent).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				returnSelection();
			}
		});
		
		btn1.setOnClickListener(this);
		btn3.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		
	}

	/**
	 * Cancels the picker. The result carries cancel=true and giveup=false. On page 0 it also
	 * carries the original online ids. Offline coupons whose quanNum appears in the fragment's
	 * comma-separated addCouponNum are un-marked. For example, "A1,B2" clears isSelected on the
	 * coupons numbered A1 and B2 and leaves all others as they are.
	 */
	private void returnSelection() {
		//取消当前页面，将选中状态还原
		Intent it = new Intent();
		it.putExtra("giveup", false);
		it.putExtra("cancel", true);
		// On page 1, no "selectedcoupon" extra is added at all.
		if (couponPager.getCurrentItem() == 0) {
			it.putStringArrayListExtra("selectedcoupon", selectedCouponIds);
		}
		LogUtils.logError(logTag, " addCouponNum = "+offlineCouponFragment.addCouponNum);
		if (StringUtils.isNotEmpty(offlineCouponFragment.addCouponNum)) {
			String[] addedNums = offlineCouponFragment.addCouponNum.split(",");
			int couponCount = offlineCouponFragment.couponList.size();
			int addedCount = addedNums.length;
			for (int i = 0; i < addedCount; i++) {
				for (int j = 0; j < couponCount; j++) {
					if (offlineCouponFragment.couponList.get(j).quanNum.equals(addedNums[i])) {
						offlineCouponFragment.couponList.get(j).isSelected = false;
					}
				}
			}
		}
		it.putExtra("selectedcouponoffline", offlineCouponFragment.couponList);
		// The caller learns which page was open: 0 for online, 1 for offline.
		it.putExtra("coupon_type", couponPager.getCurrentItem() == 0 ? 0 : 1);
		setResult(RESULT_OK, it);
		finish();
	}

	@Override
	protected void initData() {
		fragments = new ArrayList<Fragment>();
		onlineCouponFragment = new OrderPayCouponFragment();
		offlineCouponFragment = new OfflineCouponFragment();
		
		fragments.add(onlineCouponFragment);
		fragments.add(offlineCouponFragment);
		// A limit of 3 with only two pages keeps both fragments alive, so their public fields
		// persist while the user switches pages.
		couponPager.setOffscreenPageLimit(3);
		couponPager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager(), fragments));
		// Colour index 12 is also the selected-tab colour that updatePageStatus uses.
		pageIndicator.setSelectedColor(ThemeColors.getColor(12));
        pageIndicator.setViewPager(couponPager, 0);
		
        Intent intent = getIntent();
        if(intent != null) {
        	showId = intent.getStringExtra("SHOW_ID");	
        	seatIds = intent.getStringExtra("seatIds");
        	goodInfos = intent.getStringExtra("goodInfos");
        	additional_goods_info = intent.getStringExtra("additional_goods_info");
            cardId = intent.getStringExtra("CARD_ID");
            couponType = intent.getStringExtra("COUPON_TYPE");
            cardTypeId = intent.getStringExtra("CARD_TYPE_ID");
            nonMemberPrice = (Calculate) intent.getSerializableExtra("nonmemberprice");
            // COUPON_TYPE "0" restores both selections. "1" restores only the offline list and
            // empties the online ids. An empty value empties both lists. Any other value leaves
            // both lists null.
            if (StringUtils.isNotEmpty(couponType)) {
			   if (couponType.equals("0")) {
					selectedCouponIds= (ArrayList<String>) intent.getSerializableExtra("selectedcoupon");
					selectedCouponsOffLine = (ArrayList<Coupon>)intent.getSerializableExtra("selectedcouponoffline");
			   }else if(couponType.equals("1")){
				   selectedCouponsOffLine = (ArrayList<Coupon>)intent.getSerializableExtra("selectedcouponoffline");
				   selectedCouponIds = new ArrayList<String>(); 
			   }
			}else {
				selectedCouponIds = new ArrayList<String>();
				selectedCouponsOffLine = new ArrayList<Coupon>();
			}
           
            LogUtils.logError(logTag, " coupon_type = "+couponType+" card_id = "+cardId);
            // With no "calculate" extra, the price area keeps its layout defaults until a refresh.
            calculate = (Calculate) intent.getSerializableExtra("calculate");
            if(calculate != null) {
            	showPriceDetail(calculate);
            }
        }
        
        // An empty COUPON_TYPE skips this block, so updatePageStatus is not called at start and
        // the pager stays on page 0.
        if (StringUtils.isNotEmpty(couponType)) {
   		 	if (couponType.equals("0")) {
				pageIndicator.setCurrentItem(0);
				updatePageStatus(0);
		   }else if(couponType.equals("1")){
			   pageIndicator.setCurrentItem(1);
			   updatePageStatus(1);
		   }else {
			   pageIndicator.setCurrentItem(0);
			   updatePageStatus(0);
		   }
		}
        // Registered after the initial selection. Later swipes and tab clicks redraw the tabs and
        // prices through updatePageStatus.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				updatePageStatus(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
        
        // Shows the confirm label when the open page already has a restored selection. Otherwise
        // the label set by updatePageStatus stays.
        if (selectedCouponIds != null && selectedCouponIds.size() > 0 && couponPager.getCurrentItem() == 0) {
			confirmText.setText("确认");
		}
        if (selectedCouponsOffLine != null && selectedCouponsOffLine.size() > 0 && couponPager.getCurrentItem() == 1) {
			confirmText.setText("确认");
		}
	}

	/**
	 * Sets the button label, then redraws prices. On page 0 it shows the confirm label only if the
	 * online adapter has at least one selected coupon. On page 1 it shows the confirm label if any
	 * offline coupon is marked selected, and otherwise the give-up label. onClick later branches
	 * on this label text.
	 */
	public void refreshCoupon(Calculate nowPrice) {
		int curItem = couponPager.getCurrentItem();
		if (curItem == 0) {
			if (onlineCouponFragment.adapter != null && onlineCouponFragment.adapter.selectedCoupons != null) {
				if (onlineCouponFragment.adapter.selectedCoupons.size() > 0) {
					confirmText.setText("确认");
				}else {
					confirmText.setText("放弃使用");
				}
			}else {
				confirmText.setText("放弃使用");
			}
		}else if(curItem == 1){
			
			if (offlineCouponFragment.couponList != null) {
				int size = offlineCouponFragment.couponList.size();
				boolean isSelected = false;
				for (int i = 0; i < size; i++) {
					if (offlineCouponFragment.couponList.get(i).isSelected) {
						isSelected = true;
						break;
					}
				}
				
				if (isSelected) {
					confirmText.setText("确认");
				}else {
					confirmText.setText("放弃使用");
				}
			}else {
				confirmText.setText("放弃使用");
			}
			
		}
		showPriceDetail(nowPrice);
	}

	/**
	 * Does nothing for a null Calculate. The checks compare formatted strings against "0". The
	 * breakdown is hidden only when handling fee, goods price and coupon subsidy all format to
	 * "0", so a non-zero service fee alone does not reveal it. Otherwise the line is built from
	 * the non-zero parts only. For example, zero goods and service fee with subsidy 5 and handling
	 * fee 2 yields the discount part followed by the handling-fee part.
	 */
	private void showPriceDetail(Calculate nowPrice) {
		if (nowPrice != null) {
			String totalPriceFormat = StringUtils.formatPrice(nowPrice.total_price);
        	totalPriceText.setText("¥" + totalPriceFormat);
        	
        	String ticketPriceAndSubsidy = StringUtils.formatPrice(nowPrice.ticket_price_and_coupon_subsidy);
			String goods_price = StringUtils.formatPrice(nowPrice.goods_price);
			String handleFee = StringUtils.formatPrice(nowPrice.handle_fee);
			String serviceFee = StringUtils.formatPrice(nowPrice.total_service_fee);
			String coupon_total_subsidy = StringUtils.formatPrice(nowPrice.coupon_total_subsidy);

			if (StringUtils.isNotEmpty(handleFee) && handleFee.equals("0") && StringUtils.isNotEmpty(goods_price) && goods_price.equals("0")
					&& StringUtils.isNotEmpty(coupon_total_subsidy) && coupon_total_subsidy.equals("0")) {
				
				remindIcon.setVisibility(View.GONE);
				ticketPriceText.setVisibility(View.GONE);
				snackFeeText.setVisibility(View.GONE);
				
			}else {
				remindIcon.setVisibility(View.VISIBLE);
				ticketPriceText.setVisibility(View.VISIBLE);
				snackFeeText.setVisibility(View.VISIBLE);
				ticketPriceText.setText("电影票¥"+ticketPriceAndSubsidy);
				
				StringBuilder sbAllprice = new StringBuilder();
				if (!goods_price.equals("0")) {
					sbAllprice.append("+小吃¥" + StringUtils.formatPrice(goods_price));
				}
				if (!coupon_total_subsidy.equals("0")) {
					sbAllprice.append("-优惠¥" + StringUtils.formatPrice(coupon_total_subsidy));
				}
				if (!serviceFee.equals("0")) {
					sbAllprice.append("+服务费¥" + StringUtils.formatPrice(serviceFee));
				}
				if (!handleFee.equals("0")) {
					sbAllprice.append("+手续费¥" + StringUtils.formatPrice(handleFee));
				}
				LogUtils.logError("setOrderConfirmCoupon", " -----------sbAllprice = " + sbAllprice);
				snackFeeText.setText(sbAllprice.toString());
			}
		
		}
	}

	@Override
	protected void initToolbar() {
		
	}

	@Override
	protected void applyTheme() {
		ThemeColors.applyStyle(confirmText, 12, false, 6);
		ThemeColors.setTextColor(ticketPriceText, 14);
		ThemeColors.setTextColor(snackFeeText, 14);
		ThemeColors.setTextColor(totalPriceText, 11);
		ThemeColors.setTextColor(confirmText, 13);
	}
	
	/**
	 * Back always goes through returnSelection, so the caller receives a cancel result instead of
	 * a plain finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			returnSelection();
			handled = true;
		}else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Applies the theme's close transition after every finish, including those reached through
	 * setResult paths.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(closeEnterAnimId, closeExitAnimId);
	}
	
	/**
	 * btn1 and btn3 switch pages with animation. The confirm button's behaviour is chosen by its
	 * current label text, which refreshCoupon keeps up to date.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn1) {
			couponPager.setCurrentItem(0, true);
		}else if (id == R.id.btn3) {
			couponPager.setCurrentItem(1, true);
		}else if (id == R.id.order_payment_card_confirm) {
			final Intent it = new Intent();
			int curItem = couponPager.getCurrentItem();
			String confirmCoupon = confirmText.getText().toString();

			// Give-up path.
			if (StringUtils.isNotEmpty(confirmCoupon) && confirmCoupon.equals("放弃使用")) {

				// On page 1, a confirmation dialog appears only if a launch-time offline coupon
				// was marked selected. Otherwise the activity just finishes without setting a
				// result.
				if (curItem == 1) {
					if (selectedCouponsOffLine != null && selectedCouponsOffLine.size()>0) {
						int size = selectedCouponsOffLine.size();
						boolean isSelectedCouponsOffLine = false;
						LogUtils.logError(logTag, " size = "+size+" selectedCouponsOffLine = "+selectedCouponsOffLine);
						
						for (int i = 0; i < size; i++) {
							if (selectedCouponsOffLine.get(i).isSelected) {
								isSelectedCouponsOffLine = true;
								break;
							}
						}
						LogUtils.logError(logTag, " isSelectedCouponsOffLine = "+isSelectedCouponsOffLine);
						if (isSelectedCouponsOffLine) {
							final ConfirmDialog dialog = new ConfirmDialog(OrderCouponPayActivity.this);
							dialog.show();
					        dialog.setMessage("是否放弃使用优惠券").confirmButton.setOnClickListener(new View.OnClickListener() {
					            @Override
					            public void onClick(View v) {
					            	dialog.dismiss();
									finishWithGiveUp(1);
					            }
					        });
							
						}else {
							finish();
						}
					
					}else {
						finish();
					}

				}else if (curItem == 0) {
					// On page 0, giving up returns at once without a dialog.
					finishWithGiveUp(0);
				}
			}else {

				// Starts as an empty Calculate the first time. The put*Extras helpers below may
				// replace it.
				if (discountCalculate == null) {
					discountCalculate = new Calculate();
				}
				
				LogUtils.logError(logTag, " curItem = "+curItem);
				// Online and offline coupons are not combined. If any offline coupon is still
				// selected, a dialog asks first, and confirming it clears the offline selection
				// before the online result is returned.
				if (curItem == 0) {
					if (offlineCouponFragment.couponList != null) {
						int size = offlineCouponFragment.couponList.size();
						for (int i = 0; i < size; i++) {
							if (offlineCouponFragment.couponList.get(i).isSelected) {
								final ConfirmDialog dialog = new ConfirmDialog(OrderCouponPayActivity.this);
								dialog.show();
						        dialog.setMessage("使用活动优惠券将放弃使用线下优惠券");
						        dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
						            @Override
						            public void onClick(View v) {
						            	dialog.dismiss();
						            	offlineCouponFragment.clearSelection();
						            	
										if (onlineCouponFragment.adapter.selectedCoupons.size()>0) {
											putOnlineCouponExtras(it);
										}else {
											putDefaultCouponExtras(it,0);
										}
										
										it.putExtra("calculate", discountCalculate);
										LogUtils.logError(logTag, " discountPrice = "+discountCalculate);
										setResult(RESULT_OK, it);
										finish();
						            }
						        });
								
								// Stops the scan and the code below, so the result is set only
								// inside the dialog callback. If the dialog is dismissed any other
								// way, the activity stays open.
								return ;
							}
						}
					}
					
					if (onlineCouponFragment.adapter.selectedCoupons.size()>0) {
						putOnlineCouponExtras(it);
					}else {
						putDefaultCouponExtras(it,0);
					}

				} else {
					// Page 1 returns the offline fragment's price if any of its coupons is
					// selected, and otherwise the launch price tagged as type 1.
					int size = offlineCouponFragment.couponList.size();
					
					if (size > 0) {
						
						boolean isCouponOffLineSelected = false;
						for (int i = 0; i < size; i++) {
							if (offlineCouponFragment.couponList.get(i).isSelected) {
								isCouponOffLineSelected = true;
								break;
							}
						}
						
						if (isCouponOffLineSelected) {
							putOfflineCouponExtras(it);
						}else {
							putDefaultCouponExtras(it,1);
						}
						
						LogUtils.logError(logTag, " isCouponOffLineSelected = "+isCouponOffLineSelected);
					}else {
						putDefaultCouponExtras(it,1);
					}
				}
				
				// Shared finish for both confirm branches, except the page-0 dialog path, which
				// sets its own result.
				it.putExtra("calculate", discountCalculate);
				LogUtils.logError(logTag, " discountPrice = "+discountCalculate);
				setResult(RESULT_OK, it);
				finish();
			}
		}
	}

	/**
	 * The result carries giveup=true. Both branches put the same two lists, so type only changes
	 * the "coupon_type" extra.
	 */
	private void finishWithGiveUp(int type) {
		Intent it = new Intent();
		it.putExtra("giveup", true);
		
		if (type == 1) {
			it.putStringArrayListExtra("selectedcoupon", selectedCouponIds);
			it.putExtra("selectedcouponoffline", offlineCouponFragment.couponList);
		}else {
			it.putStringArrayListExtra("selectedcoupon", selectedCouponIds);
			it.putExtra("selectedcouponoffline", offlineCouponFragment.couponList);
		}
		it.putExtra("coupon_type", type);
		
		setResult(RESULT_OK, it);
		finish();
	}

	/**
	 * Takes the offline fragment's Calculate when it has one. Otherwise it keeps the current
	 * discountCalculate. coupon_type is then set to 1.
	 */
	private void putOfflineCouponExtras(Intent it) {
		if (offlineCouponFragment.calculate != null) {
			discountCalculate = offlineCouponFragment.calculate;
		}
		discountCalculate.coupon_type = 1;
		it.putExtra("selectedcouponoffline", offlineCouponFragment.couponList);
	}

	/**
	 * Returns the online fragment's Calculate, or the current discountCalculate, tagged as type 0.
	 * It copies the id of each selected adapter coupon into a new list. The extras are added only
	 * when at least one coupon is selected.
	 */
	private void putOnlineCouponExtras(Intent it) {
		if (onlineCouponFragment.calculate != null) {
			discountCalculate = onlineCouponFragment.calculate;
		}
		discountCalculate.coupon_type = 0;
		int size = onlineCouponFragment.adapter.selectedCoupons.size();
		if (size>0) {
			
			ArrayList<String> selectedCoupons = new ArrayList<String>();
			for (int i = 0; i < size; i++) {
				selectedCoupons.add(onlineCouponFragment.adapter.selectedCoupons.get(i).id);
			}
			
			it.putStringArrayListExtra("selectedcoupon", selectedCoupons);
			it.putExtra("selectedcouponoffline", offlineCouponFragment.couponList);
			LogUtils.logError(logTag, " selectedCoupons = "+selectedCoupons);
		}
	}

	/**
	 * discountCalculate becomes the same object as the launch calculate, so setting coupon_type
	 * here also changes calculate. The online id list is returned empty.
	 */
	private void putDefaultCouponExtras(Intent it,int type) {
		discountCalculate = calculate;
		discountCalculate.coupon_type = type;
		ArrayList<String> selectedCoupons = new ArrayList<String>();
		it.putStringArrayListExtra("selectedcoupon", selectedCoupons);
		it.putExtra("selectedcouponoffline", offlineCouponFragment.couponList);
		LogUtils.logError(logTag, " setDefaultValue ================== ");
	}

	/**
	 * The discount is parsed first, so a non-numeric discount_price makes the method return the
	 * undiscounted ticket price string unchanged. Otherwise the SeatUtils.add result goes through
	 * formatNumber, is parsed to a double, and is formatted with formatPrice.
	 */
	public String computeDiscountedPrice(String discount_price,String ticket_price_and_coupon_subsidy) {
		double calculate_price = 0;
		try {
			double discount = Double.parseDouble(discount_price);
			calculate_price = Double.parseDouble(StringUtils.formatNumber(SeatUtils.add(ticket_price_and_coupon_subsidy,discount_price)));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return ticket_price_and_coupon_subsidy;
		}
		return StringUtils.formatPrice(String.valueOf(calculate_price));
	}


	/**
	 * Colours the selected tab with index 12 and the other with 16, then picks the price to show.
	 * The open fragment's own Calculate wins. Otherwise the launch price is used if a selection
	 * was restored. Failing both, the non-member price is used.
	 */
	private void updatePageStatus(int position) {
		LogUtils.logError(logTag, " setStatus  p= "+position);
		
		if (position == 0) {
			ThemeColors.setTextColor(btn1, 12);
			ThemeColors.setTextColor(btn3, 16);

			if (onlineCouponFragment != null && onlineCouponFragment.calculate != null) {
				refreshCoupon(onlineCouponFragment.calculate);
			}else if (!StringUtils.isNotEmpty(cardId) && (selectedCouponIds == null || selectedCouponIds.size()<=0)) {
				applyNonMemberPrice();
			}else {
				refreshCoupon(calculate);
			}

		}else if (position == 1) {
			ThemeColors.setTextColor(btn1, 16);
			ThemeColors.setTextColor(btn3, 12);

			if (offlineCouponFragment != null && offlineCouponFragment.calculate != null) {
				refreshCoupon(offlineCouponFragment.calculate);
			}else {
				// The launch price is used only if some restored offline coupon is still marked
				// selected.
				if (selectedCouponsOffLine != null && selectedCouponsOffLine.size()>0) {
					int length = selectedCouponsOffLine.size();
					boolean isSelected = false;
					for (int i = 0; i < length; i++) {
						if (selectedCouponsOffLine.get(i).isSelected) {
							isSelected = true;
							break;
						}
					}
					
					if (isSelected) {
						refreshCoupon(calculate);
					}else {
						applyNonMemberPrice();
					}
					
				}else {
					applyNonMemberPrice();
				}
				
			}
		}
	}

	/**
	 * When the non-member price, the launch price and its goods price are all present, it copies
	 * the goods price across and recomputes the total as ticket + (goods + handling fee). For
	 * example, ticket "35", goods "10" and fee "2" give total "47.0", because
	 * String.valueOf(double) is used. It then redraws, which does nothing if nonMemberPrice is
	 * null.
	 */
	public void applyNonMemberPrice() {
		if (nonMemberPrice != null && calculate != null && StringUtils.isNotEmpty(calculate.goods_price)) {
			nonMemberPrice.goods_price = calculate.goods_price;
			nonMemberPrice.total_price = String.valueOf(addPrices(nonMemberPrice.ticket_price_and_coupon_subsidy, String.valueOf(addPrices(nonMemberPrice.goods_price, nonMemberPrice.handle_fee))));
		}
		refreshCoupon(nonMemberPrice);
	}

	/**
	 * Adds through BigDecimal so decimal strings sum exactly before the conversion to double:
	 * "35.5" and "4.5" give 40.0. A null or non-numeric argument throws.
	 */
	public static double addPrices(String price1, String price2){
		BigDecimal b1 = new BigDecimal(price1);
		BigDecimal b2 = new BigDecimal(price2);
		return b1.add(b2).doubleValue();
		
	}

	/**
	 * Zero of zero shows the bare tab title. Otherwise the counts are appended, so 2 and 5 give
	 * the title followed by "( 2/5 )".
	 */
	public void setActivityCouponCount(int size,int total) {
		if (size == 0 && total == 0) {
			btn1.setText("活动优惠券");
		}else {
			btn1.setText("活动优惠券"+"( "+size+"/"+total+" )");
		}
	}
}
