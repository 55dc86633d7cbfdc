/*
 * Shows a food menu in a RecyclerView where every row, whatever its view type, is inflated from
 * the same layout and carries its own section header. bindHolder decides whether that header is
 * visible by comparing the row's type_name with the previous row's, and tags the row as first,
 * header or plain item. Each row also binds its AddWidget to the shared count listener, and a tap
 * on the body passes the row's FoodBean to Navigator.showFoodDetail.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.FoodBean;
import com.jalladex.custom.ui.widget.AddWidget;

import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;
import payment.dialog.Navigator;
import payment.dialog.StringUtils;
import payment.dialog.ViewBinder;

public class FoodTypeAdapter extends RecyclerView.Adapter {

    public List<FoodBean> foods;
    private Context context;
    public int selectedPosition = -1;
    /**
     * One listener shared by every row's AddWidget, supplied at construction.
     */
    private AddWidget.CountChangeListener countListener;

    /**
     * Row roles stored on each itemView's tag during binding; createHolder ignores viewType, so
     * these do not choose a layout.
     */
    public static final int TYPE_FIRST = 1;   //the first header
    public static final int TYPE_HEADER = 2;  //header
    public static final int TYPE_ITEM = 3;    //item

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FoodTypeHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FoodTypeAdapter(Context context, List<FoodBean> foods, final AddWidget.CountChangeListener countListener) {
        this.context = context;
        this.foods = foods;

        // Overrides the field's -1 default, so a new adapter starts with selectedPosition at 0.
        selectedPosition = 0;
        this.countListener = countListener;
    }

    public FoodTypeHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.shop_food_type_right_item, parent, false);
        return new FoodTypeHolder(itemView);
    }

    public void bindHolder(FoodTypeHolder holder, int position) {
        FoodBean obj = foods.get(position);
        if (obj != null) {
            holder.nameView.setText(obj.name);
            ViewBinder.setPrice(holder.priceView, StringUtils.formatPrice(obj.price));

            holder.descView.setText(obj.intro);
            holder.itemView.setContentDescription(obj.type_name);
            ViewBinder.setInventory(holder.inventoryView, obj, "份");

            // The promo views are hidden first so a recycled row does not keep the discount, limit
            // reminder or icon of the food it showed before; setPromoPrices and the promo check
            // below may then reveal them.
            holder.discountView.setVisibility(View.GONE);
            holder.xiangouRemindView.setVisibility(View.GONE);

            holder.typeIconView.setVisibility(View.GONE);
            ViewBinder.setPromoPrices(holder.priceView, holder.discountView, holder.xiangouRemindView, obj);


            // Only a non-empty promo_id shows an icon; a promo_is_addition_type other than "1" or
            // "0" leaves it hidden.
            if (StringUtils.isNotEmpty(obj.promo_id)) {
                //promo_is_addition_type 1：附属购；0：特惠
                if (obj.promo_is_addition_type.equals("1")) {
                    holder.typeIconView.setVisibility(View.VISIBLE);
                    holder.typeIconView.setImageResource(R.drawable.icon_jiajiagou);
                } else if (obj.promo_is_addition_type.equals("0")) {
                    holder.typeIconView.setImageResource(R.drawable.icon_tehui);
                    holder.typeIconView.setVisibility(View.VISIBLE);
                }
            }

            ImageLoader.loadImage(holder.foodImage, obj.pic, ImageLoader.DEFAULT_OPTIONS);

            // With type names A, A, B the rows get TYPE_FIRST, TYPE_ITEM and TYPE_HEADER, and the
            // header shows on rows 0 and 2 only.
            if (position == 0) {
                holder.stickHeader.setVisibility(View.VISIBLE);
                holder.typeTitleView.setText(obj.type_name);
                holder.itemView.setTag(TYPE_FIRST);
            } else {

                if (obj.type_name.equals(foods.get(position - 1).type_name)) {
                    holder.stickHeader.setVisibility(View.GONE);
                    holder.itemView.setTag(TYPE_ITEM);
                } else {
                    holder.stickHeader.setVisibility(View.VISIBLE);
                    holder.typeTitleView.setText(obj.type_name);
                    holder.itemView.setTag(TYPE_HEADER);
                }
            }

            holder.addWidget.bind(countListener, obj);
            // The position is read back from the tag on click rather than captured, so the
            // listener fetches whatever food sits at that index at click time.
            holder.bodyLayout.setTag(position);

            holder.bodyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    FoodBean food = foods.get(position);

                    Navigator.showFoodDetail(context, food);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Headers are not extra rows but part of each row's layout, so the count is just the food
        // list's size.
        return foods.size();
    }

    /**
     * Zeroes the select count of every food and redraws all rows; a null or empty list is left
     * alone and no refresh is requested.
     */
    public void clearSelection() {
        if (foods != null && foods.size() > 0) {
            int size = foods.size();
            for (int i = 0; i < size; i++) {
                foods.get(i).setSelectCount(0L);
            }

            notifyDataSetChanged();
        }
    }



    /**
     * Non-static inner holder; the theme text colors for price, description and name are set once
     * when the row is created.
     */
    public class FoodTypeHolder extends RecyclerView.ViewHolder {

        public final TextView typeTitleView;
        public final TextView nameView;
        public final AddWidget addWidget;
        public final TextView descView;
        public final TextView priceView;
        public final TextView discountView;
        public final TextView xiangouRemindView;
        public final ImageView typeIconView;
        public final TextView inventoryView;
        public final ImageView foodImage;
        public final LinearLayout stickHeader;
        public final LinearLayout bodyLayout;

        public FoodTypeHolder(View rootView) {
            super(rootView);
            typeTitleView = (TextView) rootView.findViewById(R.id.tv_type_title);
            nameView = (TextView) rootView.findViewById(R.id.tv_name);
            addWidget = (AddWidget) rootView.findViewById(R.id.addwidget);
            descView = (TextView) rootView.findViewById(R.id.tv_desc);
            priceView = (TextView) rootView.findViewById(R.id.tv_price);
            discountView = (TextView) rootView.findViewById(R.id.tv_price_youhui);
            xiangouRemindView = (TextView) rootView.findViewById(R.id.tv_price_xiangou_num_remind);
            typeIconView = (ImageView) rootView.findViewById(R.id.iv_type);
            inventoryView = (TextView) rootView.findViewById(R.id.tv_inventory);
            foodImage = (ImageView) rootView.findViewById(R.id.iv_food);
            stickHeader = (LinearLayout) rootView.findViewById(R.id.stick_header);
            bodyLayout = (LinearLayout) rootView.findViewById(R.id.ll_body);

            ThemeColors.setTextColor(priceView, 11);
            ThemeColors.setTextColor(descView, 14);
            ThemeColors.setTextColor(nameView, 16);
        }
    }

}
