/*
 * Lists orders one per row and picks the row text by order kind: a ticket order shows the film and
 * showtime, and any other order lists its goods and creation time. The list given to the
 * constructor is held and grown in place by setData for paging, and callers read rows back by
 * position through getOrder. Nothing here notifies the list after setData, so the caller must call
 * notifyDataSetChanged.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.net.entity.OrderGoods;

import java.util.List;

import payment.dialog.ViewBinder;

/**
 * 订单列表: 影票订单(show_type 1)显示影片, 卖品订单显示卖品
 */
public class OrderAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Order> orders;

    public OrderAdapter(Activity activity, List<Order> orders) {
        this.activity = activity;
        this.orders = orders;
    }

    public Order getOrder(int position) {
        return orders.get(position);
    }

    /** 加载更多: 下一页接在列表后面 */
    public void setData(List<Order> more) {
        // Appends to the same list object the constructor got, so the caller's list grows too.
        orders.addAll(more);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.order_adapter_item, parent, false);
        }
        Order order = orders.get(position);
        String title = order.movie_name, info = order.cinema_name + "  " + order.start_date + " " + order.start_time;
        // Anything other than the string "1", including null, counts as a goods order.
        if (!"1".equals(order.show_type)) {
            StringBuilder names = new StringBuilder();
            if (order.goods_detail != null) {
                for (OrderGoods goods : order.goods_detail) {
                    // Joins items with a Chinese enumeration comma, e.g. two of A and one of B
                    // give "Ax2、Bx1"; no goods leave the title empty.
                    names.append(names.length() > 0 ? "、" : "").append(goods.name).append("x").append(goods.num);
                }
            }
            title = names.toString();
            info = order.cinema_name + "  " + order.create_time;
        }
        ((TextView) convertView.findViewById(R.id.order_item_title)).setText(title);
        ((TextView) convertView.findViewById(R.id.order_item_info)).setText(info);
        ViewBinder.setMoney((TextView) convertView.findViewById(R.id.order_item_money), order.total_money);
        return convertView;
    }
}
