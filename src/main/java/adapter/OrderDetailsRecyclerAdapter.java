/*
 * RecyclerView counterpart of the order breakdown list, binding one NameValueInfo per row from
 * dialog_order_details_item. Each bind first picks header or details visibility by comparing the
 * row's description code with the previous row's, then fills prices from info.type, the quantity
 * from info.value and one of two promotion icons from info.flag. Codes 3, 4 and 5 then hide the
 * details and show the amount in the header's price view, with code 3 shown as a deduction.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.NameValueInfo;

import java.util.List;

import payment.dialog.StringUtils;

public class OrderDetailsRecyclerAdapter extends RecyclerView.Adapter {

    public List<NameValueInfo> items;
    /**
     * Overwritten on every bind with the previous item's code, or "0" at position 0; it reflects
     * only the last row bound.
     */
    public String lastType = "0";

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OrderDetailsRecyclerHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public OrderDetailsRecyclerAdapter(List<NameValueInfo> items) {
        this.items = items;
    }

    public OrderDetailsRecyclerHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_order_details_item, parent, false);
        return new OrderDetailsRecyclerHolder(itemView);
    }

    public void bindHolder(OrderDetailsRecyclerHolder holder, int position) {

        NameValueInfo info = items.get(position);
        if (info != null) {

            // For codes 1, 2, 2 the header shows on rows 0 and 1 and is hidden on row 2, which
            // keeps only its details line.
            lastType = position > 0 && items.get(position - 1) != null ? items.get(position - 1).description : "0";
            if (lastType.equals(info.description)) {
                holder.topLayout.setVisibility(View.GONE);
                holder.detailsLayout.setVisibility(View.VISIBLE);
            } else {
                holder.topLayout.setVisibility(View.VISIBLE);
                holder.detailsLayout.setVisibility(View.VISIBLE);
                holder.topPriceView.setVisibility(View.GONE);
            }

            // Reset to color 17 on each bind because code 3 below switches the same view to color
            // 11, and a recycled view would otherwise keep that color.
            ThemeColors.setTextColor(holder.topPriceView, 17);

            // A non-empty type fills both price views with "¥" plus the formatted value; an empty
            // type makes both INVISIBLE, which keeps their space in the layout, unlike GONE.
            if (StringUtils.isNotEmpty(info.type)) {
                holder.priceView.setVisibility(View.VISIBLE);

                holder.topPriceView.setText("¥" + StringUtils.formatPrice(info.type));
                holder.priceView.setText("¥" + StringUtils.formatPrice(info.type));
            }
            else {
                holder.topPriceView.setVisibility(View.INVISIBLE);
                holder.priceView.setVisibility(View.INVISIBLE);
            }

            // A value of "2" shows as "x2"; an empty value clears the text so a recycled row shows
            // no stale quantity.
            if (StringUtils.isNotEmpty(info.value)) {
                holder.numView.setText("x" + info.value);
            }
            else {
                holder.numView.setText("");
            }

            //美食商品附属购和特惠标记处理
            holder.jiajiaIcon.setVisibility(View.GONE);
            // Both icons are hidden first, so a flag other than "1" or "2" shows neither.
            holder.tehuiIcon.setVisibility(View.GONE);
            if (info.flag.equals("1")) {
                holder.jiajiaIcon.setVisibility(View.VISIBLE);
                holder.jiajiaIcon.setImageResource(R.drawable.icon_jiajiagou_2);
            } else if (info.flag.equals("2")) {
                holder.tehuiIcon.setVisibility(View.VISIBLE);
                holder.tehuiIcon.setImageResource(R.drawable.icon_tehui2);
            }

            //1电影票，2小吃，3满减优惠，4手续费，5服务费
            if (info.description.equals("1")) {//电影票 1
                holder.typeView.setText("电影票");
                holder.nameView.setText(info.name);
            } else if (info.description.equals("2")) {//小吃 2
                holder.typeView.setText("小吃");
                holder.nameView.setText(info.name);
            } else if (info.description.equals("3")) {//优惠 3
                // Codes 3 to 5 hide the details layout after the header logic, so the amount
                // appears only in topPriceView; code 3 also rewrites it with a leading minus sign
                // and clears the quantity.
                holder.topPriceView.setVisibility(View.VISIBLE);

                holder.detailsLayout.setVisibility(View.GONE);
                holder.typeView.setText("满减优惠");
                holder.nameView.setText(info.name);

                holder.numView.setText("");
                holder.topPriceView.setText("－¥" + StringUtils.formatPrice(info.type));
                ThemeColors.setTextColor(holder.topPriceView, 11);
            } else if (info.description.equals("4")) {//手续费 4
                holder.topPriceView.setVisibility(View.VISIBLE);

                holder.detailsLayout.setVisibility(View.GONE);
                holder.typeView.setText("手续费");
                // Codes 4 and 5 clear name and quantity, keeping only the type label and the
                // header price set from info.type above.
                holder.numView.setText("");
                holder.nameView.setText("");
            } else if (info.description.equals("5")) {//服务费 5
                holder.topPriceView.setVisibility(View.VISIBLE);

                holder.detailsLayout.setVisibility(View.GONE);
                holder.typeView.setText("服务费");
                holder.numView.setText("");
                holder.nameView.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Caches the row's text and icon views once per created holder, for bindHolder to fill.
     */
    public static class OrderDetailsRecyclerHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;
        public final ImageView jiajiaIcon;      //美食附属购
        public final ImageView tehuiIcon;       //美食特惠
        public final TextView priceView;
        public final TextView numView;

        public final RelativeLayout topLayout;
        public final RelativeLayout detailsLayout;
        public final TextView typeView;
        public final TextView topPriceView;

        public OrderDetailsRecyclerHolder(View rootView) {
            super(rootView);
            nameView = (TextView) rootView.findViewById(R.id.tv_name);
            jiajiaIcon = (ImageView) rootView.findViewById(R.id.iv_jiajiagou);
            tehuiIcon = (ImageView) rootView.findViewById(R.id.iv_tehui);
            priceView = (TextView) rootView.findViewById(R.id.tv_price);
            numView = (TextView) rootView.findViewById(R.id.tv_num);

            topLayout = (RelativeLayout) rootView.findViewById(R.id.ll_dialot_top);
            detailsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_details);
            typeView = (TextView) rootView.findViewById(R.id.tv_type);
            topPriceView = (TextView) rootView.findViewById(R.id.tv_top_price);

        }
    }
}
