/*
 * Fills coupon rows from layout_coupon_info in one of two modes chosen by the constructor: the
 * OrderConfirmActivity constructor binds Coupon objects, and the Context/Handler constructor binds
 * MyActivityCoupon objects. getCount and getView both check whether activityCoupons is set, so the
 * activity-coupon mode wins whenever that list is non-null. In that mode a tap does not change
 * selection itself; it posts the tapped coupon to the handler, and the checked state and
 * background are redrawn from the coupon's isSelected flag on the next bind.
 */
package adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.entity.Coupon;
import com.jalladex.custom.entity.MyActivityCoupon;
import com.jalladex.custom.ui.activity.order.OrderConfirmActivity;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private List<Coupon> coupons;

    private OrderConfirmActivity activity;


    public CouponAdapter(OrderConfirmActivity activity, List<Coupon> coupons){
        this.activity = activity;
        this.coupons = coupons;
    }

    // 活动优惠券(选择优惠券页): 点击发 what=1 给 handler; 会员卡类型 3 不能用券
    public List<MyActivityCoupon> selectedCoupons = new ArrayList<MyActivityCoupon>();
    private List<MyActivityCoupon> activityCoupons;
    private Handler handler;
    private Context context;
    private String cardTypeId;

    /**
     * Leaves coupons null, so getCount and getView rely on activityCoupons being non-null to take
     * the activity-coupon branch.
     */
    public CouponAdapter(Context context, Handler handler, List<MyActivityCoupon> coupons, String cardTypeId) {
        this.context = context;
        this.handler = handler;
        this.activityCoupons = coupons;
        this.cardTypeId = cardTypeId;
    }

    private View getActivityCouponView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_coupon_info, parent, false);
        }
        // A fresh holder is built on every bind rather than cached in the tag, so recycled views
        // repeat the findViewById lookups.
        CouponHolder holder = new CouponHolder(convertView);
        final MyActivityCoupon coupon = activityCoupons.get(position);
        // Writes the current list index onto the coupon, so the object sent through the handler
        // carries its row index.
        coupon.position = position;
        // Computed once per bind and captured by the listener; for example can_use "1" with
        // cardTypeId "2" lets taps through, while can_use "0" makes the row ignore them.
        final boolean usable = "1".equals(coupon.can_use) && !"3".equals(cardTypeId);
        holder.numberView.setText(coupon.coupon_name + "  " + coupon.validate_date_end);
        holder.checkBox.setChecked(coupon.isSelected);
        holder.parentLayout.setBackgroundResource(coupon.isSelected ? R.drawable.zhifu_icon_quanxuanzhong : R.drawable.zhifu_icon_quanweixuanzhong);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (usable) {
                    // The MyActivityCoupon travels as obj; the adapter never flips isSelected
                    // here, so the row only changes once the receiver updates the flag and the
                    // list is redrawn.
                    handler.obtainMessage(1, coupon).sendToTarget();
                }
            }
        };
        holder.parentLayout.setOnClickListener(listener);
        holder.checkBox.setOnClickListener(listener);
        holder.bodyLayout.setOnClickListener(listener);
        return convertView;
    }

    @Override
    public int getCount() {
        return activityCoupons != null ? activityCoupons.size() : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (activityCoupons != null) return getActivityCouponView(position, convertView, parent);
        CouponHolder holder = null;
        if (convertView == null) {

            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_coupon_info, parent, false);
            holder = new CouponHolder(convertView);

            // The holder is cached in the row's tag only in this mode; the activity-coupon branch
            // returns earlier and never reaches here.
            convertView.setTag(holder);
        } else {

            holder = (CouponHolder) convertView.getTag();
        }

        Coupon coupon = coupons.get(position);

        // A null entry skips binding, so a recycled row keeps the text and checked state it showed
        // before.
        if (coupon != null) {
            coupon.position = position;

            holder.numberView.setText( coupon.quanNum);

            holder.checkBox.setChecked(coupon.isSelected);
            if (coupon.isSelected)
                holder.parentLayout.setBackgroundResource(R.drawable.zhifu_icon_quanxuanzhong);
            else
                holder.parentLayout.setBackgroundResource(R.drawable.zhifu_icon_quanweixuanzhong);
        }

        // The position is stored on each of the three clickable views because clickListener,
        // shared by all rows, reads it back from the tapped view's tag.
        holder.parentLayout.setTag(position);
        holder.checkBox.setTag(position);
        holder.bodyLayout.setTag(position);

        holder.parentLayout.setOnClickListener(clickListener);
        holder.checkBox.setOnClickListener(clickListener);
        holder.bodyLayout.setOnClickListener(clickListener);

        return convertView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


           Log.e("cbClick","cbClick");

            int position = (Integer)v.getTag();
            Coupon coupon = coupons.get(position);

            if (coupon != null) {
            }

        }
    };

    /**
     * Used by both modes; resolves the four row views of layout_coupon_info once per construction.
     */
    public static class CouponHolder {
        public final TextView numberView;       //票券券号
        public final RelativeLayout bodyLayout;

        public final LinearLayout parentLayout;
        public  final CheckBox checkBox;        //票券选中

        public CouponHolder(View rootView) {
            numberView = (TextView)rootView.findViewById(R.id.coupon_info_number);
            bodyLayout = (RelativeLayout)rootView.findViewById(R.id.rl_body);
            parentLayout = (LinearLayout)rootView.findViewById(R.id.ll_coupon_parent);

            checkBox = (CheckBox)rootView.findViewById(R.id.couple_use);
        }
    }

}
