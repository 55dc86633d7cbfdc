package login;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalladex.custom.R;
import com.jalladex.custom.entity.Calculate;
import com.jalladex.custom.entity.Coupon;
import com.jalladex.custom.ui.BaseFragment;
import com.jalladex.custom.ui.activity.order.OrderCouponPayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 线下优惠券: 确认订单页带来的线下券(selectedcouponoffline)及其选中状态
 */
public class OfflineCouponFragment extends BaseFragment {

    /** 本次在此页新加的券号, 逗号分隔; 取消时还原为未选 */
    public String addCouponNum = "";
    public ArrayList<Coupon> couponList = new ArrayList<Coupon>();
    /** 使用线下券后的价格 */
    public Calculate calculate;
    private ListView listView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        List<Coupon> coupons = ((OrderCouponPayActivity) activity).selectedCouponsOffLine;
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
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setEnabled(false);
    }

    @Override
    protected void initData() {
        List<String> numbers = new ArrayList<String>();
        for (Coupon coupon : couponList) {
            numbers.add(coupon.quanNum);
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, numbers));
        for (int i = 0; i < couponList.size(); i++) {
            listView.setItemChecked(i, couponList.get(i).isSelected);
        }
    }

    public void clearSelection() {
        for (Coupon coupon : couponList) {
            coupon.isSelected = false;
        }
        if (listView != null) {
            listView.clearChoices();
            listView.invalidateViews();
        }
    }
}
