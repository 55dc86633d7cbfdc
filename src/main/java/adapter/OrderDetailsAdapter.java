/*
 * Lists the lines of an order breakdown in a ListView, one NameValueInfo per row, grouped by the
 * code in its description. A row shows its group header only when its code differs from the
 * previous row's, and codes 3 and 4 hide the detail part and show the top price view instead.
 * Holders are cached in each row's tag for reuse.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.entity.NameValueInfo;

import java.util.List;

public class OrderDetailsAdapter extends BaseAdapter {

    public List<NameValueInfo> items;
    /**
     * Set during every getView to the previous row's code, or "0" for the first row; it only holds
     * the value from the most recent bind.
     */
    public String lastType = "0";

    public OrderDetailsAdapter(List<NameValueInfo> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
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

        OrderDetailsHolder holder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_order_details_item, parent, false);
            holder = new OrderDetailsHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderDetailsHolder) convertView.getTag();
        }

        NameValueInfo info = items.get(position);
        // A null entry leaves the recycled row exactly as it was.
        if (info != null) {



            // With codes 1, 1, 2 the rows compare against "0", "1" and "1", so rows 0 and 2 show
            // the header and row 1 shows only its details.
            lastType = position > 0 && items.get(position - 1) != null ? items.get(position - 1).description : "0";
            // Cleared on every bind because only code 4 writes a price into it.
            holder.priceView.setText("");
            if(lastType.equals(info.description)){
                holder.topLayout.setVisibility(View.GONE);
                holder.detailsLayout.setVisibility(View.VISIBLE);
            }else{
                holder.topLayout.setVisibility(View.VISIBLE);
                holder.detailsLayout.setVisibility(View.VISIBLE);
                holder.topPriceView.setVisibility(View.GONE);
            }

            //1电影票，2小吃，3优惠，4手续费
            if (info.description.equals("1")) {//电影票 1
                holder.typeView.setText("电影票");
                holder.nameView.setText(info.name);
            } else if (info.description.equals("2")) {//小吃 2
                holder.typeView.setText("小吃");
                holder.nameView.setText(info.name);
            } else if (info.description.equals("3")) {//优惠 3

                // For this code and code 4 the details part is hidden after the header logic ran,
                // so the line shows through the header area with topPriceView visible.
                holder.detailsLayout.setVisibility(View.GONE);
                holder.topPriceView.setVisibility(View.VISIBLE);

                holder.typeView.setText("优惠");
                holder.nameView.setText(info.name);
            } else if (info.description.equals("4")) {//手续费4
                holder.detailsLayout.setVisibility(View.GONE);
                holder.topPriceView.setVisibility(View.VISIBLE);

                holder.typeView.setText("手续费");
                holder.priceView.setText(info.type);
            }
        }
        return convertView;
    }

    /**
     * Holds the header and detail views of dialog_order_details_item, found once per inflated row.
     */
    public static class OrderDetailsHolder {

        public final TextView nameView;
        public final TextView priceView;
        public final TextView numView;

        public final RelativeLayout topLayout;
        public final RelativeLayout detailsLayout;
        public final TextView typeView;
        public  final TextView topPriceView;

        public OrderDetailsHolder(View rootView) {
            nameView = (TextView)rootView.findViewById(R.id.tv_name);
            priceView = (TextView)rootView.findViewById(R.id.tv_price);
            numView = (TextView)rootView.findViewById(R.id.tv_num);

            topLayout = (RelativeLayout)rootView.findViewById(R.id.ll_dialot_top);
            detailsLayout = (RelativeLayout)rootView.findViewById(R.id.rl_details);
            typeView = (TextView)rootView.findViewById(R.id.tv_type);
            topPriceView = (TextView) rootView.findViewById(R.id.tv_top_price);

        }
    }
}
