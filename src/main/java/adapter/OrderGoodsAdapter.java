/*
 * Lists the goods of an order with name, count and price. In grouped mode each run of goods
 * sharing a pickup code is headed by that code. Grouping compares each row only with the one
 * before it, so same-code goods must already sit next to each other; nothing here sorts the list.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.net.entity.OrderGoods;

import java.util.List;

import payment.dialog.ViewBinder;

/**
 * 卖品订单的卖品; grouped 时同一取货码的卖品排在一起, 每组第一行标出取货码
 */
public class OrderGoodsAdapter extends BaseAdapter {

    private final List<OrderGoods> goods;
    private final boolean grouped;

    public OrderGoodsAdapter(List<OrderGoods> goods, boolean grouped) {
        this.goods = goods;
        this.grouped = grouped;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_goods_adapter_item, parent, false);
        }
        OrderGoods item = goods.get(position);
        TextView code = (TextView) convertView.findViewById(R.id.order_goods_code);
        // E.g. codes A, A, B: rows 0 and 2 start a group and show the code, and row 1 hides it.
        boolean first = position == 0 || !item.code.equals(goods.get(position - 1).code);
        code.setVisibility(grouped && first ? View.VISIBLE : View.GONE);
        // The text is set even while hidden, so a recycled row never keeps an older code.
        code.setText("取货码：" + item.code);
        ((TextView) convertView.findViewById(R.id.order_goods_name)).setText(item.name + " x" + item.num);
        ViewBinder.setMoney((TextView) convertView.findViewById(R.id.order_goods_price), item.price);
        return convertView;
    }
}
