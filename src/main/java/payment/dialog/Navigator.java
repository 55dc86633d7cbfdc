/*
 * Static helpers for moving between pages. Each one either starts an activity with an explicit
 * intent and extras, or shows a toast with a feature name instead of opening a page. The extra
 * keys set here (HOME_INDEX, ORDER, FLAG, TYPE, isModify, STATUS, CITY, CINEMA_ID) must match the
 * keys the target activities read. Several parameters are accepted but not used, so callers can
 * pass anything there.
 */
package payment.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalladex.custom.entity.City;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.ui.activity.HomePageActivity;
import com.jalladex.custom.ui.activity.mine.ExChangeActivity;
import com.jalladex.custom.ui.activity.mine.ExChangeRecordActivity;
import com.jalladex.custom.ui.activity.mine.MyCouponActivity;
import com.jalladex.custom.ui.activity.mine.QaActivity;
import com.jalladex.custom.ui.activity.SelectCinemaActivity;
import com.jalladex.custom.ui.activity.SelectCityActivity;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.ui.activity.order.OrderDetailActivity;
import com.jalladex.custom.ui.activity.order.OrderListActivity;
import com.jalladex.custom.ui.activity.shopping.ShopOrderDetailsActivity;
import com.jalladex.custom.net.entity.MovieData;
import com.jalladex.custom.net.entity.ShowInfo;
import com.jalladex.custom.ui.activity.account.BindNewMobileActivity;
import com.jalladex.custom.ui.activity.logon.LoginActivityNew;
import com.jalladex.custom.ui.activity.logon.RegisterServiceActivity;

import app.cache.CacheDataStore;

/*
 * 页面跳转; 本程序没有的页面按 PersonalCenterActivity 的做法提示功能名
 */
public class Navigator {

    public static void openHome(Activity activity) {
        activity.startActivity(new Intent(activity, HomePageActivity.class));
    }

    /**
     * tab must be a decimal integer string, or parseInt throws NumberFormatException. animate is
     * not used.
     */
    public static void openMainTab(Activity activity, boolean animate, String tab) {
        Intent intent = new Intent(activity, HomePageActivity.class);
        intent.putExtra("HOME_INDEX", Integer.parseInt(tab));
        activity.startActivity(intent);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
     * Started from a Context that is not an Activity, Android needs FLAG_ACTIVITY_NEW_TASK, which
     * is not set here.
     */
    public static void openContact(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * This and the other toast-only methods ignore all their arguments apart from showing the
     * feature name.
     */
    public static void openAbout(Context context) {
        ToastUtil.show("关于我们");
    }

    public static void openAccountPage(Context context) {
        ToastUtil.show("我的账户");
    }

    public static void openFeedback(Context context) {
        ToastUtil.show("意见反馈");
    }

    /**
     * finish and target are ignored; only the toast appears.
     */
    public static void openCardPage(Context context, boolean finish, Object target) {
        ToastUtil.show("我的会员卡");
    }

    public static void openCardBind(Activity activity, boolean finish, boolean fromPay) {
        ToastUtil.show("绑定会员卡");
    }

    public static void openRecharge(Activity activity, MemberCard card, String from) {
        ToastUtil.show("会员卡充值");
    }

    public static void openLauncher(Activity activity, boolean fromLogin, boolean finish) {
        ToastUtil.show("开通会员卡");
    }

    /**
     * None of the arguments are used; only the toast appears.
     */
    public static void startCinemaDetail(Activity activity, int type, CinemaData cinema, String movieId, String from) {
        ToastUtil.show("影院详情");
    }

    public static void showFullScreenCode(Context context, String type, String code) {
        ToastUtil.show("全屏查看取餐码");
    }

    public static void openCouponPage(Activity activity) {
        activity.startActivity(new Intent(activity, MyCouponActivity.class));
    }

    public static void openQa(Activity activity) {
        activity.startActivity(new Intent(activity, QaActivity.class));
    }

    public static void openScorePage(Activity activity) {
        activity.startActivity(new Intent(activity, ExChangeActivity.class));
    }

    public static void toScoreRecord(Activity activity) {
        activity.startActivity(new Intent(activity, ExChangeRecordActivity.class));
    }

    public static void openOrderList(Activity activity) {
        activity.startActivity(new Intent(activity, OrderListActivity.class));
    }

    // 影票订单
    public static void openOrderDetail(Activity activity, Order order, String flag) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        // putExtra compiles only because Order is Serializable or Parcelable; the receiver reads
        // it back under "ORDER".
        intent.putExtra("ORDER", order);
        activity.startActivity(intent);
    }

    // 卖品订单; flag 2: 从支付进入, 返回时回到订单列表
    public static void openOrderDetail(Activity activity, Order order, int flag) {
        Intent intent = new Intent(activity, ShopOrderDetailsActivity.class);
        intent.putExtra("ORDER", order);
        // The int flag is sent as a string, so 2 arrives as "2".
        intent.putExtra("FLAG", String.valueOf(flag));
        activity.startActivity(intent);
    }

    /**
     * flag is ignored; this always opens a new order list.
     */
    public static void navigateBack(Activity activity, int flag) {
        openOrderList(activity);
    }

    /** 登录页; type 是登录后要去的页面 (LoginActivityNew.loginType) */
    public static void openLoginWithTarget(Context context, boolean finish, String type) {
        // A null type, as openLoginPrompt passes, is still put under "TYPE".
        Intent intent = new Intent(context, LoginActivityNew.class);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
        // Finishing is skipped for contexts that are not an Activity, even when finish is true.
        if (finish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void openLoginPrompt(Context context, boolean finish) {
        openLoginWithTarget(context, finish, null);
    }

    public static void openUserAgreement(Activity activity) {
        activity.startActivity(new Intent(activity, RegisterServiceActivity.class));
    }

    public static void openAccountSecurity(Context context, boolean isModify) {
        Intent intent = new Intent(context, BindNewMobileActivity.class);
        intent.putExtra("isModify", isModify);
        context.startActivity(intent);
    }

    /** 回到等待打开的页面: page 为 null 时用 CacheDataStore.nextPage */
    public static void openPage(Activity activity, boolean finish, Class<?> page) {
        // An explicit page takes priority over the cached nextPage.
        if (page == null) {
            page = CacheDataStore.nextPage;
        }
        // If both are null nothing starts, but finish is still honoured, so the caller may just
        // close.
        if (page != null) {
            activity.startActivity(new Intent(activity, page));
        }
        if (finish) {
            activity.finish();
        }
    }

    public static void openSeatPage(Activity activity, CinemaData cinema, ShowInfo schedule, MovieData movie) {
        ToastUtil.show("选座购票");
    }

    // 选择影院 (STATUS 见 SelectCinemaActivity), cinemaId 为已选中的影院
    public static void startSelectCinema(Activity activity, City city, int type, String cinemaId) {
        // STATUS carries the mode from type; CINEMA_ID marks the cinema already chosen.
        Intent intent = new Intent(activity, SelectCinemaActivity.class);
        intent.putExtra("STATUS", type);
        intent.putExtra("CITY", city);
        intent.putExtra("CINEMA_ID", cinemaId);
        activity.startActivity(intent);
    }

    // 选择城市, 结果以 requestCode 2 返回 (SelectCinemaActivity.onActivityResult)
    public static void startSelectCity(Activity activity, int type, City city) {
        Intent intent = new Intent(activity, SelectCityActivity.class);
        intent.putExtra("STATUS", type);
        intent.putExtra("CITY", city);
        // Uses request code 2, which the caller's onActivityResult must check to receive the
        // chosen city.
        activity.startActivityForResult(intent, 2);
    }
}
