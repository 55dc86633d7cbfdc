/*
 * Robolectric tests for the coupon, question-and-answer and points-exchange screens, each run
 * against a CinemaServer started in setUp and stopped in tearDown. Tests seed the server for the
 * shared MOBILE account, open a screen, poll until its asynchronous load has filled the views,
 * then read adapters, tab labels, dialogs and toasts. The coupon test also rebuilds the screen to
 * check that its pages restore.
 */
package com.jalladex.custom.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.TestSupport;
import com.jalladex.custom.entity.MyActivityCoupon;
import com.jalladex.custom.entity.QaInfo;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.CinemaServer;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    /**
     * Account that the coupon and exchange tests log in and seed on the server.
     */
    private static final String MOBILE = "13800138007";
    private CinemaServer server;

    @Before
    public void setUp() throws Exception {
        server = CinemaServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Assumes the id names a TextView; other view types fail the cast.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void couponsLandOnTheirPagesWithCounts() throws Exception {
        TestSupport.logIn(server, MOBILE);
        // Four coupons: A and B have no status or end date set, C has status "3", and D ended in
        // 2001. The tabs must count 2, 1 and 1 of them.
        server.addCoupon(MOBILE, "{\"coupon_name\":\"A\"}");
        server.addCoupon(MOBILE, "{\"coupon_name\":\"B\"}");
        server.addCoupon(MOBILE, "{\"coupon_name\":\"C\",\"status\":\"3\"}");
        server.addCoupon(MOBILE, "{\"coupon_name\":\"D\",\"validate_date_end\":\"2001-01-01 00:00:00\"}");
        ActivityController<MyCouponActivity> controller = Robolectric.buildActivity(MyCouponActivity.class).setup();
        final FragmentActivity a = controller.get();
        // Counts are added to the tab labels only after the load, so the test waits for the last
        // tab to show a bracket.
        TestSupport.idleUntil(() -> text(a, R.id.btn3).contains("("));
        assertEquals("未使用(2)", text(a, R.id.btn1));
        assertEquals("已使用(1)", text(a, R.id.btn2));
        assertEquals("已过期(1)", text(a, R.id.btn3));
        // Expected names per page, joined by commas; B is listed before A on the first page even
        // though A was added first.
        String[] expected = {"B,A", "C", "D"};
        for (int page = 0; page < 3; page++) {
            // Reaches each page's list through the pager adapter's fragment for that position and
            // reads its adapter.
            ListAdapter rows = ((ListView) ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.vp_coupon)).getAdapter()).getItem(page).getView().findViewById(R.id.lv_coupon)).getAdapter();
            StringBuilder names = new StringBuilder();
            // A comma goes before every name but the first, so two rows give "B,A" and one row
            // gives just its name.
            for (int i = 0; i < rows.getCount(); i++) names.append(i > 0 ? "," : "").append(((MyActivityCoupon) rows.getItem(i)).coupon_name);
            assertEquals(expected[page], names.toString());
        }
        // turned: the pages come back without a crash
        controller.recreate();
        // recreate swaps in a new activity, so the check calls controller.get() each time instead
        // of using the old reference.
        TestSupport.idleUntil(() -> text(controller.get(), R.id.btn1).contains("("));
        assertEquals("未使用(2)", text(controller.get(), R.id.btn1));
    }

    @Test
    public void qaShowsTheEntriesOrNoData() throws Exception {
        // With the server's default entries the list fills asynchronously and should hold three,
        // the first being the refund question.
        final Activity a = Robolectric.setupActivity(QaActivity.class);
        final ListView list = (ListView) a.findViewById(R.id.lv_qa);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("如何退票？", ((QaInfo) list.getAdapter().getItem(0)).question);

        // An empty array from the server must show the error page with its no-data text instead of
        // a list.
        server.setQa("[]");
        final Activity empty = Robolectric.setupActivity(QaActivity.class);
        // The error view is only added after the empty answer arrives, so the wait is for it to
        // exist.
        TestSupport.idleUntil(() -> empty.findViewById(R.id.error_page_warning) != null);
        assertEquals("暂无数据", text(empty, R.id.error_page_warning));
    }

    @Test
    public void confirmedExchangeGoesThrough() throws Exception {
        TestSupport.logIn(server, MOBILE);
        // The server balance is set to 2500 before the screen opens.
        server.setPoints(MOBILE, 2500);
        Activity a = Robolectric.setupActivity(ExChangeActivity.class);
        ListView list = (ListView) ((PullToRefreshListView) a.findViewById(R.id.lv_exchange)).getRefreshableView();
        TestSupport.idleUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);   // the backend's items
        // The row for the second item is built straight from the wrapped adapter, without
        // scrolling or layout.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(1, null, list);
        row.findViewById(R.id.tv_exchange).performClick();
        shadowOf(a.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您目前拥有88积分，需花费2000积分，是否确认兑换", shadowOf(dialog).getMessage().toString());
        // Confirming sends the exchange; 2500 points less the 2000 cost leaves 500 on the server.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("兑换成功，系统正在发放电子券，请稍后查看", ShadowToast.getTextOfLatestToast());
        assertEquals(500, server.user(MOBILE).get("points").getAsInt());

        a.findViewById(R.id.tv_score_record).performClick();
        // The record link starts ExChangeRecordActivity, which is built from that intent.
        Activity record = Robolectric.buildActivity(ExChangeRecordActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView records = (ListView) ((PullToRefreshListView) record.findViewById(R.id.lv_record)).getRefreshableView();
        assertEquals(10, ((HeaderViewListAdapter) records.getAdapter()).getWrappedAdapter().getCount());   // the screen's placeholder rows
    }
}
