/*
 * Shows the user's finished orders in a pull-to-refresh list with a delayed local search, and
 * shares each fetched page with the hosting OrderListActivity. Pull gestures call requestOrders.
 * orderListListener marks the first order with show_type "1" and order_status "3" as
 * highlightOrder, removes it from the page, and stores the highlight and the rest of the page on
 * the activity. On page 1, loadFinishedOrders then reads the list back from the activity through
 * getFinishedOrders and builds a fresh adapter. Edits in the search field restart a 500 ms timer;
 * searchRunnable then filters finishedOrders and swaps in a new adapter. The host must be an
 * OrderListActivity, because every path casts getActivity() to it.
 */
package login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adapter.OrderAdapter;

import app.http.ApiClient;
import app.http.ApiRequest;
import app.http.HttpResult;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.R;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.net.entity.OrderGoods;
import com.jalladex.custom.ui.BaseListFragment;
import com.jalladex.custom.ui.DialogHelper;
import com.jalladex.custom.ui.activity.order.OrderListActivity;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshBase;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshBase.Mode;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshBase.OnRefreshListener2;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshListView;
import com.jalladex.custom.ui.widget.navigation.NavBarLayout;

import payment.dialog.JsonUtil;
import payment.dialog.KeyboardUtil;
import payment.dialog.Navigator;
import payment.dialog.StringUtils;
import payment.dialog.ToastUtil;

import app.graphics.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderFinishedFragment extends BaseListFragment implements View.OnClickListener {

    private PullToRefreshListView orderList;
    private OrderAdapter adapter;

    private View contentPage;

    private View searchLayout;

    private View errorPage;

    private ViewGroup contentContainer;

    private EditText searchInput;
    /**
     * The list currently bound to the adapter, as returned by the activity. searchRunnable filters
     * this list and restores it when the key is empty.
     */
    private List<Order> finishedOrders;

    /**
     * Cleared only when page 1 arrives, so once an order is picked it stays the highlight while
     * later pages load.
     */
    public Order highlightOrder;

    private final Handler handler = new Handler();

    private TextView titleView;

    /**
     * The most recently parsed page from the server, replaced on every successful response.
     */
    private List<Order> allOrders;

    /**
     * One-based page index. Pull-up increments it, pull-down or an external refresh resets it to
     * 1, and a failed request above page 1 rolls it back.
     */
    private int pageNumber = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_finished;
    }

    @Override
    protected void initViews() {
        contentContainer = (ViewGroup)rootView;
        contentPage = rootView.findViewById(R.id.order_finished_content_page);
        searchLayout = this.rootView.findViewById(R.id.order_finished_search_layout);
        searchInput = (EditText) this.rootView.findViewById(R.id.order_finished_search_input);
        orderList = (PullToRefreshListView) this.rootView.findViewById(R.id.order_finished_list);
        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // The adapter index is taken as the row position minus one, so tapping row 1 opens
                // adapter item 0. Orders with show_type "2" use the int overload of
                // openOrderDetail, and all others use the String overload.
                Order order = adapter.getOrder(position-1);
                  if("2".equals(order.show_type)){
                      Navigator.openOrderDetail(getActivity(), order, 1);
                  }else{
                      Navigator.openOrderDetail(getActivity(), adapter.getOrder(position - 1), "1");
                  }
            }
        });

        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnEditorActionListener(editorActionListener);

        // Returning false hides the keyboard without consuming the touch, so the list still
        // scrolls and handles clicks.
        orderList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtil.hideKeyboard(v);
                return false;
            }
        });

        orderList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber = 1;
                requestOrders(pageNumber);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber++;
                requestOrders(pageNumber);
            }
        });
        // BOTH turns on pull-down refresh and pull-up paging. A later empty page narrows this to
        // PULL_FROM_START.
        orderList.setMode(Mode.BOTH);
    }

    private void requestOrders(int pageNumber){
        // The page number goes to the server as a decimal string after two fixed "0" arguments.
        ApiClient.getOrderList("0", "0", pageNumber+"", orderListListener);
    }

    private ApiRequest.ResponseListener orderListListener = new ApiRequest.ResponseListener() {
        @Override
        public void onResult(String url, HttpResult result) {
            // The response can arrive after the fragment is detached; touching views or casting a
            // null activity at that point would fail.
            if (getActivity() == null) {
                return;
            }
            hideLoading();
            orderList.onRefreshComplete();
            // Undoes the increment from a failed pull-up so the next pull-up asks for the same
            // page again; page 1 is never decremented.
            if (!result.isSuccess() && pageNumber > 1) {
                pageNumber--;
            }
            if (result.isSuccess()) {
                String order_data = JsonUtil.getString(result.data, "order_data");
                //对数据进行分类
                LogUtils.logError("order_data", result.data + "");
                // A missing or unparsable "order_data" gives null, which is replaced with an empty
                // list so the loop and remove below can run.
                allOrders = JsonUtil.fromJson(order_data, new TypeToken<List<Order>>() {
                }.getType());
                if (allOrders == null) {
                    allOrders = new ArrayList<Order>();
                }
                // Only the first page resets the highlight, so the first qualifying order across
                // all pages wins.
                if (pageNumber == 1) {
                    highlightOrder = null;
                }
                for (Order order : allOrders) {
                    // The list rows read order_money and order_fee, so the server's total fields
                    // are copied into them.
                    order.order_money = order.total_money;
                    order.order_fee = order.total_fee;
                    if (highlightOrder == null && "1".equals(order.show_type) && "3".equals(order.order_status)) {
                        highlightOrder = order;
                    }
                }

                //通知外部，改变数据
                ((OrderListActivity) getActivity()).highlightOrder = highlightOrder;
                ((OrderListActivity) getActivity()).tabs.refresh();

                // Removing the highlighted order keeps it out of the finished list, so it is shown
                // only through the activity's highlight.
                allOrders.remove(highlightOrder);
                ((OrderListActivity) getActivity()).finishedOrders = allOrders;
                // Page 1 re-enables both pull directions and rebuilds the adapter from the
                // activity's list. A later non-empty page replaces the adapter data. A later empty
                // page shows a toast and disables pull-up.
                if (pageNumber == 1) {
                    orderList.setMode(Mode.BOTH);
                    loadFinishedOrders();
                }else if(pageNumber>1){
                    if (allOrders != null && allOrders.size() > 0) {
                        if (adapter != null) {
                            adapter.setData(allOrders);
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        ToastUtil.show("没有更多数据");
                        orderList.setMode(Mode.PULL_FROM_START);
                    }
                }
            } else if (result.errCode == HttpResult.CODE_LOGIN_EXPIRED && !TextUtils.isEmpty(AppContext.getInstance().session.getToken())) {
                // token过期
                DialogHelper.showDialog(getActivity(), 0,
                        getString(R.string.warm_tip),
                        getString(R.string.login_expire_tip),
                        getString(R.string.common_ok), 0,
                        new DialogHelper.DialogClickListener() {

                            @Override
                            public void onPositive(int type) {
                                Navigator.openMainTab(getActivity(), false, "4");
                                AppContext.getInstance().getEventManager().sendEvent(
                                        "USER_LOG_OUT", 0, null);
                                AppContext.getInstance().logout();
                                getActivity().finish();
                            }

                            @Override
                            public void onNegative(int type) {

                            }

                            @Override
                            public void onNeutral(int type) {

                            }
                        }).setCancelable(false);
            }
        }
    };

    @Override
    protected void initNavBar(NavBarLayout navBar) {
    }

    @Override
    protected void initColors() {
        searchInput.setTextColor(ThemeColors.getTextColor());
    }

    @Override
    protected void initData() {
        // The first display uses whatever list the activity already holds, without a network
        // request.
        loadFinishedOrders();
    }

    public void loadFinishedOrders() {
        try {
            // Any exception here, such as a failed cast, is caught and printed, and the views stay
            // as they were.
            finishedOrders = ((OrderListActivity)getActivity()).getFinishedOrders();

            // A null or empty list shows the error page with the "no finished orders" text.
            // Otherwise the content page is shown with a new adapter.
            if (finishedOrders != null && !finishedOrders.isEmpty()) {
                if (errorPage != null) {
                    errorPage.setVisibility(View.GONE);
                }
                contentPage.setVisibility(View.VISIBLE);
                adapter = new OrderAdapter(getActivity(), finishedOrders);
                orderList.setAdapter(adapter);
            }else{
                showErrorPage(getActivity().getString(R.string.has_no_finished_order));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_finished_search_input :
                KeyboardUtil.hideKeyboard(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefreshRequested() {
        // Resets the page to 1 and requests it in one step.
        requestOrders(pageNumber = 1);
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every keystroke restarts the timer, so the search runs only after typing pauses.
            scheduleSearch();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard's search key hides the keyboard and schedules a search. Returning false
            // leaves default editor handling in place.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtil.hideKeyboard(v);
                scheduleSearch();
            }
            return false;
        }
    };

    private void scheduleSearch() {
        // Removing the pending runnable before posting means only the last call in a burst runs.
        // For example, typing "a" then "b" within 500 ms runs a single search for "ab".
        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, 500);
    }

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing is loaded yet, so there is nothing to filter or restore.
            if (finishedOrders == null || finishedOrders.isEmpty()) {
                return;
            }

            String key = searchInput.getText().toString().trim();

            // An empty or all-space key restores the full finished list.
            if (TextUtils.isEmpty(key)) {
                adapter = new OrderAdapter(getActivity(), finishedOrders);
                orderList.setAdapter(adapter);
                return;
            }

            List<Order> filteredOrders = new ArrayList<Order>();
            for (Order order : finishedOrders) {
                // Movie orders (show_type "1") match when movie_name contains the key as a
                // case-sensitive substring. Other orders match when any goods name contains it;
                // the break ensures each order is added at most once.
                if (StringUtils.isNotEmpty(order.show_type) && order.show_type.equals("1")) {
                    if (StringUtils.isNotEmpty(order.movie_name)
                            && order.movie_name.indexOf(key) >= 0) {
                        filteredOrders.add(order);
                    }
                } else if (order.goods_detail != null) {
                    for (int i=0; i < order.goods_detail.size(); i++) {
                        OrderGoods goods = order.goods_detail.get(i);
                        if (StringUtils.isNotEmpty(goods.name) && goods.name.indexOf(key) >= 0) {
                            filteredOrders.add(order);
                            break;
                        }
                    }
                }
            }

            adapter = new OrderAdapter(getActivity(), filteredOrders);
            orderList.setAdapter(adapter);
        }
    };

    @Override
    public void showErrorPage(String text) {
        // The error view is inflated once and added to the root container at full size; later
        // calls reuse it.
        if (errorPage == null) {
            errorPage = LayoutInflater.from(getActivity()).inflate(
                    R.layout.layout_error_page, null,false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            contentContainer.addView(errorPage, params);
        }

        contentPage.setVisibility(View.GONE);

        TextView warningText = (TextView) errorPage.findViewById(R.id.error_page_warning);
        warningText.setTextColor(Color.parseColor("#8b8b8b"));
        // An empty text hides the warning label instead of showing blank text.
        if (TextUtils.isEmpty(text)) {
            warningText.setVisibility(View.GONE);
        } else {
            warningText.setText(text);
        }

        // A tap on the page, the label or the image asks the activity to reload.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrderListActivity) getActivity()).reload(null);
            }
        };
        errorPage.setOnClickListener(listener);
        warningText.setOnClickListener(listener);

        ImageView errorImage = (ImageView) errorPage.findViewById(R.id.error_page_image);
        errorImage.setImageResource(R.drawable.dingdan);
        errorImage.setOnClickListener(listener);

        errorPage.setVisibility(View.VISIBLE);
    }
}
