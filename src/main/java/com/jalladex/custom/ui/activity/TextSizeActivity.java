/*
 * Lists 20 sample rows for checking text sizes. Row n uses n + 10 sp, from 10 to 29, and shows the
 * pixel size the TextView reports for it.
 */
package com.jalladex.custom.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.ui.BaseActivity;

public class TextSizeActivity extends BaseActivity {

    private ListView listView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_text_size;
    }

    @Override
    protected void initViews() {
        listView = (ListView)findViewById(R.id.lv_text_size);
    }

    @Override
    protected void initData() {
        listView.setAdapter(new TextSizeAdapter());
    }

    @Override
    protected void initToolbar() {

    }
    public class TextSizeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Twenty rows, positions 0 to 19, give sizes 10 to 29 sp.
            return 20;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh, and convertView is not reused.
            convertView = LayoutInflater.from(TextSizeActivity.this).inflate(R.layout.activity_text_size_item,parent,false);
            TextView textView = (TextView)convertView.findViewById(R.id.tv_text);
            textView.setText("sp = "+(position+10)+" "+"abcdefghijklmn  123456789自营电商");
            // setTextSize with a plain float uses sp, while getTextSize returns pixels, e.g. 10 sp
            // on a density-2 screen at normal font scale gives 20 px.
            textView.setTextSize(position+10);
            // This replaces the text set above, adding the measured pixel size.
            textView.setText("sp = "+(position+10)+" px = "+textView.getTextSize()+" "+"abcdefghijklmn  123456789自营电商");
            return convertView;
        }
    }
}
