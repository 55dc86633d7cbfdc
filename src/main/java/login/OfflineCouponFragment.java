/*
 * Offline coupon picker inside OrderCouponPayActivity. onAttach copies the activity's offline
 * coupons, and initData shows their numbers as a multi-choice list with the saved ticks restored.
 * Each tap records the change in addCouponNum, then sends every ticked coupon number to the
 * server. A successful reply is parsed into calculate and passed to the activity. A failed reply
 * undoes the tap. The Coupon objects themselves are shared with the activity's list, so isSelected
 * changes are visible there too.
 */
package login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.http.ApiClient;
import app.http.ApiRequest;
import app.http.HttpResult;

import com.jalladex.custom.R;
import com.jalladex.custom.entity.Calculate;
import com.jalladex.custom.entity.Coupon;
import com.jalladex.custom.ui.BaseFragment;
import com.jalladex.custom.ui.activity.order.OrderCouponPayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import payment.dialog.JsonUtil;

/**
 * 线下优惠券: 确认订单页带来的线下券(selectedcouponoffline), 勾选后按券号向服务器计算价格
 */
public class OfflineCouponFragment extends BaseFragment {

    /** 本次在此页新加的券号, 逗号分隔; 取消时还原为未选 */
    public String addCouponNum = "";
    /**
     * Holds the same Coupon objects as the activity's selectedCouponsOffLine; it does not copy
     * them.
     */
    public ArrayList<Coupon> couponList = new ArrayList<Coupon>();
    /** 使用线下券后的价格 */
    public Calculate calculate;
    private ListView listView;
    private OrderCouponPayActivity payActivity;
    /** 当前点击的券 */
    private int curPosition;

    /** 应用线下券结果的监听 */
    private ApiRequest.ResponseListener discountListener = new ApiRequest.ResponseListener() {

        @Override
        public void onResult(String url, HttpResult result) {
            // Hides the loading indicator for both outcomes before branching.
            hideLoading();
            if (result.isSuccess()) {
                // The price object is read from the "price" field inside the response data.
                calculate = JsonUtil.fromJson(JsonUtil.getString(result.data, "price"), Calculate.class);
                payActivity.refreshCoupon(calculate);
            } else {
                // On failure, flipping the last-tapped coupon back keeps the ticks and
                // addCouponNum matching the last price the server accepted.
                payActivity.handleRequestError(3, url, result, null);
                setSelected(curPosition, !couponList.get(curPosition).isSelected);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be OrderCouponPayActivity, or this cast throws.
        payActivity = (OrderCouponPayActivity) activity;
        List<Coupon> coupons = payActivity.selectedCouponsOffLine;
        // Clearing first stops a second attach from adding the coupons twice.
        couponList.clear();
        if (coupons != null) {
            couponList.addAll(coupons);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.offline_coupon_fragment;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findView(R.id.offline_coupon_list);
        // In multiple-choice mode the ListView toggles an item's checked state before onItemClick
        // runs, so isItemChecked returns the new state.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                curPosition = position;
                setSelected(position, listView.isItemChecked(position));
                applySelection();
            }
        });
    }

    /** 勾选或取消一张券, 并记入本次新加的券号 */
    private void setSelected(int position, boolean selected) {
        Coupon coupon = couponList.get(position);
        coupon.isSelected = selected;
        listView.setItemChecked(position, selected);
        // Rebuilds the comma list on each change. With "A,B", unticking B gives "A"; ticking C
        // then gives "A,C".
        List<String> numbers = new ArrayList<String>(Arrays.asList(TextUtils.split(addCouponNum, ",")));
        // Removing before adding keeps a number from appearing twice when a coupon is ticked
        // again.
        numbers.remove(coupon.quanNum);
        if (selected) {
            numbers.add(coupon.quanNum);
        }
        addCouponNum = TextUtils.join(",", numbers);
    }

    private void applySelection() {
        // Sends every ticked coupon, not only the tapped one, so the server prices the whole
        // selection each time.
        List<String> codes = new ArrayList<String>();
        for (Coupon coupon : couponList) {
            if (coupon.isSelected) {
                codes.add(coupon.quanNum);
            }
        }
        showLoading();
        ApiClient.applyCoupons("1", payActivity.showId, payActivity.seatIds, payActivity.cardId, payActivity.goodInfos,
                TextUtils.join(",", codes), "", payActivity.additional_goods_info, discountListener);
    }

    @Override
    protected void initData() {
        List<String> numbers = new ArrayList<String>();
        for (Coupon coupon : couponList) {
            numbers.add(coupon.quanNum);
        }
        // Rows show only the coupon numbers, in the same order as couponList, so positions match.
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, numbers));
        // The adapter has no checked state of its own, so the ticks are restored from each
        // coupon's isSelected.
        for (int i = 0; i < couponList.size(); i++) {
            listView.setItemChecked(i, couponList.get(i).isSelected);
        }
    }

    /**
     * May be called before the views exist, hence the check on listView. Dropping calculate means
     * no offline discount price is kept.
     */
    public void clearSelection() {
        for (Coupon coupon : couponList) {
            coupon.isSelected = false;
        }
        addCouponNum = "";
        calculate = null;
        if (listView != null) {
            listView.clearChoices();
            listView.invalidateViews();
        }
    }
}
