/*
 * Robolectric tests for the order list, the order detail rows, the snack order details and the
 * snack shop list. setUp starts a CinemaServer and logs MOBILE in before every test, and tests add
 * orders to that account. SNACKS is a snack order with two goods; some tests make variants by
 * using replace to put an extra field at the start of its JSON object. openSnackOrder opens
 * ShopOrderDetailsActivity from an Order holding only its number and type, then waits until the
 * loaded number is shown. List checks subtract two adapter rows and click position 1 because the
 * pull-to-refresh list adds a row above the orders.
 */
package com.jalladex.custom.ui.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.TestSupport;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.FoodBean;
import com.jalladex.custom.entity.NameValueInfo;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.ui.activity.shopping.ShopListActivity;
import com.jalladex.custom.ui.activity.shopping.ShopOrderDetailsActivity;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshGridView;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adapter.OrderDetailsAdapter;
import backend.CinemaServer;

@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    private static final String MOBILE = "13800000008";
    /**
     * Goods: one at 20.00 and two at 8.00, both with code A1; show_type and order_type are both
     * "2".
     */
    private static final String SNACKS = "{\"show_type\":\"2\",\"order_type\":\"2\",\"delivery_status_desc\":\"待取餐\",\"goods_detail\":["
            + "{\"name\":\"爆米花\",\"num\":\"1\",\"price\":\"20.00\",\"code\":\"A1\"},{\"name\":\"可乐\",\"num\":\"2\",\"price\":\"8.00\",\"code\":\"A1\"}]}";
    private CinemaServer server;

    @Before
    public void setUp() throws Exception {
        server = CinemaServer.start();
        TestSupport.logIn(server, MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void finishedOrdersComeFromTheBackendAndTheSearchFiltersThem() throws Exception {
        // Four orders: a plain one, a named movie, one with status "3" and the snack order; the
        // list shows three and keeps the status-3 one apart.
        server.addOrder(MOBILE, "{}");
        server.addOrder(MOBILE, "{\"movie_name\":\"深海\"}");
        server.addOrder(MOBILE, "{\"order_status\":\"3\"}");   // processing: the highlighted order, not in the list
        server.addOrder(MOBILE, SNACKS);
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.order_finished_list)).getRefreshableView();
        // The adapter is set only once the orders arrive, so the wait is on that.
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount() - 2);   // less the loading header and footer
        assertEquals("3", activity.highlightOrder.order_status);

        ((EditText) activity.findViewById(R.id.order_finished_search_input)).setText("爆米花");
        // Moves the looper clock 500 ms ahead so any filtering the text change posted gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Only the snack order has a matching goods name, so one order remains.
        assertEquals(1, list.getAdapter().getCount() - 2);
        // Position 1 is the first order, after the header row.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        // A show_type of "2" opens the shop order details, with the order passed as a serializable
        // extra.
        assertEquals("2", ((Order) next.getSerializableExtra("ORDER")).show_type);
    }

    @Test
    public void ordersAfterTheProcessingOneKeepTheirMoneyAndItsHintGoesOnceItIsPaid() throws Exception {
        server.addOrder(MOBILE, "{}");
        server.addOrder(MOBILE, "{\"total_money\":\"90.00\"}");
        server.addOrder(MOBILE, "{\"order_status\":\"3\"}");   // newest, so first in the answer
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.order_finished_list)).getRefreshableView();
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount() - 2);
        // With the status-3 order kept out of the list, the first listed is the 90.00 one; its
        // total_money arrives as order_money "90.00".
        list.performItemClick(null, 1, 0);
        Order opened = (Order) shadowOf(activity).getNextStartedActivity().getSerializableExtra("ORDER");
        assertEquals("90.00", opened.order_money);

        // Index 2 is the third order added, the status-3 one; setting it to "1" and reloading puts
        // it in the list and clears the highlight.
        server.user(MOBILE).getAsJsonArray("orders").get(2).getAsJsonObject().addProperty("order_status", "1");
        activity.reload(null);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() - 2 == 3);
        assertNull(activity.highlightOrder);
    }

    @Test
    public void moreOrdersArePagedAfterAFailureAndAfterRefreshingFromTheTop() throws Exception {
        // Eleven orders fill one page of 10 with one left for the next page.
        for (int i = 0; i < 11; i++) server.addOrder(MOBILE, "{}");
        ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class).setup();
        PullToRefreshListView orders = controller.get().findViewById(R.id.order_finished_list);
        final ListView list = orders.getRefreshableView();
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount() - 2);
        // a failed page ends its spinner and is the page asked for by the next pull
        server.failNext("group.example/order/movie-ticket-orders");
        // pull(…, false) asks for the next page; its return says whether the list accepted the
        // pull.
        assertTrue(TestSupport.pull(orders, false));
        TestSupport.settle();
        // This pull being accepted proves the failed page ended its spinner; it then brings the
        // eleventh order.
        assertTrue(TestSupport.pull(orders, false));
        TestSupport.idleUntil(() -> list.getAdapter().getCount() - 2 == 11);
        assertEquals(11, list.getAdapter().getCount() - 2);

        // A third page has nothing, which shows a toast, and then the list refuses more pulls.
        assertTrue(TestSupport.pull(orders, false));
        TestSupport.idleUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TestSupport.pull(orders, false));
        // Refreshing from the top reloads the first 10 and lets load-more pull again.
        assertTrue(TestSupport.pull(orders, true));
        TestSupport.idleUntil(() -> list.getAdapter().getCount() - 2 == 10);
        assertTrue(TestSupport.pull(orders, false));
        // the screen closes before this page arrives
        controller.pause().stop().destroy();
        // Letting the late page arrive after destroy must not throw.
        TestSupport.settle();
    }

    @Test
    public void orderDetailRowsKeepTheirGroupHeadersWhenDrawnOutOfOrderInReusedViews() {
        List<NameValueInfo> items = new ArrayList<>();
        // Three rows: two with description "1" and one with "4", each with type "2.00".
        for (String type : new String[]{"1", "1", "4"}) {
            NameValueInfo info = new NameValueInfo();
            info.description = type;
            info.type = "2.00";
            items.add(info);
        }
        OrderDetailsAdapter adapter = new OrderDetailsAdapter(items);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Row 1 is drawn into the view used for row 2, so the adapter must reset every part it
        // changes.
        View ticket = adapter.getView(1, adapter.getView(2, null, parent), parent);   // scrolled back up onto the fee row's view
        // Row 1 is the second row in group "1", so its header stays hidden while its details show,
        // with an empty price.
        assertEquals(View.GONE, ticket.findViewById(R.id.ll_dialot_top).getVisibility());
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.rl_details).getVisibility());
        assertEquals("", ((TextView) ticket.findViewById(R.id.tv_price)).getText().toString());
        // Row 0 starts group "1", so its header shows.
        assertEquals(View.VISIBLE, adapter.getView(0, null, parent).findViewById(R.id.ll_dialot_top).getVisibility());
    }

    @Test
    public void snackOrderShowsItsCodesAndGoodsAndRefunds() throws Exception {
        // addOrder returns the new order's number, which openSnackOrder uses to load it.
        ShopOrderDetailsActivity activity = openSnackOrder(server.addOrder(MOBILE, SNACKS));
        assertTrue(((TextView) activity.findViewById(R.id.tv_order_status)).getText().toString().endsWith("待取餐"));
        // Both code images must hold rendered bitmaps.
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_code)).getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_yiweima_code)).getDrawable()).getBitmap());
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_shop_list)).getAdapter().getCount());

        View refund = activity.findViewById(R.id.tv_cancel);
        assertEquals(View.VISIBLE, refund.getVisibility());
        // The refund click opens a confirm dialog; its positive button sends the refund.
        refund.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The refund button hides once the server accepts, and the server's order then has status
        // "7".
        TestSupport.idleUntil(() -> refund.getVisibility() == View.GONE);
        assertEquals("7", server.user(MOBILE).getAsJsonArray("orders").get(0).getAsJsonObject().get("order_status").getAsString());
    }

    @Test
    public void snackOrderWithoutRefundSettingsStillListsItsGoods() throws Exception {
        // With refund_settings null, the goods still list and the refund button stays hidden.
        ShopOrderDetailsActivity activity = openSnackOrder(server.addOrder(MOBILE, SNACKS.replace("{\"show_type\"", "{\"refund_settings\":null,\"show_type\"")));
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_shop_list)).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_cancel).getVisibility());
    }

    @Test
    public void refundTheBackendRefusesIsToldToTheUser() throws Exception {
        // An order with status "2" is refused by the server, and its message must reach the user
        // as a toast.
        ShopOrderDetailsActivity activity = openSnackOrder(server.addOrder(MOBILE, SNACKS.replace("{\"show_type\"", "{\"order_status\":\"2\",\"show_type\"")));
        activity.findViewById(R.id.tv_cancel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> "该订单不支持退票".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该订单不支持退票", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopListsTheSelectedCinemasGoods() throws Exception {
        // The selected cinema is put in the cache before the screen opens, and the shop reads it
        // to load that cinema's goods.
        AppContext.getInstance().cache.cinema = cinema("1001", "光影国际影城(人民广场店)");
        ActivityController<ShopListActivity> controller = Robolectric.buildActivity(ShopListActivity.class).setup();
        GridView grid = ((PullToRefreshGridView) controller.get().findViewById(R.id.lv_shop_list)).getRefreshableView();
        TestSupport.idleUntil(() -> grid.getAdapter() != null);
        assertEquals("[双人爆米花套餐, 可乐(中杯)]", foodNames(grid));
        assertEquals(View.GONE, controller.get().findViewById(R.id.shop_header_empty).getVisibility());
        assertEquals("光影国际影城(人民广场店)", ((TextView) controller.get().findViewById(R.id.shop_header_cinema)).getText().toString());

        AppContext.getInstance().cache.cinema = cinema("1002", "星河影城(徐家汇店)");
        // CHANGE_CINEMA followed by pause and resume makes the shop load the newly selected
        // cinema's goods.
        controller.get().sendAction("CHANGE_CINEMA", 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        TestSupport.idleUntil(() -> foodNames(grid).equals("[单人套餐]"));
        assertEquals("[单人套餐]", foodNames(grid));

        // a failed load-more ends its spinner, so the list takes the next pull
        PullToRefreshGridView refresh = controller.get().findViewById(R.id.lv_shop_list);
        // The next goods request fails; the second pull being accepted shows the failed load-more
        // ended its spinner.
        server.failNext("group.example/goods/list");
        assertTrue(TestSupport.pull(refresh, false));
        TestSupport.settle();
        assertTrue(TestSupport.pull(refresh, false));
    }

    private static CinemaData cinema(String id, String name) {
        CinemaData cinema = new CinemaData();
        cinema.id = id;
        cinema.name = name;
        return cinema;
    }

    /**
     * Null grid items are skipped, so only goods rows are named, in adapter order.
     */
    private static String foodNames(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i) != null) names.add(((FoodBean) grid.getAdapter().getItem(i)).name);
        }
        return names.toString();
    }

    private ShopOrderDetailsActivity openSnackOrder(String orderNum) throws InterruptedException {
        Order order = new Order();
        order.order_num = orderNum;
        order.order_type = "2";
        // The order and FLAG "1" go in as extras, as the screen reads them on start.
        Intent intent = new Intent().putExtra("ORDER", order).putExtra("FLAG", "1");
        ShopOrderDetailsActivity activity = Robolectric.buildActivity(ShopOrderDetailsActivity.class, intent).setup().get();
        // The number is shown only after the details load, so waiting for it means the views are
        // filled.
        TestSupport.idleUntil(() -> ((TextView) activity.findViewById(R.id.tv_order_num)).getText().toString().contains(orderNum));
        return activity;
    }
}
