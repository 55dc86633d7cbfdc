package com.jalladex.custom.ui.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.TestSupport;
import com.jalladex.custom.entity.Calculate;
import com.jalladex.custom.entity.Coupon;
import com.jalladex.custom.entity.maipinInfo;
import com.jalladex.custom.ui.activity.MoreActivity;
import com.jalladex.custom.ui.widget.ConfirmDialog;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import backend.CinemaServer;
import login.OrderPayCouponFragment;

@RunWith(RobolectricTestRunner.class)
public class OrderCouponTest {
    private static final String MOBILE = "13800000018";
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
    public void choosingACouponRecomputesTheTotalAndMixingTypesIsRefused() throws Exception {
        // Type 1 replaces a seat's price with replace_price. Type 2 takes constant_price off the
        // total.
        server.addCoupon(MOBILE, "{\"coupon_name\":\"兑换券\",\"coupon_type\":\"1\",\"replace_price\":\"10\"}");
        server.addCoupon(MOBILE, "{\"coupon_name\":\"直减券\",\"coupon_type\":\"2\",\"constant_price\":\"5\"}");
        OrderCouponPayActivity activity = openCoupons("0", new ArrayList<Coupon>());
        OrderPayCouponFragment fragment = activity.onlineCouponFragment;
        TestSupport.idleUntil(() -> fragment.adapter != null && fragment.adapter.getCount() == 2);
        assertEquals(2, fragment.adapter.getCount());
        // The fragment's own confirm button is hidden, and the one in the screen's bar is used
        // instead.
        assertFalse(fragment.getView().findViewById(R.id.order_payment_card_confirm).isShown());

        tapCoupon(fragment, "直减券");
        TextView total = barOf(activity).findViewById(R.id.tv_all_price);
        // 133.00 minus the 5 off gives 128.
        TestSupport.idleUntil(() -> total.getText().toString().equals("¥128"));
        assertEquals("¥128", total.getText().toString());
        assertEquals("5.00", fragment.calculate.coupon_total_subsidy);

        // Picking a type-1 coupon while a type-2 one is selected is refused with a dialog, and the
        // selection stays as it was.
        tapCoupon(fragment, "兑换券");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof ConfirmDialog);
        assertEquals("不允许叠加使用，请手动取消原有选择", ((TextView) tip.findViewById(R.id.confirm_dialog_message)).getText().toString());
        assertEquals(1, fragment.adapter.selectedCoupons.size());
        assertEquals("直减券", fragment.adapter.selectedCoupons.get(0).coupon_name);
    }

    @Test
    public void offlineCouponTickedIsPricedByTheServerAndCancelUnticksIt() throws Exception {
        ArrayList<Coupon> offline = new ArrayList<>();
        // Offline coupons are identified only by quanNum, which is "Q" plus the server's coupon
        // id.
        for (String json : new String[]{"{\"coupon_type\":\"1\",\"replace_price\":\"10\"}", "{\"constant_price\":\"5\"}"}) {
            Coupon coupon = new Coupon();
            coupon.quanNum = "Q" + server.addCoupon(MOBILE, json);
            offline.add(coupon);
        }
        OrderCouponPayActivity activity = openCoupons("1", offline);
        ListView list = activity.offlineCouponFragment.getView().findViewById(R.id.offline_coupon_list);
        // Ticks the first offline coupon, and the server prices the order.
        list.performItemClick(null, 0, 0);
        TextView total = barOf(activity).findViewById(R.id.tv_all_price);
        // the voucher makes one 45.00 seat cost 10.00
        TestSupport.idleUntil(() -> total.getText().toString().equals("¥98"));
        assertEquals("¥98", total.getText().toString());
        barOf(activity).findViewById(R.id.order_payment_card_confirm).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        ArrayList<Coupon> chosen = (ArrayList<Coupon>) result.getSerializableExtra("selectedcouponoffline");
        assertTrue(chosen.get(0).isSelected);
        // One seat at 45.00 now costing 10.00 gives a subsidy of 35.00.
        assertEquals("35.00", ((Calculate) result.getSerializableExtra("calculate")).coupon_total_subsidy);

        // reopened with that choice, the second coupon ticked too, then cancelled: only the new tick is undone
        OrderCouponPayActivity again = openCoupons("1", chosen);
        ((ListView) again.offlineCouponFragment.getView().findViewById(R.id.offline_coupon_list)).performItemClick(null, 1, 1);
        TextView againTotal = barOf(again).findViewById(R.id.tv_all_price);
        // The second coupon takes 5 more off, so 98 minus 5 gives 93.
        TestSupport.idleUntil(() -> againTotal.getText().toString().equals("¥93"));
        assertEquals("¥93", againTotal.getText().toString());
        // Tapping the outer layout cancels. The result keeps the choice passed in and drops the
        // tick made on this screen.
        again.findViewById(R.id.rl_parent).performClick();
        ArrayList<Coupon> handedBack = (ArrayList<Coupon>) shadowOf(again).getResultIntent().getSerializableExtra("selectedcouponoffline");
        assertTrue(handedBack.get(0).isSelected);
        assertFalse(handedBack.get(1).isSelected);
    }

    @Test
    public void twoVouchersStayTickedAcrossARefresh() throws Exception {
        server.addCoupon(MOBILE, "{\"coupon_name\":\"兑换券A\",\"coupon_type\":\"1\",\"replace_price\":\"10\"}");
        server.addCoupon(MOBILE, "{\"coupon_name\":\"兑换券B\",\"coupon_type\":\"1\",\"replace_price\":\"10\"}");
        OrderCouponPayActivity activity = openCoupons("0", new ArrayList<Coupon>());
        OrderPayCouponFragment fragment = activity.onlineCouponFragment;
        TestSupport.idleUntil(() -> fragment.adapter != null && fragment.adapter.getCount() == 2);
        TextView total = barOf(activity).findViewById(R.id.tv_all_price);
        tapCoupon(fragment, "兑换券A");
        TestSupport.idleUntil(() -> total.getText().toString().equals("¥98"));
        tapCoupon(fragment, "兑换券B");
        // Each voucher makes a 45.00 seat cost 10.00, so 133 minus 2 × 35 gives 63.
        TestSupport.idleUntil(() -> total.getText().toString().equals("¥63"));
        assertEquals("¥63", total.getText().toString());

        // A pull-down refresh reloads the list, and both ticks must survive it.
        assertTrue(TestSupport.pull(fragment.getView().findViewById(R.id.ptrlv_activity), true));
        TestSupport.settle();
        for (int i = 0; i < 2; i++) {
            assertTrue(((CheckBox) fragment.adapter.getView(i, null, null).findViewById(R.id.couple_use)).isChecked());
        }
    }

    @Test
    public void aFailedPageOfCouponsIsAskedForAgainAndALateAnswerAfterClosingIsDropped() throws Exception {
        // Eleven coupons fill one 10-row page and leave one for the next page.
        for (int i = 0; i < 11; i++) server.addCoupon(MOBILE, "{}");
        ActivityController<OrderCouponPayActivity> screen = couponScreen("0", new ArrayList<Coupon>());
        OrderPayCouponFragment fragment = screen.get().onlineCouponFragment;
        TestSupport.idleUntil(() -> fragment.adapter != null && fragment.adapter.getCount() == 10);
        PullToRefreshListView list = fragment.getView().findViewById(R.id.ptrlv_activity);
        // Only the next request to this path fails, so the second pull for page two gets the
        // answer.
        server.failNext("group.cinema.example/coupon/get-list-when-pay");
        assertTrue(TestSupport.pull(list, false));
        TestSupport.settle();
        assertTrue(TestSupport.pull(list, false));
        TestSupport.idleUntil(() -> fragment.adapter.getCount() == 11);
        assertEquals(11, fragment.adapter.getCount());

        // A refresh is started and the screen is destroyed before it answers. Settling then
        // delivers the late answer, which must be dropped without a crash.
        assertTrue(TestSupport.pull(list, true));
        screen.pause().stop().destroy();
        TestSupport.settle();
    }

    private static OrderCouponPayActivity openCoupons(String couponType, ArrayList<Coupon> offline) {
        return couponScreen(couponType, offline).get();
    }

    /** Opens the coupon screen for show 50001: two seats at 45 + service 2 each, one 39.00 combo: 133.00 before coupons. */
    private static ActivityController<OrderCouponPayActivity> couponScreen(String couponType, ArrayList<Coupon> offline) {
        // The ticket price 90.00 is 2 × 45 and the service fee 4.00 is 2 × 2. With the 39.00 combo
        // the total is 133.00.
        Calculate price = new Calculate();
        price.total_price = "133.00";
        price.ticket_price_and_coupon_subsidy = "90.00";
        price.goods_price = "39.00";
        price.handle_fee = "0.00";
        price.total_service_fee = "4.00";
        Intent intent = new Intent().putExtra("SHOW_ID", "50001").putExtra("seatIds", "11,12").putExtra("goodInfos", "101:1")
                .putExtra("additional_goods_info", "").putExtra("CARD_ID", "").putExtra("COUPON_TYPE", couponType).putExtra("CARD_TYPE_ID", "")
                .putExtra("nonmemberprice", price).putExtra("calculate", price)
                .putExtra("selectedcoupon", new ArrayList<String>()).putExtra("selectedcouponoffline", offline);
        return Robolectric.buildActivity(OrderCouponPayActivity.class, intent).setup();
    }

    /** The screen's own price bar with its confirm button (the fragment's layout repeats their ids). */
    private static View barOf(OrderCouponPayActivity activity) {
        // This relies on layout order: the second child of rl_parent's parent, then its fourth
        // child. Reordering that layout breaks the lookup.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.rl_parent).getParent()).getChildAt(1);
        return sheet.getChildAt(3);
    }

    @Test
    public void addingASnackChangesTheTotal() {
        // These static fields are read by the snack screen, so they are set first. 90 + 4 + 0
        // gives the 94 passed as ORDERPRICE.
        OrderConfirmActivity.moviePrice = 90;
        OrderConfirmActivity.totalServiceFee = 4;
        OrderConfirmActivity.maipinPrice = 0;
        OrderConfirmActivity.moreMaipinCount = 0;
        maipinInfo cola = new maipinInfo();
        cola.goods_name = "可乐(中杯)";
        cola.goods_price = "12.00";
        cola.nonmember_price = "12.00";
        cola.member_price = "10.00";
        cola.setGoods_inventory("200");
        ArrayList<maipinInfo> goods = new ArrayList<>();
        goods.add(cola);
        Intent intent = new Intent().putExtra("PAGENUM", "1").putExtra("CINEMAID", "1001").putExtra("GOODSNAME", "卖品")
                .putExtra("MoreList", goods).putExtra("ORDERPRICE", "94");
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        assertEquals("¥94", activity.totalText.getText().toString());

        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.morelv)).getRefreshableView();
        View row = list.getAdapter().getView(1, null, list);   // 0 is the loading header
        row.findViewById(R.id.more_goods_add).performClick();
        row.findViewById(R.id.more_goods_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two taps at the non-member price of 12.00 give 94 + 2 × 12 = 118.
        assertEquals("¥118", activity.totalText.getText().toString());
        assertEquals(2, OrderConfirmActivity.moreMaipinCount);

        activity.findViewById(R.id.moreconfrm).performClick();
        // Confirming copies the count into the shared list.
        assertEquals(2, OrderConfirmActivity.maipinList.get(0).getMaipinShu());
    }

    private static void tapCoupon(OrderPayCouponFragment fragment, String name) throws InterruptedException {
        for (int i = 0; i < fragment.adapter.getCount(); i++) {
            View row = fragment.adapter.getView(i, null, null);
            // This matches by name prefix and clicks every match, so a name that begins another
            // name taps both.
            if (((TextView) row.findViewById(R.id.coupon_info_number)).getText().toString().startsWith(name)) {
                row.findViewById(R.id.ll_coupon_parent).performClick();
            }
        }
        TestSupport.settle();
    }
}
