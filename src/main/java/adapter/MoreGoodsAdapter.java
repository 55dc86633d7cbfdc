/*
 * Lists extra goods with a name, unit price and count, and lets the user change each count with
 * plus and minus buttons. Each change updates the goods object and the static counters
 * moreMaipinCount and maipinPrice in OrderConfirmActivity. It then redraws the list and sends
 * message 200 or 201 to the given handler. Counts stay between 0 and the goods' inventory.
 */
package adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.entity.maipinInfo;
import com.jalladex.custom.ui.activity.MoreActivity;
import com.jalladex.custom.ui.activity.order.OrderConfirmActivity;

import java.util.List;

import payment.dialog.StringUtils;

/**
 * 更多卖品: +/- 改变件数, 记入 OrderConfirmActivity 的卖品件数与金额, 再通知页面(200 加, 201 减)重算总价
 */
public class MoreGoodsAdapter extends BaseAdapter {

    /**
     * Picks member or non-member prices. priceOf reads it at every click, so changing it while
     * counts are above zero makes later removals subtract a different price than was added.
     */
    public boolean isMember;
    private final MoreActivity activity;
    private final List<maipinInfo> goodsList;
    private final Handler handler;

    public MoreGoodsAdapter(MoreActivity activity, List<maipinInfo> goodsList, int type, Handler handler) {
        this.activity = activity;
        this.goodsList = goodsList;
        this.handler = handler;
    }

    private double priceOf(maipinInfo goods) {
        // Falls back to getMaipinPriceStr when the chosen price is empty: with isMember true and
        // member_price empty, the general price is used.
        String price = isMember ? goods.member_price : goods.nonmember_price;
        return StringUtils.toDouble(StringUtils.isNotEmpty(price) ? price : goods.getMaipinPriceStr());
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.more_goods_adapter_item, parent, false);
        }
        final maipinInfo goods = goodsList.get(position);
        ((TextView) convertView.findViewById(R.id.more_goods_name)).setText(goods.getMaipinNameStr());
        ((TextView) convertView.findViewById(R.id.more_goods_price)).setText("¥" + StringUtils.formatNumber(priceOf(goods)));
        ((TextView) convertView.findViewById(R.id.more_goods_num)).setText(String.valueOf(goods.getMaipinShu()));
        // Listeners are set again on each bind because views are recycled, and each one captures
        // the goods at this position.
        convertView.findViewById(R.id.more_goods_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is ignored at the inventory limit: with inventory "2" and a count of 2,
                // nothing changes and no message is sent.
                if (goods.getMaipinShu() >= StringUtils.toInt(goods.getGoods_inventory())) {
                    return;
                }
                goods.setMaipinShu(goods.getMaipinShu() + 1);
                OrderConfirmActivity.moreMaipinCount++;
                // The running total moves by one unit price per click, through MoreActivity.add
                // here and MoreActivity.subtract on removal.
                OrderConfirmActivity.maipinPrice = MoreActivity.add(OrderConfirmActivity.maipinPrice, priceOf(goods));
                notifyDataSetChanged();
                handler.sendEmptyMessage(200);
            }
        });
        convertView.findViewById(R.id.more_goods_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus stops at 0, so this adapter never takes a count below zero or subtracts
                // more than it added.
                if (goods.getMaipinShu() == 0) {
                    return;
                }
                goods.setMaipinShu(goods.getMaipinShu() - 1);
                OrderConfirmActivity.moreMaipinCount--;
                OrderConfirmActivity.maipinPrice = MoreActivity.subtract(OrderConfirmActivity.maipinPrice, priceOf(goods));
                notifyDataSetChanged();
                handler.sendEmptyMessage(201);
            }
        });
        return convertView;
    }
}
