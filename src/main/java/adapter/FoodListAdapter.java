/*
 * Binds each FoodBean of a caller-owned list to a recycled grid cell showing its picture, name and
 * promo price.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.entity.FoodBean;
import com.jalladex.custom.ui.activity.shopping.ShopListActivity;

import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;
import payment.dialog.ViewBinder;
import util.DisplayOptions;

/**
 * 商城卖品网格
 */
public class FoodListAdapter extends BaseAdapter {

    private final ShopListActivity activity;
    private final List<FoodBean> foods;

    public FoodListAdapter(ShopListActivity activity, List<FoodBean> foods) {
        this.activity = activity;
        this.foods = foods;
    }

    @Override
    public int getCount() {
        return foods.size();
    }

    @Override
    public Object getItem(int position) {
        return foods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated only when no recycled view is given; later calls rebind the same child views.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.food_list_adapter_item, parent, false);
        }
        FoodBean food = foods.get(position);
        // The picture is loaded into the cell's ImageView through the shared ImageLoader with the
        // app's default display options.
        ImageLoader.getInstance().displayImage(food.pic, (ImageView) convertView.findViewById(R.id.food_item_pic), DisplayOptions.defaultOptions);
        ((TextView) convertView.findViewById(R.id.food_item_name)).setText(food.name);
        // The price shown is promo_price, written through ViewBinder.setMoney.
        ViewBinder.setMoney((TextView) convertView.findViewById(R.id.food_item_price), food.promo_price);
        return convertView;
    }
}
