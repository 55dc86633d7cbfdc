/*
 * Shows one cinema per list row with its name, address, distance and a tick on the selected one.
 * setData, setSelectedId and clear only swap fields and don't notify the list, so the caller must
 * call notifyDataSetChanged for a change to appear. getView reuses convertView without a holder.
 * Each call looks its views up again and resets every one of them, so a recycled row never shows
 * an earlier cinema's values.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.net.entity.CinemaData;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院列表: 名称、地址、与定位的距离; 已选中的影院带勾
 */
public class CinemaAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Page mode from the caller; only the value 4 is checked, to hide distances.
     */
    private final int type;
    private List<CinemaData> cinemas = new ArrayList<CinemaData>();
    /**
     * Id of the ticked cinema; null ticks no row.
     */
    private String selectedId;
    // 列表所属城市
    public String cityName;

    public CinemaAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setData(List<CinemaData> cinemas) {
        // Keeps the caller's list itself, so later changes to it show after a notify.
        this.cinemas = cinemas;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void clear() {
        cinemas = new ArrayList<CinemaData>();
    }

    @Override
    public int getCount() {
        return cinemas.size();
    }

    @Override
    public Object getItem(int position) {
        return cinemas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cinema_adapter_item, parent, false);
        }
        CinemaData cinema = cinemas.get(position);
        ((TextView) convertView.findViewById(R.id.cinema_item_name)).setText(cinema.name);
        ((TextView) convertView.findViewById(R.id.cinema_item_address)).setText(cinema.address);
        TextView distance = (TextView) convertView.findViewById(R.id.cinema_item_distance);
        // 绑卡(type 4)不显示定位
        if (type != 4 && cinema.distanceMe > 0) {
            // From 1000 m up this shows kilometres with one decimal, e.g. 1534 becomes 1.5km;
            // below that it shows whole metres, e.g. 850 becomes 850m.
            distance.setText(cinema.distanceMe >= 1000 ? String.format("%.1fkm", cinema.distanceMe / 1000f) : cinema.distanceMe + "m");
        } else {
            distance.setText("");
        }
        convertView.findViewById(R.id.cinema_item_selected)
                .setVisibility(cinema.id.equals(selectedId) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
