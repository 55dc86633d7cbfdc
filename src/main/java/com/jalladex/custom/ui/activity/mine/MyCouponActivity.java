/*
 * Shows the user's coupons in three swipeable tabs (unused, used and expired), each a fragment
 * filled from a single server response. initData builds the fragments and sends getCouponList. On
 * success, requestListener splits the response into the three groups, hands each list to its
 * fragment and writes each total into its tab button. Only after that does it install the pager
 * adapter. Tab buttons and page changes both use indexes 0, 1 and 2, which must match the order in
 * which the fragments are added.
 */
package com.jalladex.custom.ui.activity.mine;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import app.http.ApiClient;
import app.http.HttpResult;
import app.http.ApiRequest;

import adapter.CouponPagerAdapter;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.R;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.MyActivityCoupon;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.widget.viewpagerindicator.UnderlinePageIndicator;

import login.ExpiredCouponFragment;
import login.UsedCouponFragment;
import login.UnusedCouponFragment;

import payment.dialog.JsonUtil;

import app.graphics.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

  private ViewPager viewPager;
  private UnderlinePageIndicator indicator;
  private Button unusedButton;
  private Button usedButton;
  private Button expiredButton;
  /**
   * The order unused, used, expired fixes the page index that onClick, updateTabStyle and
   * setTabCount rely on.
   */
  private List<Fragment> fragments;

  private UnusedCouponFragment unusedFragment = null;
  private UsedCouponFragment usedFragment = null;
  private ExpiredCouponFragment expiredFragment = null;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_mine_mycoupon;
  }

  @Override
  protected void initViews() {
    viewPager = (ViewPager) findViewById(R.id.vp_coupon);
    indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
    unusedButton = (Button) findViewById(R.id.btn1);
    usedButton = (Button) findViewById(R.id.btn2);
    expiredButton = (Button) findViewById(R.id.btn3);

    unusedButton.setOnClickListener(this);
    usedButton.setOnClickListener(this);
    expiredButton.setOnClickListener(this);
  }

  @Override
  protected void initToolbar() {
    titleBar.setHomeAsUp(this);
    titleBar.setTitle(R.string.my_coupon_title);
  }

  @Override
  protected void initData() {
    fragments = new ArrayList<Fragment>();
    unusedFragment = new UnusedCouponFragment("1");
    usedFragment = new UsedCouponFragment("3");
    expiredFragment = new ExpiredCouponFragment("2");
    fragments.add(unusedFragment);
    fragments.add(usedFragment);
    fragments.add(expiredFragment);
    // A limit of 4 is more than the three pages, so every fragment stays alive once created
    // instead of being rebuilt on a swipe.
    viewPager.setOffscreenPageLimit(4);
    indicator.setSelectedColor(ThemeColors.getColor(12));
    showLoading();
    // The pager adapter is set only when this request succeeds, so the pager has no pages until
    // then.
    ApiClient.getCouponList("1", "4", requestListener);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn1) {
      // Passing true animates the switch, and the resulting page change reaches updateTabStyle
      // through the indicator's listener.
      viewPager.setCurrentItem(0, true);
    } else if (id == R.id.btn2) {
      viewPager.setCurrentItem(1, true);
    } else if (id == R.id.btn3) {
      viewPager.setCurrentItem(2, true);
    }
  }

  /**
   * 更新tab按钮选中时的样式
   * 
   * @param position
   */
  private void updateTabStyle(int position) {
    // Colour index 12 marks the selected tab and 17 the others, matching the indicator's selected
    // colour 12. For example, position 1 gives used 12 and unused and expired 17. Any other
    // position changes nothing.
    if (position == 0) {
      ThemeColors.setTextColor(unusedButton, 12);
      ThemeColors.setTextColor(usedButton, 17);
      ThemeColors.setTextColor(expiredButton, 17);
    } else if (position == 1) {
      ThemeColors.setTextColor(usedButton, 12);
      ThemeColors.setTextColor(unusedButton, 17);
      ThemeColors.setTextColor(expiredButton, 17);
    } else if (position == 2) {
      ThemeColors.setTextColor(expiredButton, 12);
      ThemeColors.setTextColor(unusedButton, 17);
      ThemeColors.setTextColor(usedButton, 17);
    }
  }

  ApiRequest.ResponseListener requestListener = new ApiRequest.ResponseListener() {
    @Override
    public void onResult(final String tag, HttpResult result) {
      // Runs for every response, success or not, before anything else.
      hideLoading();
      if (result.isSuccess()) {
        if (tag.equals("http://group.example/coupon/get-list")) {
          LogUtils.logError(TAG, " result.data 4444444 = " + result.data);
          // Each group is a nested object: its "lists" string is parsed into coupons, and its
          // "total_num" stays as text for the tab label.
          String expiredData = JsonUtil.getString(result.data, "expired");
          String expiredStr = JsonUtil.getString(expiredData, "lists");
          String expiredCount = JsonUtil.getString(expiredData, "total_num");
          List<MyActivityCoupon> expiredList = JsonUtil.fromJson(expiredStr,
              new TypeToken<List<MyActivityCoupon>>() {
              }.getType());

          String usedData = JsonUtil.getString(result.data, "used");
          String usedStr = JsonUtil.getString(usedData, "lists");
          String usedCount = JsonUtil.getString(usedData, "total_num");
          List<MyActivityCoupon> usedList = JsonUtil.fromJson(usedStr,
              new TypeToken<List<MyActivityCoupon>>() {
              }.getType());

          String unusedData = JsonUtil.getString(result.data, "unused");
          String unusedStr = JsonUtil.getString(unusedData, "lists");
          String unusedCount = JsonUtil.getString(unusedData, "total_num");
          List<MyActivityCoupon> unusedList = JsonUtil.fromJson(unusedStr,
              new TypeToken<List<MyActivityCoupon>>() {
              }.getType());

          // The lists are assigned to the fragments before the adapter below is installed, so each
          // fragment already holds its data when the pager creates it.
          unusedFragment.couponList = unusedList;
          setTabCount(0, unusedCount);

          usedFragment.couponList = usedList;
          setTabCount(1, usedCount);

          expiredFragment.couponList = expiredList;
          setTabCount(2, expiredCount);

          // Each successful response builds a new adapter, resets the indicator to page 0 and
          // restyles the tabs to match.
          viewPager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager(), fragments));
          indicator.setViewPager(viewPager, 0);
          updateTabStyle(0);
          // The listener is set on the indicator, which was bound to the pager just above; each
          // selected page then restyles the tabs.
          indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
              updateTabStyle(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
          });

        }
      } else {
        // Failures go to handleRequestError with code 2. A successful response with any other tag
        // is ignored apart from hiding the loading view.
        handleRequestError(2, tag, result);
      }

    }
  };

  /**
   * 设置对应tab上的数字
   * 
   * @param position
   * @param count
   */
  public void setTabCount(int position, String count) {
    // Appends the count in parentheses to the tab's label; for example, "5" at position 0 gives
    // the unused label followed by "(5)". Positions outside 0 to 2 change nothing.
    if (position == 0) {
      unusedButton.setText(getString(R.string.mine_coupon_list_unused) + "(" + count + ")");
    } else if (position == 1) {
      usedButton.setText(getString(R.string.mine_coupon_list_used) + "(" + count + ")");
    } else if (position == 2) {
      expiredButton.setText(getString(R.string.mine_coupon_list_expired) + "(" + count + ")");
    }
  }
}
