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
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(TextSizeActivity.this).inflate(R.layout.activity_text_size_item,viewGroup,false);
            TextView textView = (TextView)view.findViewById(R.id.tv_text);
            textView.setText("sp = "+(i+10)+" "+"abcdefghijklmn  123456789自营电商");
            textView.setTextSize(i+10);
            textView.setText("sp = "+(i+10)+" px = "+textView.getTextSize()+" "+"abcdefghijklmn  123456789自营电商");
            return view;
        }
    }
}
