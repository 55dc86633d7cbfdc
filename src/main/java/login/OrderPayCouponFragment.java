/*
 * Lets the user choose coupons for the order being paid in OrderCouponPayActivity and asks the
 * server for a new price after each change. requestCoupons fetches pages of coupons, priced from
 * either the activity's nonMemberPrice or its calculate depending on couponType.
 * couponListListener merges each page into coupons, restores selections, and reports usable and
 * total counts back to the activity. Messages posted to handler, which is passed to CouponAdapter,
 * carry the tapped coupon; applySelection checks the stacking rules, sends the comma-joined
 * selected ids to applyCoupons, and discountListener either pushes the new Calculate to the
 * activity or reverts the toggle. payActivity is set in onAttach, and initData and every request
 * depend on it.
 */
package login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import adapter.CouponAdapter;

import app.http.ApiClient;
import app.http.ApiRequest;
import app.http.HttpResult;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.R;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.Calculate;
import com.jalladex.custom.entity.MyActivityCoupon;
import com.jalladex.custom.ui.BaseFragment;
import com.jalladex.custom.ui.activity.movies.MovieHelper;
import com.jalladex.custom.ui.activity.order.OrderCouponPayActivity;
import com.jalladex.custom.ui.widget.ConfirmDialog;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshBase;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshBase.Mode;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshBase.OnRefreshListener2;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshListView;
import com.jalladex.custom.ui.widget.navigation.NavBarLayout;

import payment.dialog.JsonUtil;
import payment.dialog.StringUtils;

import app.graphics.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券fragment
 */
public class OrderPayCouponFragment extends BaseFragment{

    private TextView confirmButton;
    private TextView ticketPriceText;
    private TextView allPriceText;
    private TextView xiaochiText;
    private PullToRefreshListView listView;

    /**
     * The list shown by the adapter. discountListener indexes it with a coupon's position field,
     * so that position must match the coupon's index here.
     */
    private List<MyActivityCoupon> coupons;
    /**
     * The last price returned by applyCoupons.
     */
    public Calculate calculate;
    private ImageView remindImage;
    /** 当前点击的优惠券 */
    public MyActivityCoupon curSelectedCoupon;

    /**
     * The adapter's selectedCoupons list holds the current selection, and isSelected on each
     * coupon mirrors it.
     */
    public CouponAdapter adapter;

    protected OrderCouponPayActivity payActivity;

    /** 区分是刷新 还是加载
     * 0是下拉刷新最新的； 1是上拉加载更多； -1是初始化*/
    public int refreshState = -1;

    private int pageNumber = 1;

    /** 当前选中的优惠券张数 */
    public int selectedCount = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            curSelectedCoupon = (MyActivityCoupon) msg.obj;
            if(msg.what == 1){
                applySelection();
            }
        }

    };

    /** 应用优惠券结果的监听 */
    private ApiRequest.ResponseListener discountListener = new ApiRequest.ResponseListener() {

        @Override
        public void onResult(String url, HttpResult result) {
            if (getActivity() == null) {
                return;
            }
            hideLoading();
            LogUtils.logError("onHttpResult",
                "mHttpListenerGetDiscountCount  result = " + result);
            if (result.isSuccess()) {
                String price = JsonUtil.getString(result.data, "price");
                calculate = JsonUtil.fromJson(price, Calculate.class);

                // The activity's originalCalculate is always replaced by the new result, so the
                // price it holds matches the coupons just applied.
                if (payActivity.originalCalculate == null) {
                    payActivity.originalCalculate = new Calculate();
                }
                payActivity.originalCalculate = calculate;
                payActivity.refreshCoupon(calculate);
                adapter.notifyDataSetChanged();
            } else {
                // On failure the error goes to the activity with type 3, and the toggle
                // applySelection just made is reversed. A coupon that was being selected is
                // deselected and removed, and one that was being deselected is selected and
                // re-added, with selectedCount adjusted to match.
                payActivity.handleRequestError(3, url, result, null);
                if (curSelectedCoupon != null && curSelectedCoupon.isSelected) {
                    coupons.get(curSelectedCoupon.position).isSelected = false;
                    selectedCount--;
                    if (adapter.selectedCoupons.remove(curSelectedCoupon)) {
                        LogUtils.logError(tag, " remove = curSelectedCoupon");
                    } else {
                        LogUtils.logError(tag, " remove ================== curSelectedCoupon");
                    }
                } else if (curSelectedCoupon != null) {
                    coupons.get(curSelectedCoupon.position).isSelected = true;

                    selectedCount++;
                    adapter.selectedCoupons.add(curSelectedCoupon);
                }
                adapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Clears every selection flag, the adapter's list and the count locally, without asking for a
     * new price.
     */
    public void clearSelection(){
        adapter.selectedCoupons.clear();
        int couponCount = coupons.size();
        for (int i = 0; i < couponCount; i++) {
            MyActivityCoupon coupon = coupons.get(i);
            coupon.isSelected = false;
        }
        
        adapter.notifyDataSetChanged();
        selectedCount = 0;
    }
    /**
     * Toggles curSelectedCoupon and then requests a price for the resulting selection, even when
     * nothing is left selected.
     */
    private void applySelection(){
        int size = adapter.selectedCoupons.size();
        LogUtils.logError("handleMessage", "selectedCoupons size = " + size);
        if (curSelectedCoupon.isSelected) {
            // cancel select
            curSelectedCoupon.isSelected = false;
            adapter.selectedCoupons.remove(curSelectedCoupon);
            if (adapter.selectedCoupons.remove(curSelectedCoupon)) {
                LogUtils.logError("OrderPayCouponActivityAdapter", " remove = selectedCoupons");
            } else {
                LogUtils
                    .logError("OrderPayCouponActivityAdapter", " remove ================== selectedCoupons");
            }

        } else {
            // The rules depend on the type of the first selected coupon. With type "1", a type "2"
            // coupon is refused, and another type "1" coupon is refused once the selection count
            // equals the seat count; for example, seatIds "5,6" with two selected blocks a third.
            // With type "2", another type "2" coupon replaces the selection, and a type "1" coupon
            // is refused.
            if (size > 0) {
                String coupon_type = adapter.selectedCoupons.get(0).coupon_type;
                LogUtils.logError("handleMessage", "coupon_type= " + coupon_type + " curSelectedCoupon.coupon_type = " + curSelectedCoupon.coupon_type);
                if (coupon_type.equals("1")) {
                    if (curSelectedCoupon.coupon_type.equals("2")) {
                        showTipDialog("不允许叠加使用，请手动取消原有选择","我知道了");
                        // Returning here leaves the selection and price unchanged, and no request
                        // is sent.
                        return;
                    }
                    if (StringUtils.isNotEmpty(payActivity.seatIds)) {
                        try {
                            if (size == payActivity.seatIds.split(",").length) {
                                showTipDialog("一个座位仅能使用一张兑换券","我知道了");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (coupon_type.equals("2")) {
                    if (curSelectedCoupon.coupon_type.equals("2")) {
                        adapter.selectedCoupons.clear();
                        int coup_count = coupons.size();
                        for (int i = 0; i < coup_count; i++) {
                            MyActivityCoupon coupon = coupons.get(i);
                            coupon.isSelected = false;
                            if (coupon.equals(curSelectedCoupon.id)) {
                                coupon.isSelected = true;
                            }
                        }
                    } else if (curSelectedCoupon.coupon_type.equals("1")) {
                        showTipDialog("不允许叠加使用，请手动取消原有选择","我知道了");
                        return;
                    }
                }
            }
            // Reached when nothing is selected yet or the stacking rules allow the coupon.
            curSelectedCoupon.isSelected = true;
            adapter.selectedCoupons.add(curSelectedCoupon);
        }
        // Recounts from the adapter's list, counting only entries still flagged, and builds ids
        // with a trailing comma such as "12,34,".
        selectedCount = 0;
        StringBuilder sb = new StringBuilder();
        int selectedCoupons_size = adapter.selectedCoupons.size();
        for (int i = 0; i < selectedCoupons_size; i++) {
            MyActivityCoupon coupon = adapter.selectedCoupons.get(i);
            if (coupon.isSelected) {
                selectedCount++;
                sb.append(coupon.id);
                sb.append(",");
            }
        }
        LogUtils.logError("handleMessage", "selectedCount = " + selectedCount + "  size = " + selectedCoupons_size);
        if (selectedCount > 0) {
            // Drops the trailing comma, so "12,34," becomes "12,34".
            String couponIds = sb.substring(0, sb.length() - 1);
            showLoading();
            ApiClient.applyCoupons("0", payActivity.showId , payActivity.seatIds,
                payActivity.cardId, payActivity.goodInfos, "",
                couponIds, payActivity.additional_goods_info, discountListener);
        } else {
            adapter.selectedCoupons.clear();
            adapter.notifyDataSetChanged();
            showLoading();
            // With no coupons left, an empty id string asks for the price without any coupon.
            ApiClient.applyCoupons("0", payActivity.showId, payActivity.seatIds,
                payActivity.cardId, payActivity.goodInfos, "","",
                payActivity.additional_goods_info, discountListener);
        }
    }


    @Override
    protected void onPageHidden() {
    }

    @Override
    public void onRefreshRequested() {
        showLoading();
        // State -1 marks the response as a fresh first load, so the activity's saved coupon ids
        // are reapplied.
        refreshState = -1;
        pageNumber = 1;
        requestCoupons("1");
    }

    @Override
    protected void initData() {
        LogUtils.logError("OrderCouponFragmentSelfActivity", "initData-------------------");

        // The coupons from MovieHelper are shown until the first page arrives and replaces them.
        coupons = MovieHelper.getCoupons(0);

        adapter = new CouponAdapter(getActivity(), handler, coupons, payActivity.cardTypeId);
        listView.setAdapter(adapter);

        showLoading();
        refreshState = -1;
        requestCoupons("1");

    }

    private void requestCoupons(String pageNumString){
        // couponType "1" prices from nonMemberPrice and any other value prices from calculate.
        // Each passes its service fee and ticket-plus-subsidy amount through
        // computeDiscountedPrice.
        if (payActivity.couponType.equals("1")) {
            String total_price = payActivity.computeDiscountedPrice(payActivity.nonMemberPrice.total_service_fee,
                    payActivity.nonMemberPrice.ticket_price_and_coupon_subsidy);

            ApiClient.getCouponList(pageNumString, payActivity.showId, total_price, payActivity.nonMemberPrice.promo_id,
                    payActivity.nonMemberPrice.subsidy_type, couponListListener);
        } else {
            String total_price = payActivity.computeDiscountedPrice(payActivity.calculate.total_service_fee,
                    payActivity.calculate.ticket_price_and_coupon_subsidy);
            ApiClient.getCouponList(pageNumString, payActivity.showId, total_price, payActivity.calculate.promo_id,
                    payActivity.calculate.subsidy_type, couponListListener);
        }
    }
    private void showTipDialog (String message,String button) {
        ConfirmDialog tipDialog = new ConfirmDialog(payActivity);
        tipDialog.show();
        tipDialog.setTexts(message, button);
    }
    ApiRequest.ResponseListener couponListListener = new ApiRequest.ResponseListener() {
        @Override
        public void onResult(String url, HttpResult result) {
            if (getActivity() == null) {
                return;
            }
            hideLoading();
            if (result.isSuccess()) {
                clearErrorState();
                // Only responses from the pay-time coupon list endpoint are processed; a success
                // from any other URL only clears the error state.
                if (url.equals("http://group.cinema.example/coupon/get-list-when-pay")) {

                    LogUtils.logError(tag, " result.data = " + result.data);

                    String lists = JsonUtil.getString(result.data, "lists");
                    JsonUtil.getString(result.data, "total_page");
                    String totalNum = JsonUtil.getString(result.data, "total_num");

                    List<MyActivityCoupon> newCoupons = JsonUtil.fromJson(lists,
                        new TypeToken<List<MyActivityCoupon>>() {}.getType());
                    if (newCoupons == null) {
                        newCoupons = new ArrayList<MyActivityCoupon>();
                    }
                    listView.onRefreshComplete();
                    // For a pull-down or the first load, the page replaces the contents of the
                    // existing list in place instead of assigning a new list.
                    if (refreshState == 0 || refreshState == -1) {
                        if (coupons == null) {
                            coupons = new ArrayList<MyActivityCoupon>();
                        }

                        coupons.clear();

                        coupons.addAll(newCoupons);

                        // Only on the first load, coupons whose ids the activity saved are flagged
                        // and added to the selection. selectedCount takes the number of saved ids
                        // even if some of them are not on this page.
                        if (refreshState == -1 && payActivity.selectedCouponIds != null
                            && payActivity.selectedCouponIds.size() > 0) {
                            int selecteids_size = payActivity.selectedCouponIds.size();
                            int coupons_size = coupons.size();
                            selectedCount = selecteids_size;
                            LogUtils.logError(tag, " isPullDownToRefresh ===== "+refreshState+"  "+payActivity.selectedCouponIds);
                            for (int i = 0; i < selecteids_size; i++) {
                                String selctecoupid = payActivity.selectedCouponIds.get(i);
                                for (int j = 0; j < coupons_size; j++) {
                                    MyActivityCoupon coupon = coupons.get(j);
                                    if (selctecoupid.equals(coupon.id)) {
                                        coupon.isSelected = true;
                                        adapter.selectedCoupons.add(coupon);
                                        break;
                                    }
                                }
                            }
                        }
                        LogUtils.logError(tag, " isPullDownToRefresh = " + refreshState);
                        // Rebinds each selected entry to the newly fetched coupon with the same
                        // id, so the selection refers to objects in the current list. Entries with
                        // no match keep their old object.
                        if (adapter != null && adapter.selectedCoupons.size() > 0) {
                            int selectedCoupons_size = adapter.selectedCoupons.size();
                            int coupons_size = coupons.size();
                            for (int i = 0; i < selectedCoupons_size; i++) {
                                MyActivityCoupon selectedCoupon = adapter.selectedCoupons.get(i);
                                for (int j = 0; j < coupons_size; j++) {
                                    MyActivityCoupon coupon = coupons.get(j);
                                    if (selectedCoupon.id.equals(coupon.id)) {
                                        adapter.selectedCoupons.set(i, coupon);
                                        coupon.isSelected = true;
                                        break;
                                    }
                                }
                            }

                        }
                    } else {
                        // An empty load-more page disables pull-up and returns before the list is
                        // refreshed or the counts are reported.
                        if (newCoupons != null && newCoupons.size() == 0) {
                            showToast("没有更多优惠券了");
                            listView.setMode(Mode.PULL_FROM_START);
                            return;
                        }
                        coupons.addAll(newCoupons);
                    }

                    if (coupons != null && coupons.size() == 0) {
                        showToast("暂无优惠券", Toast.LENGTH_SHORT);
                    } else {
                        adapter.notifyDataSetChanged();
                        int size = coupons.size();
                        int couponNum = 0;
                        for (int i = 0; i < size; i++) {
                            MyActivityCoupon coupon = coupons.get(i);
                            // Only coupons with can_use "1" count as usable.
                            if (coupon.can_use.equals("1")) {
                                couponNum++;
                            }
                        }
                        // 所有优惠券数量通过total_num获取
                        if (StringUtils.isNotEmpty(payActivity.cardTypeId) && payActivity.cardTypeId.equals("3")) {
                            if (StringUtils.isNotEmpty(totalNum)) {

                                try
                                {
                                    payActivity.setActivityCouponCount(0, Integer.parseInt(totalNum));
                                }
                                catch (NumberFormatException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        } else if (StringUtils.isNotEmpty(totalNum)) {
                            try
                            {
                                payActivity.setActivityCouponCount(couponNum, Integer.parseInt(totalNum));
                            }
                            catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            } else {
                listView.onRefreshComplete();
                // Rolls back the increment from a failed load-more so the next pull-up retries the
                // same page.
                if (refreshState == 1) {
                    pageNumber--;
                }
                if (refreshState == 0 || refreshState == -1) {
                    showToast("获取数据失败", Toast.LENGTH_SHORT);
                } else {
                    showToast("获取数据失败");
                }
                // Only an expired-login error is passed to the activity's error handler; other
                // failures just show a toast.
                if (result.errCode == HttpResult.CODE_LOGIN_EXPIRED) {
                    payActivity.handleRequestError(3, url, result, null);
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.logError("OrderCouponFragmentSelfActivity", "onAttach  " + activity);
        // The cast requires the host to be an OrderCouponPayActivity; any other host fails here.
        payActivity = (OrderCouponPayActivity) activity;
    }

    @Override
    protected int getLayoutId() {
        // Goes through the protected getFragmentLayoutId so a subclass can supply its own layout.
        return getFragmentLayoutId();
    }

    @Override
    protected void initViews() {
        confirmButton = (TextView) rootView.findViewById(R.id.order_payment_card_confirm);
        ticketPriceText = (TextView) rootView.findViewById(R.id.tv_ticket_price);
        xiaochiText = (TextView) rootView.findViewById(R.id.tv_ticket_xiaochi);
        allPriceText = (TextView) rootView.findViewById(R.id.tv_all_price);
        remindImage = (ImageView) rootView.findViewById(R.id.iv_dialog_remind);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.ptrlv_activity);
        listView.setMode(Mode.BOTH);
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to page 1 and re-enables pull-up, which an earlier empty page
                // may have disabled.
                refreshState = 0;
                pageNumber = 1;
                listView.setMode(Mode.BOTH);
                requestCoupons("" + pageNumber);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // State 1 makes the response append to coupons, or roll the page back if the
                // request fails.
                refreshState = 1;
                pageNumber++;
                requestCoupons("" + pageNumber);
            }
        });
    }

    protected int getFragmentLayoutId(){
        return R.layout.fragment_order_coupon_pay_selfactivity;
    }

    private void finishRefreshDelayed() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            };
        }.start();
    }

    protected void initNavBar(NavBarLayout navBar) {

    }
    @Override
    protected void initColors() {
        ThemeColors.applyStyle(confirmButton, 12, false, 6);
        ThemeColors.setTextColor(ticketPriceText, 14);
        ThemeColors.setTextColor(xiaochiText, 14);
        ThemeColors.setTextColor(allPriceText, 11);
        ThemeColors.setTextColor(confirmButton, 13);
    }
}
