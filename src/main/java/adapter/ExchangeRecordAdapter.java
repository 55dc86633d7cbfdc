/*
 * Supplies exchange-record rows inflated from mine_exchange_record_lv_item, reusing each inflated
 * view through an ExchangeRecordHolder kept in its tag.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.entity.Score;

import java.util.List;

public class ExchangeRecordAdapter extends BaseAdapter {

    private List<Score> scores;

    public ExchangeRecordAdapter(List<Score> scores) {
        this.scores = scores;
    }

    @Override
    public int getCount() {
        return 10;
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
        ExchangeRecordHolder holder = null;

        // A new row is inflated and its holder attached to the tag only when the list offers no
        // view to recycle; otherwise the cached holder is read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_exchange_record_lv_item, parent, false);
            holder = new ExchangeRecordHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExchangeRecordHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     * Caches the score, name, description and time text views so a recycled row needs no further
     * findViewById calls.
     */
    static class ExchangeRecordHolder {

        View rootView;
        TextView scoreView;
        TextView nameView;
        TextView descView;
        TextView timeView;

        ExchangeRecordHolder(View rootView) {
            this.rootView = rootView;

            scoreView = (TextView) rootView.findViewById(R.id.tv_score);
            nameView = (TextView) rootView.findViewById(R.id.tv_name);
            descView = (TextView) rootView.findViewById(R.id.tv_desc);
            timeView = (TextView) rootView.findViewById(R.id.tv_time);
        }
    }
}
