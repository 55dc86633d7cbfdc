/*
 * Feeds a PinnedHeaderListView with city sections laid out as header/row pairs. Section 0 holds
 * the current city followed by the hot cities, section 1 the located city, and each later section
 * one initial letter with its cities. Every section takes two adapter positions: an even header
 * position and an odd position whose single row draws all of the section's cities as lines of
 * COLUMNS cells. setData rebuilds the letter and hot lists, and each cell click goes to
 * SelectCityActivity.onSectionItemClick with the section and the city's index in it.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.common.viewsupport.PinnedHeaderListView;
import com.jalladex.custom.R;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.ui.activity.SelectCityActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * 城市列表: 分组 0 当前与热门城市, 1 定位城市, 其后按首字母; 每组一个标题行和一行城市格子 (SelectCityActivity.letterPositions 依此计算)
 */
public class CityAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    private static final int COLUMNS = 3;

    private final SelectCityActivity activity;
    private final City currentCity;
    /**
     * Not final: setLocCity replaces it, and the new value appears the next time section 1's row
     * is built.
     */
    private City locCity;
    /**
     * Holds the current city first, when there is one, so section 0 shows it even before setData
     * runs.
     */
    private final List<City> hotCities = new ArrayList<City>();
    private final List<String> letters = new ArrayList<String>();
    private final List<ArrayList<City>> letterCities = new ArrayList<ArrayList<City>>();

    public CityAdapter(SelectCityActivity activity, City currentCity, City locCity) {
        this.activity = activity;
        this.currentCity = currentCity;
        this.locCity = locCity;
        if (currentCity != null) {
            hotCities.add(currentCity);
        }
    }

    public void setLocCity(City locCity) {
        this.locCity = locCity;
    }

    /**
     * Clears every list before refilling, so repeated calls do not duplicate entries. Letters
     * follow the map's key order, and hot cities are collected in that same order, skipping the
     * one whose id equals the current city's so it is not listed twice.
     */
    public void setData(SortedMap<String, ArrayList<City>> citiesByLetter) {
        letters.clear();
        letterCities.clear();
        hotCities.clear();
        if (currentCity != null) {
            hotCities.add(currentCity);
        }
        for (Map.Entry<String, ArrayList<City>> entry : citiesByLetter.entrySet()) {
            letters.add(entry.getKey());
            letterCities.add(entry.getValue());
            for (City city : entry.getValue()) {
                if ("1".equals(city.hot_city) && (currentCity == null || !city.id.equals(currentCity.id))) {
                    hotCities.add(city);
                }
            }
        }
    }

    /**
     * Section 1 is always a one-element list, even when locCity is null. Letter sections start at
     * section 2, so section 2 maps to letterCities[0].
     */
    private List<City> citiesOf(int section) {
        if (section == 1) {
            return Collections.singletonList(locCity);
        }
        return section == 0 ? hotCities : letterCities.get(section - 2);
    }

    public Object getItem(int section, int position) {
        return citiesOf(section).get(position);
    }

    @Override
    public int getCount() {
        // Two fixed sections plus one per letter, each taking two positions. With 3 letters the
        // list has (2 + 3) * 2 = 10 positions, and position 7 is the grid row of section 3, the
        // second letter.
        return (2 + letters.size()) * 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's whole city list rather than a single city, and null for header
        // positions.
        return isSectionHeader(position) ? null : citiesOf(getSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 for headers and 1 for grid rows, matching the two view types, so a recycled
        // convertView is always of the kind getView expects.
        return position % 2;
    }

    @Override
    public boolean isSectionHeader(int position) {
        return position % 2 == 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return position / 2;
    }

    @Override
    public int getPositionInSectionForPosition(int position) {
        // Each section has exactly one item, its grid row, so that row's position inside the
        // section is always 0.
        return isSectionHeader(position) ? -1 : 0;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        TextView header = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.city_adapter_header, parent, false));
        if (section == 0) {
            header.setText(R.string.city_adapter_hot);
        } else if (section == 1) {
            header.setText(R.string.city_adapter_located);
        } else {
            header.setText(letters.get(section - 2));
        }
        return header;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.VERTICAL);
        }
        // Recycled rows still hold the previous section's cells, which are cleared here before the
        // new grid is built.
        row.removeAllViews();
        List<City> cities = citiesOf(section);
        LinearLayout line = null;
        for (int i = 0; i < cities.size(); i++) {
            // Starts a new horizontal line every COLUMNS cities: 7 cities give lines starting at
            // indices 0, 3 and 6, holding 3, 3 and 1 cells.
            if (i % COLUMNS == 0) {
                line = new LinearLayout(activity);
                // The weight sum stays COLUMNS even on a shorter last line, rather than the number
                // of cells actually in it.
                line.setWeightSum(COLUMNS);
                row.addView(line);
            }
            TextView cell = (TextView) LayoutInflater.from(activity).inflate(R.layout.city_adapter_cell, line, false);
            cell.setText(cities.get(i).name);
            final int positionInSection = i;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onSectionItemClick(section, positionInSection);
                }
            });
            line.addView(cell);
        }
        return row;
    }
}
