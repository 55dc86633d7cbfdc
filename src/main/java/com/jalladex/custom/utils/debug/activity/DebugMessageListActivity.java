/*
 * Keeps a static, newest-first list of at most 100 URL and response-text entries, and shows a
 * snapshot of it as a simple list.
 */
package com.jalladex.custom.utils.debug.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * 调试用: 最近的网络请求与返回
 */
public class DebugMessageListActivity extends ListActivity {

    private static final int MAX = 100;
    private static final List<String> messages = new ArrayList<String>();

    public static synchronized void addMessage(String url, String text) {
        // The newest entry goes first, so when the size reaches 101 the entry removed at index 100
        // is the oldest.
        messages.add(0, url + "\n" + text);
        if (messages.size() > MAX) {
            messages.remove(MAX);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (DebugMessageListActivity.class) {
            // Copies under the same class lock that addMessage holds, so the adapter never sees
            // later additions; reopening the screen shows them.
            setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>(messages)));
        }
    }
}
