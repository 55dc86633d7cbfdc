/*
 * Lists coupons for one status in a ListView. The status is stored in the fragment arguments and
 * read back when the views are built. couponList is a public field that is set from outside, and
 * the adapter reads it on every call, so a newly assigned list appears only when the ListView asks
 * the adapter again. Coupons whose status is not "1" are drawn faded.
 */
package login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.entity.MyActivityCoupon;
import com.jalladex.custom.ui.BaseFragment;

import java.util.List;

/**
 * 我的优惠券中一种状态(1未使用 3已使用 2已过期)的券列表, couponList 由 MyCouponActivity 填入
 */
public class UnusedCouponFragment extends BaseFragment {

    /**
     * May be null; the adapter then reports no rows.
     */
    public List<MyActivityCoupon> couponList;
    protected String status;
    private ListView listView;

    public UnusedCouponFragment() {
    }

    /**
     * Keeping status in the arguments Bundle lets it survive when the framework recreates the
     * fragment through the no-argument constructor.
     */
    public UnusedCouponFragment(String status) {
        Bundle args = new Bundle();
        args.putString("status", status);
        setArguments(args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.unused_coupon_fragment;
    }

    @Override
    protected void initViews() {
        // Requires arguments; with the no-argument constructor and no arguments set,
        // getArguments() returns null and this line throws.
        status = getArguments().getString("status");
        listView = (ListView) findView(R.id.lv_coupon);
    }

    @Override
    protected void initData() {
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // A null list counts as empty, so the ListView can be bound before any data
                // arrives.
                return couponList == null ? 0 : couponList.size();
            }

            @Override
            public Object getItem(int position) {
                return couponList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates only when there is no recycled row, then reuses that row's views.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unused_coupon_fragment_item, parent, false);
                }
                MyActivityCoupon coupon = couponList.get(position);
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(coupon.coupon_name);
                ((TextView) convertView.findViewById(R.id.tv_validate_time)).setText(coupon.validate_date_start + " - " + coupon.validate_date_end);
                ((TextView) convertView.findViewById(R.id.tv_desc)).setText(coupon.coupon_info);
                // Status "1" rows are fully opaque; any other status, such as "2" or "3", is drawn
                // at half opacity.
                convertView.setAlpha(status.equals("1") ? 1f : 0.5f);
                return convertView;
            }
        });
    }
}
