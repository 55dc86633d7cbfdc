/*
 * Shows a cinema's shop goods in a pull-to-refresh grid whose header carries the category types
 * and the cinema name. Pages come from ApiClient.getShopGoods, and one shared callback uses the
 * `page` field to decide between resetting the list (page 1) and appending to it (later pages).
 * Broadcast events only set `needRefresh`, and onResume performs the actual reload of page 1.
 * initData relies on `refreshGridView` from initViews, and onResume relies on `titleBar` and
 * `cinema` from initData.
 */
package com.jalladex.custom.ui.activity.shopping;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import app.http.ApiClient;
import app.http.ApiRequest;
import app.http.HttpResult;

import adapter.FoodListAdapter;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.R;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.FoodBean;
import com.jalladex.custom.entity.TypeBean;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.widget.HeaderGridView;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshBase;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshGridView;
import com.jalladex.custom.ui.widget.navigation.NavigationBar;

import payment.dialog.JsonUtil;
import payment.dialog.ToastUtil;

import app.graphics.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends BaseActivity {
    private PullToRefreshGridView refreshGridView;
    private FoodListAdapter adapter;
    private ShopListViewHolder viewHolder;
    /**
     * Accumulates goods across pages. The callback clears or extends this same list in place and
     * then notifies the adapter that was built on it, rather than assigning a new list.
     */
    private List<FoodBean> foods;
    /**
     * Set by onEvent and cleared by onResume after it starts a reload, so several events before
     * the next resume cause only one request.
     */
    private boolean needRefresh;
    /**
     * One-based number of the page last requested, shared by the pull listeners, loadFoods and the
     * callback.
     */
    private int page = 1;

    private CinemaData cinema;
    NavigationBar titleBar;
    /**
     * Handles every getShopGoods response, whether it came from the first load, a pull-down or a
     * pull-up.
     */
    private ApiRequest.ResponseListener requestCallback = new ApiRequest.ResponseListener() {
        @Override
        public void onResult(String url, HttpResult result) {
            hideLoading();
            if (result.isSuccess()) {
                refreshGridView.onRefreshComplete();
                LogUtils.logError(TAG, " data = " + result.data);
                // The response nests the page's goods under data.list.good, while the category
                // types sit directly under data.type.
                String list = JsonUtil.getString(result.data, "list");
                String goodlist = JsonUtil.getString(list, "good");
                String count = JsonUtil.getString(list, "count");

                String typelist = JsonUtil.getString(result.data, "type");


                List<FoodBean> pageFoods = JsonUtil.fromJson(goodlist,
                        new TypeToken<List<FoodBean>>() {
                        }.getType());

                if (foods == null) {
                    foods = new ArrayList<FoodBean>();
                }

                // A first page restores both pull directions, which may have been narrowed after
                // an empty later page. It also drops the old goods and refreshes the header types.
                if (page == 1) {
                    refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                    foods.clear();
                    List<TypeBean> types = JsonUtil.fromJson(typelist,
                            new TypeToken<List<TypeBean>>() {
                            }.getType());

                    viewHolder.setTypes(types);
                }
                foods.addAll(pageFoods);

                if (foods.size() > 0) {
                    viewHolder.emptyView.setVisibility(View.GONE);
                } else {
                    viewHolder.emptyView.setVisibility(View.VISIBLE);
                }

                // An empty later page means the end was reached. Pull-up is then disabled until a
                // pull-down reloads page 1 and sets the mode back to BOTH.
                if (page > 1) {
                    if (pageFoods.size() == 0) {
                        ToastUtil.show("没有更多数据");
                        refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                LogUtils.logError(TAG, " size  = " + foods.size() + " temp size = " + pageFoods.size());

                // The adapter is created on the first successful response and reused afterwards,
                // because it already shows the `foods` list.
                if (adapter == null) {
                    adapter = new FoodListAdapter(ShopListActivity.this, foods);
                    refreshGridView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                refreshGridView.onRefreshComplete();
                // Rolls back the increment made by onPullUpToRefresh so the same page is retried.
                // For example, a pull-up from page 2 requests page 3; if that fails, `page`
                // returns to 2 and the next pull-up asks for 3 again.
                if (page > 1) {
                    page--;
                }
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.shop_list;
    }

    @Override
    protected void initViews() {
        refreshGridView = (PullToRefreshGridView) findViewById(R.id.lv_shop_list);
        refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                // Pull-down always restarts from page 1, so the callback clears the list.
                page = 1;
                loadFoods(1, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                // The page is advanced before the request, and the failure branch of the callback
                // undoes it.
                page += 1;
                loadFoods(0, page);
            }
        });
    }

    @Override
    protected void initData() {
        cinema = AppContext.getInstance().cache.cinema;
        viewHolder = new ShopListViewHolder(this);
        refreshGridView.getRefreshableView().addHeaderView(viewHolder.headerView);
        titleBar = new NavigationBar(this, findViewById(R.id.rl_shop_title));
        titleBar.setHomeAsUp(this);
        // The initial load passes -1 so that the blocking loading indicator is shown.
        loadFoods(-1, 1);
        updateCinemaName();
    }

    private void updateCinemaName() {
        viewHolder.cinemaText.setText(cinema.name);
    }

    /**
     * A `flag` of -1 shows the loading dialog; pull gestures pass 1 or 0 and rely on the grid's
     * own refresh indicator. `page` is overwritten with `pageNum`, so the callback interprets the
     * response against the page actually requested.
     */
    private void loadFoods(int flag, int pageNum) {
        if (flag == -1) {
            showLoading();
        }
        page = pageNum;
        ApiClient.getShopGoods(cinema.id, pageNum, requestCallback);

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (needRefresh) {
            loadFoods(-1, 1);
            needRefresh = false;
        }

        // The title is set on each resume, so it reflects a `cinema` replaced by a CHANGE_CINEMA
        // event.
        titleBar.setTitle("商城", cinema.id);
    }

    @Override
    protected void initToolbar() {
        // The base toolbar is hidden because this screen uses its own NavigationBar on
        // rl_shop_title.
        super.titleBar.hide();
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        filter.addAction("CHANGE_CINEMA");
        filter.addAction("MEMBER_CARD_DEFAULT");
        filter.addAction("MEMBER_CARD_DELETE");
        filter.addAction("USER_LOG_IN");
        filter.addAction("USER_LOG_OUT");
    }

    @Override
    public void onEvent(String action, int code, Bundle extras) {
        LogUtils.logError(TAG, "onReceive->action:" + action + " bundle = " + extras);
        // A cinema change updates the header name immediately but defers the goods reload to
        // onResume through `needRefresh`.
        if (action.equals("CHANGE_CINEMA")) {
            cinema = AppContext.getInstance().cache.cinema;
            updateCinemaName();
            needRefresh = true;
        } else if (action.equals("MEMBER_CARD_DELETE") || action.equals("MEMBER_CARD_DEFAULT")
                || action.equals("USER_LOG_IN") || action.equals("USER_LOG_OUT")) {
            needRefresh = true;
        } else if (action.equals("RETURN_SEAT_ACTIVITY") || action.equals("PAY_TIME_OUT_ACTIVITY")) {
            finish();
        }
    }


}
