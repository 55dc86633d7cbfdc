/*
 * Shows the details of one shop order and lets the user refresh it, request a refund, save a
 * screenshot, or view its pickup code. The Order passed in the intent supplies the number and type
 * for the order-result request. One callback handles that response and the refund response,
 * telling them apart by URL; a successful refund triggers a reload. Each parsed ShopOrderResult
 * goes through updateOrderView, which sets buttons, status, fields, delivery mode, `ticketCode`,
 * the QR and bar codes, the refund button and the goods list, in that order. `ticketCode` is
 * shared with the click handlers that open the full-screen codes.
 */
package com.jalladex.custom.ui.activity.shopping;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.http.ApiClient;
import app.http.ApiRequest;
import app.http.HttpResult;

import adapter.OrderGoodsAdapter;

import com.google.zxing.WriterException;
import com.jalladex.custom.R;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.net.entity.OrderGoods;
import com.jalladex.custom.net.entity.ShopOrderResult;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.DialogHelper;

import payment.dialog.JsonUtil;
import payment.dialog.Navigator;
import payment.dialog.ToastUtil;
import payment.dialog.StringUtils;
import payment.dialog.ViewBinder;

import app.graphics.DimenUtils;
import app.graphics.LogUtils;
import app.graphics.SeatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShopOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRe_Paying;
    private TextView mTv_Cancel; // 取消按钮
    private TextView mTv_Refresh; // 刷新
    private TextView mTv_PayingLabel;
    private TextView mTv_Mobile;
    private TextView mTv_JinE;
    private TextView mTv_Pay_Tip;
    private ListView mLv_Food;
    private TextView mTv_OrderStatus;
    private TextView mTv_OrderNumber;
    private TextView mTv_Pick_Code;
    private TextView mTv_Time;
    private TextView mTv_Time2;
    private TextView mTv_yiwemaTip;
    private TextView mTv_Addres;
    private TextView mTv_OldAddres;
    private ImageView mTv_jiantou;
    /**
     * Both bitmaps are regenerated from `ticketCode` on every order update.
     */
    Bitmap mQrCode;
    Bitmap mBarCode;
    /**
     * Read from the "ORDER" extra and needed by every loadOrder call. Its order_status is
     * overwritten from each fetched result.
     */
    private Order order;
    private ShopOrderResult orderResult;
    /**
     * The "FLAG" extra; a value of "2" makes onBackPressed navigate back with code 2 before
     * finishing.
     */
    private String flag;
    private ImageView mIv_Code; // 二维码
    private ImageView mIv_Yiweima_Code; // 条形码
    private TextView mTv_Click;
    private LinearLayout mLi_Bottom;
    private ScrollView mSc;
    private RelativeLayout rl_Tiqian;
    private LinearLayout ll_Code;
    private LinearLayout ll_Address;
    private ImageView iv_Zhankai;
    private TextView mTv_Save;
    private LinearLayout mLi_Xulehao_Top;
    private TextView mTv_Xuliehao_White;
    private LinearLayout mLl_Remind;
    private TextView mTv_Remind2;
    private LinearLayout mLi_Qupiaoma;
    private TextView mTv_PriceLeft;
    private TextView mTv_Tiqian_Value;
    /**
     * Holds "code" until the first order result replaces it in updateOrderView. The code click
     * handlers pass whatever value it holds at that moment.
     */
    String ticketCode = "code";

    @Override
    protected int getLayoutId() {
        return R.layout.shop_order_details;
    }

    @Override
    protected void initViews() {
        mLl_Remind = (LinearLayout) findViewById(R.id.ll_remind);
        mTv_Remind2 = (TextView) findViewById(R.id.tv_remind2);
        mLi_Xulehao_Top = (LinearLayout) findViewById(R.id.ll_xuliehao_top);
        mTv_Xuliehao_White = (TextView) findViewById(R.id.tv_xulehao_white);

        mTv_Click = (TextView) findViewById(R.id.tv_click);
        mTv_OrderStatus = (TextView) findViewById(R.id.tv_order_status);
        mTv_OrderNumber = (TextView) findViewById(R.id.tv_order_num);
        mTv_yiwemaTip = (TextView) findViewById(R.id.tv_remind);
        mTv_Pick_Code = (TextView) findViewById(R.id.tv_order_code);
        mLi_Bottom = (LinearLayout) findViewById(R.id.li_oder);
        mIv_Code = (ImageView) findViewById(R.id.iv_code);
        mIv_Yiweima_Code = (ImageView) findViewById(R.id.iv_yiweima_code);
        mLi_Qupiaoma = (LinearLayout) findViewById(R.id.li_qupiaoma);
        mTv_Addres = (TextView) findViewById(R.id.tv_address);
        mTv_Time = (TextView) findViewById(R.id.tv_time);
        mTv_Time2 = (TextView) findViewById(R.id.tv_order_time);
        mTv_Mobile = (TextView) findViewById(R.id.tv_mobile);
        mLv_Food = (ListView) findViewById(R.id.lv_shop_list);
        mTv_Pay_Tip = (TextView) findViewById(R.id.tv_return_ticket);
        mTv_PriceLeft = (TextView) findViewById(R.id.tv_all_price_left);
        mTv_JinE = (TextView) findViewById(R.id.tv_all_price_value);
        mTv_jiantou = (ImageView) findViewById(R.id.tv_jiantou);
        mSc = (ScrollView) findViewById(R.id.sc);
        mTv_Refresh = (TextView) findViewById(R.id.tv_refresh);
        mTv_Cancel = (TextView) findViewById(R.id.tv_cancel);
        mTv_OldAddres = (TextView) findViewById(R.id.tv_address_old);
        mRe_Paying = (RelativeLayout) findViewById(R.id.re_paying);
        rl_Tiqian = (RelativeLayout) findViewById(R.id.rl_tiqian_qucan);
        ll_Code = (LinearLayout) findViewById(R.id.ll_code);
        ll_Address = (LinearLayout) findViewById(R.id.ll_address);
        iv_Zhankai = (ImageView) findViewById(R.id.iv_zhankai);
        mTv_Save = (TextView) findViewById(R.id.tv_save);
        mTv_PayingLabel = (TextView) findViewById(R.id.tv_tiqian_qucan);
        mTv_Tiqian_Value = (TextView) findViewById(R.id.tv_tiqian_qucan_value);
        mTv_Refresh.setOnClickListener(this);
        mTv_Cancel.setOnClickListener(this);
        mTv_Save.setOnClickListener(this);
        mIv_Yiweima_Code.setOnClickListener(this);
        mIv_Code.setOnClickListener(this);
        rl_Tiqian.setOnClickListener(this);
    }

    @Override
    protected void applyTheme() {
        ThemeColors.styleButton(mTv_Save);
        ThemeColors.styleButton(mTv_Refresh);
        ThemeColors.styleCodeButton(mTv_Cancel);

        ThemeColors.setTextColor(mTv_Remind2, 11);
        ThemeColors.applyBackground(mLl_Remind, ThemeColors.getColor(22));

        ThemeColors.setTextColor(mTv_Addres, 17);
        ThemeColors.setTextColor(mTv_Time, 17);
        ThemeColors.setTextColor(mTv_Time2, 14);
        ThemeColors.setTextColor(mTv_Mobile, 14);
        ThemeColors.setTextColor(mTv_OrderNumber, 14);
        ThemeColors.setTextColor(mTv_OldAddres, 14);

    }

    @Override
    protected void initData() {
        // `order` must be present here, because loadOrder reads its order_num and order_type.
        order = (Order) getIntent().getSerializableExtra("ORDER");
        flag = getIntent().getStringExtra("FLAG");
        showLoading();
        loadOrder(1);
    }

    private void loadOrder(int flag) {
        // Requests the result for the order with the fixed type argument "ticket". The response is
        // routed to `requestCallback`, whose order-result branch fills the view.
        ApiClient.getOrderResult(order.order_num, "ticket", order.order_type, requestCallback);
    }

    private ApiRequest.ResponseListener requestCallback = new ApiRequest.ResponseListener() {
        @Override
        public void onResult(String url, HttpResult result) {
            // Both endpoints report to this one listener, so the URL decides whether the response
            // is an order result or a refund outcome.
            if (url.equals("http://group.example/order/get-my-order-result")) {
                hideLoading();
                if (result.isSuccess()) {
                    try {
                        LogUtils.logError("mOrderResult", "" + result.data);
                        hideErrorPage(null);
                        // Times are reformatted in place before display: delivery_time as a time
                        // and create_time as a date-time.
                        orderResult = JsonUtil.fromJson(result.data, ShopOrderResult.class);
                        orderResult.delivery_time = StringUtils.formatTime(orderResult.delivery_time);
                        orderResult.create_time = StringUtils.formatDateTime(orderResult.create_time);
                        updateOrderView();
                    } catch (Exception e) {
                        hideLoading();
                        e.printStackTrace();
                        showMessage(getString(R.string.network_result_parse_failed));
                    }
                } else {
                    // An expired login replaces the content with an error page; other failures
                    // show the server message when one is present.
                    if (result.errCode == HttpResult.CODE_LOGIN_EXPIRED) {
                        showErrorPage(false, 15);
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        showMessage(result.msg);
                    }
                }
            } else if (url.equals("http://group.example/order/refund")) {
                hideLoading();
                if (result.isSuccess()) {
                    LogUtils.logError("mOrderResult", " " + result.data);
                    // After a successful refund request the order is fetched again, so that status
                    // and buttons reflect the refund state.
                    loadOrder(1);
                } else {
                    if (result.errCode == HttpResult.CODE_LOGIN_EXPIRED) {
                        showErrorPage(false, 15);
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        showMessage(result.msg);
                    }
                }
            }
        }
    };

    @Override
    protected void initToolbar() {
        titleBar.setHomeAsUp(this);
        titleBar.setTitle("订单详情");
        titleBar.setHomeBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }

        });
    }

    @Override
    public void onBackPressed() {
        if (flag.equals("2")) {
            Navigator.navigateBack(this, 2);
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_refresh) {
            showLoading();
            loadOrder(1);
        } else if (id == R.id.tv_cancel) {
            // Uses the server-supplied dialog message when refund settings exist; otherwise it
            // falls back to the built-in prompt.
            if (order != null) {
                String tip = "您是否退货";
                if (orderResult != null && orderResult.refund_settings != null) {
                    tip = orderResult.refund_settings.dialog_message;
                }
                DialogHelper.showConfirmDialog(this, 0, getString(R.string.warm_tip), tip, 0, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onPositive(int tag) {
                        showLoading();
                        // The refund is keyed by the fetched result's order number, and its
                        // response comes back through `requestCallback`.
                        ApiClient.refundOrder(orderResult.order_num, requestCallback);
                    }

                    @Override
                    public void onNegative(int tag) {
                    }

                    @Override
                    public void onNeutral(int tag) {
                    }
                });
            }
        } else if (id == R.id.tv_save) {
            // An empty returned file name is treated as a failed save. On success, a media-scanner
            // broadcast makes the image visible to gallery apps.
            String fname = ViewBinder.saveScreenshot(mSc, getResources().getString(R.string.app_name));
            LogUtils.logError(TAG, " fname = " + fname);
            if (!fname.equals("")) {
                ToastUtil.show(getString(R.string.save_image_succeed));
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(fname));
                intent.setData(uri);
                sendBroadcast(intent);
            }
        } else if (id == R.id.iv_code) {
            // "2" opens the QR image and "1" opens the bar code, matching the image that was
            // tapped.
            Navigator.showFullScreenCode(this, "2", ticketCode);
        } else if (id == R.id.iv_yiweima_code) {
            Navigator.showFullScreenCode(this, "1", ticketCode);
        } else if (id == R.id.rl_tiqian_qucan) {
            // Tapping the pickup row toggles the code section and swaps the arrow icon to match.
            if (ll_Code.getVisibility() == View.VISIBLE) {
                ll_Code.setVisibility(View.GONE);
                iv_Zhankai.setImageResource(R.drawable.daohang_icon_shouqi);
            } else {
                ll_Code.setVisibility(View.VISIBLE);
                iv_Zhankai.setImageResource(R.drawable.daohang_icon_zhankai);
            }
        }
    }

    public void updateOrderView() {
        LogUtils.logError(TAG, " mOrderResult = " + orderResult);

        // ticketCode is assigned before generateCodes runs, so the images encode the current
        // order's code.
        if (orderResult != null) {
            updateButtons();
            updateStatusText();
            ViewBinder.setTextView(mTv_JinE, StringUtils.formatPrice(orderResult.total_amount));
            mTv_OrderNumber.setText("订单编号 ：" + orderResult.order_num);
            mTv_Pick_Code.setText("取餐码序列号：" + orderResult.ticket_code);
            mTv_Time2.setText("下单时间 ：" + orderResult.create_time);
            mTv_Mobile.setText("手机号码 ：" + orderResult.mobile);
            // A delivery flag of "0" is counter pickup. The address line is replaced by
            // mTv_OldAddres, and the time row and address block appear only when delivery_time is
            // non-empty.
            if (orderResult.is_delivery.equals("0")) {
                mTv_Addres.setVisibility(View.GONE);
                mTv_OldAddres.setVisibility(View.VISIBLE);
                ViewBinder.setTextView(mTv_Addres, "配送方式 ：前台自取");
                ViewBinder.setTextView(mTv_OldAddres, "配送方式 ：前台自取");
                mTv_Time.setVisibility(View.GONE);
                if (StringUtils.isNotEmpty(orderResult.delivery_time)) {
                    mTv_Time.setVisibility(View.VISIBLE);
                    mTv_Time.setText("取餐时间 ：" + orderResult.delivery_time);
                    ll_Address.setVisibility(View.VISIBLE);
                } else {
                    ll_Address.setVisibility(View.GONE);
                }
                mTv_yiwemaTip.setText("请凭取货码或二维码至前台取货");
                mTv_PayingLabel.setText("取餐：");
                mTv_Tiqian_Value.setText("请凭二维码或取货码至影院前台");
            } else {
                mTv_Time.setVisibility(View.VISIBLE);
                mTv_Mobile.setVisibility(View.VISIBLE);
                mTv_OldAddres.setVisibility(View.GONE);
                mTv_yiwemaTip.setText("如需提前取餐，请凭取货码或二维码至影院前台取餐");
                mTv_Addres.setText("送餐地点 ：" + orderResult.delivery_location);
                mTv_Time.setText("送餐时间 ：" + orderResult.delivery_time);
                mTv_PayingLabel.setText("提前取餐：");
                mTv_Tiqian_Value.setText("如需提前取餐，请凭二维码或取货码至影院前台");
            }

            // When a code type is given, type "0" shows the two serial parts as one number and
            // other types label them separately. In both cases ticketCode is their concatenation;
            // for example, "AB12" and "34" give "AB1234".
            if (StringUtils.isNotEmpty(orderResult.ticket_code_type)) {
                if (orderResult.ticket_code_type.equals("0")) {
                    mTv_Pick_Code.setText("取货码序列号：" + orderResult.serial_number_1 + orderResult.serial_number_2);
                } else {
                    mTv_Pick_Code.setText("取货码：" + orderResult.serial_number_1 + "　　验证码：" + orderResult.serial_number_2);
                }
                ticketCode = orderResult.serial_number_1 + orderResult.serial_number_2;
            } else {
                // Without a code type, the plain ticket_code is used for both the label and the
                // images.
                mTv_Pick_Code.setText("取货码序列号：" + orderResult.ticket_code);
                ticketCode = orderResult.ticket_code;
            }

            generateCodes();
            updateRefundVisibility();
            if (orderResult.goods_detail != null && orderResult.goods_detail.size() > 0) {
                String code;
                int count = orderResult.goods_detail.size();
                // group the goods by their code so goods sharing a code are listed together
                Map<String, List<OrderGoods>> goodlist = new HashMap<String, List<OrderGoods>>();
                // The first pass creates one empty list per distinct non-empty code; a repeated
                // code just replaces its still-empty list.
                for (int i = 0; i < count; i++) {
                    OrderGoods item = orderResult.goods_detail.get(i);
                    if (StringUtils.isNotEmpty(item.code)) {
                        List<OrderGoods> orderGoods = new ArrayList<OrderGoods>();
                        goodlist.put(item.code, orderGoods);
                    }
                }
                int num = goodlist.size();
                if (num > 0) {
                    // The second pass fills each code's list in original order. Goods with an
                    // empty code are left out of the grouped list whenever any good has a code.
                    for (int i = 0; i < count; i++) {
                        OrderGoods item = orderResult.goods_detail.get(i);
                        code = item.code;
                        if (StringUtils.isNotEmpty(code) && goodlist.containsKey(code)) {
                            List<OrderGoods> orderGoods = goodlist.get(code);
                            orderGoods.add(item);
                        }
                    }
                    List<OrderGoods> groupedGoods = new ArrayList<OrderGoods>();
                    Set<String> goodKey = goodlist.keySet();
                    // Groups come out in HashMap iteration order, not in order of first
                    // appearance. For example, [A(c1), B(c2), C(c1)] may list as A, C, B or as B,
                    // A, C.
                    for (String key : goodKey) {
                        List<OrderGoods> orderGoods = goodlist.get(key);
                        groupedGoods.addAll(orderGoods);
                    }
                    // A single code group shows the serial header. Several groups instead show the
                    // server's separate_message reminder.
                    if (num == 1) {
                        mLl_Remind.setVisibility(View.GONE);
                        mLi_Xulehao_Top.setVisibility(View.VISIBLE);
                    } else {
                        mLl_Remind.setVisibility(View.VISIBLE);
                        mTv_Remind2.setText(orderResult.separate_message);
                        mLi_Xulehao_Top.setVisibility(View.GONE);
                    }
                    mLv_Food.setAdapter(new OrderGoodsAdapter(groupedGoods, true));
                } else {
                    mLl_Remind.setVisibility(View.GONE);
                    mLi_Xulehao_Top.setVisibility(View.VISIBLE);
                    mTv_Xuliehao_White.setVisibility(View.VISIBLE);
                    mLv_Food.setAdapter(new OrderGoodsAdapter(orderResult.goods_detail, false));
                }
                // Called after the adapter is set, so the list height is fitted to the current
                // rows.
                ViewBinder.fitListHeight(mLv_Food);
            } else {
                mLv_Food.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Draws a 130×130 dp QR code and a 320×75 dp bar code from ticketCode. If encoding fails, both
     * images and mTv_Click are hidden, while the pick-code text stays visible.
     */
    private void generateCodes() {
        if (StringUtils.isNotEmpty(ticketCode)) {
            mIv_Code.setVisibility(View.VISIBLE);
            mIv_Yiweima_Code.setVisibility(View.VISIBLE);
            mTv_Pick_Code.setVisibility(View.VISIBLE);
            try {
                mQrCode = ViewBinder.createQrCode(ticketCode, DimenUtils.dpToPx(this, 130.0), DimenUtils.dpToPx(this, 130.0));
                mIv_Code.setImageBitmap(mQrCode);
                mBarCode = ViewBinder.createBarCode(ticketCode, DimenUtils.dpToPx(this, 320.0), DimenUtils.dpToPx(this, 75.0));
                mIv_Yiweima_Code.setImageBitmap(mBarCode);

                mIv_Code.setVisibility(View.VISIBLE);
                mIv_Yiweima_Code.setVisibility(View.VISIBLE);
            } catch (WriterException e) {
                e.printStackTrace();
                mIv_Code.setVisibility(View.GONE);
                mIv_Yiweima_Code.setVisibility(View.GONE);
                mTv_Click.setVisibility(View.GONE);
            }
        } else {
            mIv_Code.setVisibility(View.GONE);
            mIv_Yiweima_Code.setVisibility(View.GONE);
            mTv_Click.setVisibility(View.GONE);
            mTv_Pick_Code.setVisibility(View.GONE);
        }

    }

    private void updateStatusText() {
        if (orderResult != null) {
            // Colours the label up to and including the full-width colon grey and the status value
            // with a theme colour. In "订单状态 ：X", the colon is at index 5, so [0, 6) is grey and
            // the rest is themed.
            String value = "订单状态 ：" + orderResult.delivery_status_desc;
            int index = value.indexOf("：");
            SpannableString ss = new SpannableString(value);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#8b8b8b")), 0, index + 1, Spanned.SPAN_POINT_MARK);
            ss.setSpan(new ForegroundColorSpan(ThemeColors.getColor(12)), index + 1, value.length(), Spanned.SPAN_POINT_MARK);
            mTv_OrderStatus.setText(ss);
            String statusCode = orderResult.delivery_status_code;
            if (StringUtils.isNotEmpty(statusCode)) {
                if (statusCode.equals("1")) {
                } else if (statusCode.equals("2")) {
                } else if (statusCode.equals("3")) {
                } else if (statusCode.equals("4")) {
                } else if (statusCode.equals("5")) {
                } else if (statusCode.equals("6")) {
                }
            }
        }
    }

    private void updateButtons() {
        if (orderResult != null) {
            // The fetched status is copied back into the intent's Order before the buttons are
            // chosen.
            order.order_status = orderResult.order_status;
            int status = SeatUtils.toInt(orderResult.order_status);
            // While processing, only Refresh is shown so the user can poll. Final states hide the
            // loading dialog and offer Save. mTv_Cancel visibility set here is set again
            // afterwards by updateRefundVisibility.
            if (status == Order.STATUS_PROCESSING) {
                mTv_Save.setVisibility(View.GONE);
                mTv_Cancel.setVisibility(View.GONE);
                mTv_Refresh.setVisibility(View.VISIBLE);
            } else if (status == Order.STATUS_SUCCEED) {
                hideLoading();
                mTv_Save.setVisibility(View.VISIBLE);
                mTv_Refresh.setVisibility(View.GONE);
            } else if (status == Order.STATUS_FAILURE || status == Order.STATUS_CANCEL) {
                hideLoading();
                mTv_Save.setVisibility(View.VISIBLE);
                mTv_Refresh.setVisibility(View.GONE);
                mTv_Cancel.setVisibility(View.GONE);
            } else if (status == Order.STATUS_REFUND_SUCESSED) {
                hideLoading();
                mTv_Save.setVisibility(View.VISIBLE);
                mTv_Refresh.setVisibility(View.GONE);
                // A completed refund is broadcast as "REFUNDSUCCESS" so other screens can react.
                sendAction("REFUNDSUCCESS", 0, null);
            } else if (status == Order.STATUS_REFUND_FAILURE) {
                hideLoading();
                mTv_Save.setVisibility(View.VISIBLE);
                mTv_Refresh.setVisibility(View.GONE);
                mTv_Cancel.setVisibility(View.GONE);
            } else if (status == Order.STATUS_REFUND_PROCESSING) {
                mTv_Save.setVisibility(View.GONE);
                //取消
                mTv_Cancel.setVisibility(View.GONE);
                //刷新
                mTv_Refresh.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateRefundVisibility() {
        // The server's message line is shown only when it is non-empty.
        if (StringUtils.isNotEmpty(orderResult.message)) {

            mTv_Pay_Tip.setVisibility(View.VISIBLE);
            mTv_Pay_Tip.setText(orderResult.message);
        } else {
            mTv_Pay_Tip.setVisibility(View.GONE);
        }
        // The refund button appears only when refund_settings exists, its refund value is "1" and
        // order_can_refund is "1". In every other case it is hidden.
        if (orderResult.refund_settings != null && StringUtils.isNotEmpty(orderResult.refund_settings.refund)) {
            if (orderResult.refund_settings.refund.equals("1")) {

                //订单是否能退货
                if (orderResult.refund_settings.order_can_refund.equals("1")) {
                    mTv_Cancel.setVisibility(View.VISIBLE);
                } else {
                    mTv_Cancel.setVisibility(View.GONE);
                }
            } else {
                mTv_Cancel.setVisibility(View.GONE);
            }
        } else {
            mTv_Cancel.setVisibility(View.GONE);
        }
    }
}
