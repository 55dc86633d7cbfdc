/*
 * Binds a list of Score entries to mine_exchange_lv_item rows, each with a price, a score label
 * and a collapsible rule text. Rows share one click listener that tells taps apart by view id:
 * rule, body and details taps flip the Score's isExpand flag and redraw the list, while exchange
 * taps hand the Score to the caller's Handler. Because expansion lives on the Score rather than on
 * the view, it survives row recycling.
 */
package adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.Score;

import java.util.List;

import payment.dialog.ViewBinder;

public class ExchangeAdapter extends BaseAdapter {

    private List<Score> scores;

    /**
     * Receives what=100 messages whose obj is the Score to exchange.
     */
    private Handler handler;

    public ExchangeAdapter(List<Score> scores, Handler handler) {
        this.scores = scores;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return scores.size();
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
        ExchangeHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_exchange_lv_item, parent, false);
            holder = new ExchangeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExchangeHolder) convertView.getTag();
        }

        // Listeners are attached before the null check, so every row is clickable; each tapped
        // view finds its Score through the tag set below.
        holder.ruleView.setOnClickListener(clickListener);
        holder.exchangeView.setOnClickListener(clickListener);
        holder.exchangeLayout.setOnClickListener(clickListener);
        holder.bodyLayout.setOnClickListener(clickListener);
        holder.ruleDetailsView.setOnClickListener(clickListener);

        Score score = scores.get(position);
        if (score != null) {

            // The Score itself is the tag on all five clickable views, letting the shared listener
            // toggle or exchange the entry without a position lookup.
            holder.ruleView.setTag(score);
            holder.bodyLayout.setTag(score);
            holder.ruleDetailsView.setTag(score);
            holder.exchangeView.setTag(score);
            holder.exchangeLayout.setTag(score);

            holder.nameView.setText(score.name);
            holder.descView.setText(score.desc);
            holder.validateTimeView.setText(score.validate_time);
            holder.ruleDetailsView.setText(score.details);
            holder.typeView.setText(score.type);

            ViewBinder.setMoney(holder.moneyView, score.price);

            String scoreStr = score.score;
            // For a score of "200" the text becomes "200积分", and setSpanText gets 3 and 5, the
            // number's length and the full length, which bound the suffix after the number.
            String text = scoreStr + "积分";
            ThemeColors.applyStyle(holder.ruleDetailsView, 14, false, 5);
            ViewBinder.setSpanText(holder.scoreView, text, 11, scoreStr.length(), text.length(), ThemeColors.getColor(14));

            // Switches both the details visibility and the right-hand drawable of ruleView, so the
            // arrow always matches whether the rule text is shown.
            if (score.isExpand) {
                holder.ruleDetailsView.setVisibility(View.VISIBLE);
                holder.ruleView.setCompoundDrawablesWithIntrinsicBounds(null, null, parent.getContext().getResources().getDrawable(R.drawable.yingyuanxiangqing_icon_shouqi), null);
            } else {
                holder.ruleDetailsView.setVisibility(View.GONE);
                holder.ruleView.setCompoundDrawablesWithIntrinsicBounds(null, null, parent.getContext().getResources().getDrawable(R.drawable.yingyuanxiangqing_icon_zhankai), null);
            }
        }

        return convertView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The three ids that toggle expansion all point at the same Score, so tapping the open
            // rule text also collapses it.
            if (id == R.id.tv_rule || id == R.id.rl_body || id == R.id.tv_rule_details) {

                Score score = (Score) v.getTag();
                if (score != null) {
                    score.isExpand = !score.isExpand;
                    // Rebinding the whole list is what applies the new isExpand value; the
                    // listener never touches the row views directly.
                    notifyDataSetChanged();
                }
            } else if (id == R.id.tv_exchange || id == R.id.ll_exchange) {
                // 兑换
                handler.sendMessage(handler.obtainMessage(100, v.getTag()));
            }
        }
    };

    /**
     * Holds the row's views, found once when the row is inflated; the theme styling on
     * exchangeView and scoreView is applied only here at creation, not on each bind.
     */
    static class ExchangeHolder {

        View rootView;
        TextView moneyView;
        TextView typeView;
        LinearLayout typeLayout;
        TextView nameView;
        TextView descView;
        TextView validateTimeView;
        TextView ruleView;
        TextView scoreView;
        TextView exchangeView;
        LinearLayout exchangeLayout;
        RelativeLayout bodyLayout;
        TextView ruleDetailsView;

        ExchangeHolder(View rootView) {
            this.rootView = rootView;

            moneyView = (TextView) rootView.findViewById(R.id.tv_money);
            bodyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_body);
            typeView = (TextView) rootView.findViewById(R.id.tv_type);
            typeLayout = (LinearLayout) rootView.findViewById(R.id.ll_type);
            nameView = (TextView) rootView.findViewById(R.id.tv_name);
            descView = (TextView) rootView.findViewById(R.id.tv_desc);
            validateTimeView = (TextView) rootView.findViewById(R.id.tv_validate_time);
            ruleView = (TextView) rootView.findViewById(R.id.tv_rule);
            scoreView = (TextView) rootView.findViewById(R.id.tv_scroe);
            exchangeView = (TextView) rootView.findViewById(R.id.tv_exchange);
            exchangeLayout = (LinearLayout) rootView.findViewById(R.id.ll_exchange);
            ruleDetailsView = (TextView) rootView.findViewById(R.id.tv_rule_details);

            ThemeColors.applyStyle(exchangeView, 6, false, 20);
            ThemeColors.setTextColor(exchangeView, 13);

            ThemeColors.setTextColor(scoreView, 11);
        }
    }
}
