/*
 * Drives the member-card bottom sheet on the order confirm screen. The user picks a bound card,
 * sees its price breakdown, and then applies the card or drops it. showDialog(true) slides the
 * sheet in and, when the slide ends, setCardList lays the cards out as a stack. Tapping a card
 * runs animateCards, which leaves only that card showing. saveDefaultCard then calls checkBalance,
 * which sends ApiClient.checkCardStatus; mHttpListenerGetDiscount stores the result in calculate
 * and order and picks a button state through updateMemberCardInfo and setCardStatus. cardStatus,
 * selectedCard, calculate and cardList are shared by every step, and the confirm button's action
 * in onClick depends on the cardStatus set last.
 */
package payment.dialog;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.Calculate;
import com.jalladex.custom.entity.Coupon;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.ui.DialogHelper;
import com.jalladex.custom.ui.activity.order.OrderConfirmActivity;
import com.jalladex.custom.ui.widget.ConfirmDialog;

import adapter.MemberCardAdapter;
import analytics.Analytics;
import app.graphics.DimenUtils;
import app.graphics.LogUtils;
import app.graphics.SeatUtils;
import app.http.ApiClient;
import app.http.ApiRequest;
import app.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves the fixed controls and tells them apart by view id. Card frames built in
 * addVipCardViews get their own anonymous listeners instead.
 */
public class PayBottomDialog implements View.OnClickListener {

    private OrderConfirmActivity activity;

    private ImageView remindIcon, addCardImage;

    private RelativeLayout cardAndCouponLayout;

    private TextView allPriceText, ticketXiaochiText, ticketOriginPriceText;

    private RelativeLayout dialogRoot;

    /**
     * Replaced by setCardList. addVipCardViews then reorders it in place, so a list index always
     * equals the id of the frame drawn for that card.
     */
    private List<MemberCard> cardList = new ArrayList<MemberCard>();

    /**
     * Holds -1 until setCardStatus first runs. The confirm branch of onClick acts on values 1 to 6
     * and just hides the sheet for any other value.
     */
    public int cardStatus = -1;

    /**
     * Starts as an empty card and is replaced when a card frame is tapped. checkBalance,
     * useSelectedCard and checkBalanceStatus all read this object.
     */
    public MemberCard selectedCard = new MemberCard();

    /**
     * animateCards gives every child its own end listener, so the end code runs once per card.
     * This flag makes sure saveDefaultCard, and with it the network check, runs only once per tap.
     */
    private boolean defaultShown = false;

    /**
     * Flipped by each card tap and by tapping the single-card view. hideDialog resets it to true
     * unless the coupon layout is visible.
     */
    public boolean cardsCollapsed = true;// 卡收起时为true;

    /**
     * Recomputed in addVipCardViews as card_height * cardScale. It is used as the stack offset
     * when only one card is shown.
     */
    private int cardSpacing = 180;

    /**
     * The largest vertical step between stacked cards, as a fraction of card height. For example,
     * a 500 px card gives a step of at most 168 px.
     */
    private float cardScale = 0.337F;

    /**
     * Duration in milliseconds of each card's translate animation in animateCards.
     */
    private int animDuration = 200;

    private LinearLayout couponLayout, pwdLayout;

    private ListView couponListView;

    public RelativeLayout cardParentLayout;

    public List<Coupon> couponList;

    /**
     * The last price result parsed by mHttpListenerGetDiscount, or null before the first success.
     * setBottomPrice, useSelectedCard and checkBalanceStatus use it without checking for null.
     */
    Calculate calculate;

    public Order order;

    private LinearLayout cardLayout;

    public MemberCard defaultCard;

    private FrameLayout defaultLayout;

    private LinearLayout priceLayout;

    private TextView rechargeButton, confirmButton, selectCardCouponText;

    private ImageView noCardAddImage;

    /**
     * 400 dp in pixels, computed in initViews. addVipCardViews uses it to spread the cards over
     * the sheet.
     */
    private int dialogHeight;

    /**
     * Adapter for the single enlarged card shown in defaultLayout. It is rebuilt each time the
     * stack animation ends.
     */
    public MemberCardAdapter defaultCardView = null;

    private View hasBindLayout;

    private LinearLayout rechargeLayout;

    private ImageView dialogBgImage;

    private EditText couponInput;

    private TextView couponAddBtn;

    private boolean needRefresh = true;

    private TextView ticketPriceText;

    boolean showing = true;

    private String logTag = "PayBottomDialog";

    private LinearLayout rechargeDialogLayout;

    Handler handler;

    /**
     * Keeps the host activity and the root layout, then creates the Order object that the discount
     * listener fills. The root must already contain every view id that initViews looks up.
     */
    public PayBottomDialog(OrderConfirmActivity activity, RelativeLayout parent, Handler handler) {
        this.dialogRoot = parent;
        this.activity = activity;
        this.handler = handler;
        order = new Order();
        initViews();
    }

    /**
     * Every lookup except the background image goes through cardAndCouponLayout, so those ids must
     * sit inside that sub-layout or the casts and later calls fail.
     */
    private void initViews() {

        dialogHeight = DimenUtils.dpToPx(activity, 400);
        dialogBgImage = (ImageView) dialogRoot.findViewById(R.id.iv_dialog_bg);
        cardAndCouponLayout = (RelativeLayout) dialogRoot.findViewById(R.id.rl_pay_card_and_quan);
        noCardAddImage = (ImageView) cardAndCouponLayout.findViewById(R.id.nocard_add);
        cardScrollView = (ScrollView) cardAndCouponLayout.findViewById(R.id.sv_card);
        addCardImage = (ImageView) cardAndCouponLayout.findViewById(R.id.iv_maddcard);
        remindIcon = (ImageView) cardAndCouponLayout.findViewById(R.id.iv_dialog_remind);
        rechargeDialogLayout = (LinearLayout) cardAndCouponLayout.findViewById(R.id.rl_pay_recharge_dialog);// 充值

        priceLayout = (LinearLayout) cardAndCouponLayout.findViewById(R.id.ll_dialog_price);
        ticketPriceText = (TextView) cardAndCouponLayout.findViewById(R.id.tv_ticket_price);
        ticketOriginPriceText = (TextView) cardAndCouponLayout.findViewById(R.id.tv_ticket_yuanjia);
        ticketXiaochiText = (TextView) cardAndCouponLayout.findViewById(R.id.tv_ticket_xiaochi);
        allPriceText = (TextView) cardAndCouponLayout.findViewById(R.id.tv_all_price);
        rechargeButton = (TextView) cardAndCouponLayout.findViewById(R.id.order_payment_card_recharge);
        selectCardCouponText = (TextView) cardAndCouponLayout.findViewById(R.id.tv_select_card_coupon);
        confirmButton = (TextView) cardAndCouponLayout.findViewById(R.id.order_payment_card_confirm);
        hasBindLayout = cardAndCouponLayout.findViewById(R.id.order_payment_card_has_bind_layout);
        cardLayout = (LinearLayout) cardAndCouponLayout.findViewById(R.id.ll_card);
        cardParentLayout = (RelativeLayout) cardAndCouponLayout.findViewById(R.id.ll_card_parent);
        pwdLayout = (LinearLayout) cardAndCouponLayout.findViewById(R.id.layout_pwd);
        defaultLayout = (FrameLayout) cardAndCouponLayout.findViewById(R.id.ll_default);
        rechargeLayout = (LinearLayout) cardAndCouponLayout.findViewById(R.id.ll_pay_recharge);

        couponLayout = (LinearLayout) cardAndCouponLayout.findViewById(R.id.ll_coupon);
        couponListView = (ListView) cardAndCouponLayout.findViewById(R.id.lv_coupon);
        couponInput = (EditText) cardAndCouponLayout.findViewById(R.id.order_payment_coupon_input);
        couponAddBtn = (TextView) cardAndCouponLayout.findViewById(R.id.order_payment_coupon_add_btn);

        // Registers this class for the fixed controls. The click handling for individual cards is
        // added per frame later.
        defaultLayout.setOnClickListener(this);
        dialogBgImage.setOnClickListener(this);
        noCardAddImage.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        addCardImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        couponAddBtn.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        initTextColors();
    }

    /**
     * Applies the theme to buttons and price texts. The numeric arguments go to ThemeColors
     * unchanged and take their meaning from it.
     */
    private void initTextColors() {
        ThemeColors.applyStyle(confirmButton, 12, false, 6);
        ThemeColors.applyLinkStyle(rechargeButton);
        ThemeColors.applyTextStyle(couponAddBtn);
        couponInput.setTextColor(ThemeColors.getTextColor());
        ThemeColors.applyViewStyle(couponInput);

        ThemeColors.setTextColor(ticketPriceText, 14);
        ThemeColors.setTextColor(ticketOriginPriceText, 14);
        ThemeColors.setTextColor(ticketXiaochiText, 14);
        ThemeColors.setTextColor(allPriceText, 11);
        ThemeColors.setTextColor(confirmButton, 13);
        ThemeColors.setTextColor(rechargeButton, 12);

    }

    /**
     * Always makes the root visible and plays the slide-in animation. With shouldEnter true it
     * also clears the old card frames and hides the single-card and add-card views, and the card
     * list is rebuilt only when the slide finishes.
     */
    public void showDialog(boolean shouldEnter) {// shouldEnter=true 属于进入dialog
        // shouldEnter=false 离开dialog
        dialogRoot.setVisibility(View.VISIBLE);
        Animation dialogAnimation = AnimationUtils.loadAnimation(activity, R.anim.share_dialog_in_anim);

        if (shouldEnter) {
            selectCardCouponText.setText("选择会员卡");
            cardParentLayout.removeAllViews();
            cardScrollView.setVisibility(View.VISIBLE);
            couponLayout.setVisibility(View.GONE);

            addCardImage.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.GONE);

            dialogAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Re-runs the layout with the list already held, which an earlier
                    // addVipCardViews may have reordered. Setting status 4 afterwards makes the
                    // confirm button offer "give up" until a card is checked.
                    setCardList(cardList);
                    setCardStatus(4);
                }
            });

        }

        cardAndCouponLayout.startAnimation(dialogAnimation);

    }

    /**
     * Hides the root, the price block and the recharge button only when the slide-out ends, so
     * they stay on screen while the sheet moves.
     */
    public void hideDialog() {
        Log.e("hide", "hide111111111111");
        if (couponLayout.getVisibility() != View.VISIBLE) {
            cardsCollapsed = true;
        }
        Animation dialogAnimation = AnimationUtils.loadAnimation(activity, R.anim.share_dialog_out_anim);
        cardAndCouponLayout.startAnimation(dialogAnimation);
        dialogAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dialogRoot.setVisibility(View.GONE);
                priceLayout.setVisibility(View.GONE);
                rechargeButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Receives the checkCardStatus result started by checkBalance. On success it reads an optional
     * warning and the "price" JSON into calculate, copies the totals into order, and refreshes the
     * button state and the price lines. On failure it branches on errCode.
     */
    private ApiRequest.OnHttpResultListener mHttpListenerGetDiscount = new ApiRequest.OnHttpResultListener() {
        @Override
        public void onHttpResult(String tag, HttpResult result) {
            // Clears the loading indicator that checkBalance showed before sending the request, on
            // success and on failure alike.
            activity.dismissLoading();
            LogUtils.logError("onHttpResult", "mHttpListenerGetDiscount  result = " + result);
            if (result.isSuccess()) {
                // A non-empty warning is shown, but the price update below still runs.
                String warning = JsonUtil.getString(result.object, "warning");
                String price = JsonUtil.getString(result.object, "price");
                if (StringUtils.isNotEmpty(warning)) {
                    showErrorMessage(warning);
                }

                // Replaces calculate, which every later step in this class reads.
                calculate = JsonUtil.fromJson(price, Calculate.class);

                // total_price is written to three order fields and handle_fee to two. The ticket
                // price including the coupon subsidy is written to both ticket fields.
                order.total_price = calculate.total_price;
                order.total_money = calculate.total_price;
                order.order_money = calculate.total_price;
                order.order_fee = calculate.handle_fee;
                order.total_fee = calculate.handle_fee;

                order.goods_price = calculate.goods_price;
                order.ticket_price = calculate.ticket_price_and_coupon_subsidy;
                order.discount_ticket_price = calculate.ticket_price_and_coupon_subsidy;

                // The status is set before the price text so that the button label and the
                // visibility of the price block match the new calculate.
                updateMemberCardInfo();
                setBottomPrice(calculate.total_price, calculate.ticket_price_and_coupon_subsidy, calculate.goods_price,
                        calculate.handle_fee, true);
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                if (calculate != null && StringUtils.isNotEmpty(calculate.member_promo_warning)) {
                    showErrorMessage(calculate.member_promo_warning);

                }
                // A card whose card_status is not "1" is forced to status 6 after
                // updateMemberCardInfo has run. This replaces a 3 or 5, so the button shows the
                // card's status description instead.
                if (selectedCard != null && !selectedCard.card_status.equals("1")) {
                    setCardStatus(6);
                }
            } else {
                if (result != null) {
                    // 320 opens the activity's pay-timeout dialog, 700 shows the server message,
                    // and login expiry is handled below. Every other code falls to the last
                    // branch.
                    if (result.errCode == 320) {
                        activity.showPayTimeoutDialog(result.msg, 2);
                    } else if (result.errCode == 700) {
                        showErrorMessage(result.msg);
                    } else if (result.errCode == HttpResult.CODE_LOGIN_EXPIRED) {//code是205，说明登录过期
                        // The expiry prompt appears only while the session still holds a non-empty
                        // token.
                        if (!TextUtils.isEmpty(AppContext.getInstance().session.getToken())) {
                            showLoginExpired();
                        }
                    } else {
                        // The pay result view opens only when the server sent a message. The
                        // card-status downgrade below runs either way.
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            activity.showPayResult(3, tag, result, null);
                        }
                        if (selectedCard != null && !selectedCard.card_status.equals("1")) {
                            setCardStatus(6);
                        }
                    }
                }
            }
        }
    };
    private ScrollView cardScrollView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the dimmed background closes the sheet without changing any card choice.
        if (id == R.id.iv_dialog_bg) {
            hideDialog();
        } else if (id == R.id.nocard_add) {
            Navigator.openCardBind(activity, false, true);
            Analytics.onEvent(activity, Analytics.EVENT_ADD_CARD);
        } else if (id == R.id.iv_maddcard) {

            Navigator.openCardBind(activity, false, true);
            Analytics.onEvent(activity, Analytics.EVENT_ADD_CARD);
        } else if (id == R.id.ll_default) {
            LogUtils.logError("onClick", "ll_default-------------------------------------");
            verifySelectedCard();
        } else if (R.id.order_payment_card_confirm == id) {
            LogUtils.logError("onClick", "cardStatus == " + cardStatus);
            // Statuses 1 and 2 only close the sheet. The card is not applied.
            if (cardStatus == 1) {
                Log.e("111111111111", "11111111111");
                hideDialog();
            } else if (cardStatus == 2) {
                Log.e("222222222222222", "222222222222");
                hideDialog();
            } else if (cardStatus == 3) {
                // Status 3 is a card-only payment. checkBalanceStatus signals a short balance only
                // through the button text, so this check depends on the label being exactly
                // "余额不足".
                String confirmTxt = confirmButton.getText().toString();
                // 余额不足时不做处理
                if (StringUtils.isNotEmpty(confirmTxt)) {
                    if (confirmTxt.equals("余额不足")) {
                        return;
                    }
                }
                // If coupons are already chosen, a confirm dialog first says the discount has
                // changed, and the card is applied only when its confirm button is tapped.
                // Otherwise the card is applied at once.
                if (activity.selectedCouponCodes != null && activity.selectedCouponCodes.size() > 0) {
                    final ConfirmDialog dialog = new ConfirmDialog(activity);
                    dialog.show();
                    dialog.setMessage("优惠方式已发生改变，请重新选择优惠券").confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            useSelectedCard();
                        }
                    });

                } else {
                    useSelectedCard();
                }

            } else if (cardStatus == 4) {// 用户点击 放弃使用，取消使用卡
                if (cardList == null || cardList.size() == 0) {
                    hideDialog();
                    Log.e("hide====", "444444444");
                    return;
                }
                if (!StringUtils.isNotEmpty(activity.cardId)) {
                    hideDialog();
                    return;
                }
                if (activity.selectedCouponCodes != null && activity.selectedCouponCodes.size() > 0) {
                    final ConfirmDialog dialog = new ConfirmDialog(activity);
                    dialog.show();
                    dialog.setMessage("优惠方式已发生改变，请重新选择优惠券").confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            activity.applyMemberCard(null);
                            activity.applyCalculateWithCard(activity.nonMemberCalculate, 0, selectedCard,
                                    activity.nonMemberCalculate.promo_id, activity.nonMemberCalculate.subsidy_type);
                            needRefresh = false;
                            hideDialog();
                        }
                    });

                    return;
                }

                final ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.show();
                dialog.setMessage("您是否放弃使用会员卡").confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        activity.applyMemberCard(null);

                        activity.applyCalculateWithCard(activity.nonMemberCalculate, 0, selectedCard,
                                activity.nonMemberCalculate.promo_id, activity.nonMemberCalculate.subsidy_type);
                        needRefresh = false;
                        hideDialog();
                    }
                });

                Log.e("hide====", "444444444");
            } else if (cardStatus == 5) {// 用点击 使用 非充值卡
                Log.e("hide====", "555555555555");
                if (activity.selectedCouponCodes != null && activity.selectedCouponCodes.size() > 0) {
                    final ConfirmDialog dialog = new ConfirmDialog(activity);
                    dialog.show();
                    dialog.setMessage("优惠方式已发生改变，请重新选择优惠券").confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            useSelectedCard();
                        }
                    });

                } else {
                    useSelectedCard();
                }
            } else if (cardStatus == 6) {// 卡异常，请更换
                Log.e("hide====", "66666 卡异常");
                hideDialog();
            } else {
                hideDialog();
            }
        } else if (R.id.order_payment_card_recharge == id) { //跳到充值界面充值
            if (calculate == null || !calculate.show_can_use.equals("0")) {
                Navigator.openRecharge(activity, selectedCard, "PAYBYCARD");
            }
        } else if (R.id.order_payment_coupon_add_btn == id) {
        }

    }

    /**
     * 用户点击会员卡确定按钮使用某张会员卡
     */
    private void useSelectedCard() {
        if (activity.defaultCalculate == null) {
            activity.defaultCalculate = new Calculate();
        }
        // Whatever the check above created, defaultCalculate ends up pointing at this dialog's
        // calculate.
        activity.defaultCalculate = calculate;
        activity.cardId = selectedCard.id;
        // Copies show_can_use onto the card so the activity can read it from memberCard.
        selectedCard.show_can_use = calculate.show_can_use;
        activity.memberCard = selectedCard;
        activity.applyMemberCard(selectedCard);
        activity.applyCalculateWithCard(activity.defaultCalculate, 1, selectedCard, calculate.promo_id,
                calculate.subsidy_type);
        needRefresh = true;
        hideDialog();
    }

    /**
     * 底部实付商品价格、小吃价格、优惠券价格、总价赋值
     */
    private void setBottomPrice(String allPrice, String piaoJiaPrice, String maiPinPrice, String sfPrice,
            boolean isactivity) {
        if (allPrice == null) {
            return;
        }
        allPriceText.setText("¥" + StringUtils.formatPrice(allPrice));
        piaoJiaPrice = StringUtils.formatPrice(piaoJiaPrice);
        maiPinPrice = StringUtils.formatPrice(maiPinPrice);
        sfPrice = StringUtils.formatPrice(sfPrice);
        // Reads from calculate, so calculate must be set before this method is called.
        String coupon_total_subsidy = StringUtils.formatPrice(calculate.coupon_total_subsidy);
        String discount_ticket_coupon = calculate.ticket_price_and_coupon_subsidy;
        StringBuilder sbAllprice = new StringBuilder();

        LogUtils.logError("setBottomYouHuiPrice", " discount_ticket_coupon = " + discount_ticket_coupon + " maiPinPrice = "
                + maiPinPrice + " coupon_total_subsidy = " + coupon_total_subsidy);
        if (StringUtils.isNotEmpty(sfPrice) && sfPrice.equals("0") && StringUtils.isNotEmpty(maiPinPrice)
                && maiPinPrice.equals("0") && StringUtils.isNotEmpty(coupon_total_subsidy)
                && coupon_total_subsidy.equals("0")) {
            remindIcon.setVisibility(View.GONE);
            ticketPriceText.setVisibility(View.GONE);
            ticketXiaochiText.setVisibility(View.GONE);

        } else {
            remindIcon.setVisibility(View.VISIBLE);
            ticketPriceText.setVisibility(View.VISIBLE);
            ticketXiaochiText.setVisibility(View.VISIBLE);

            ticketPriceText.setText("电影票" + "¥" + StringUtils.formatNumber(
                    SeatUtils.add(piaoJiaPrice, calculate.total_service_fee)));

            if (!maiPinPrice.equals("0")) {// 实付商品价格 不为 0
                // 小吃
                sbAllprice.append("+小吃" + "¥" + StringUtils.formatPrice(maiPinPrice));
            }
            if (!coupon_total_subsidy.equals("0")) {
                // 优惠
                sbAllprice.append("-优惠价" + "¥" + StringUtils.formatPrice(coupon_total_subsidy));
            }

            // The service fee appears both inside the ticket line and as its own "+服务费" part when
            // it is non-zero.
            if (calculate != null && !calculate.total_service_fee.equals("0")) {
                sbAllprice.append("+服务费" + "¥" + StringUtils.formatPrice(calculate.total_service_fee));
            }

            if (!sfPrice.equals("0")) {
                // 手续费
                sbAllprice.append("+手续费" + "¥" + StringUtils.formatPrice(sfPrice));
            }
            LogUtils.logError("setBottomYouHuiPrice", " -----------sbAllprice = " + sbAllprice);
            ticketXiaochiText.setText(sbAllprice.toString());
        }

    }

    /**
     * 设置会员卡列表
     * 
     * @param list 即已绑定的会员卡
     */
    public void setCardList(List<MemberCard> list) {

        cardList = list;
        LogUtils.logError(logTag,
                "setCardList=================size = " + cardList.size() + " isNeedRefresh = " + "");
        rechargeButton.setVisibility(View.GONE);

        if (!cardList.isEmpty()) {// 当有会员卡时
            AppContext.getInstance().cinemaStore.setCinemaNum(cardList.get(0).card_platform_cinema_num);
            noCardAddImage.setVisibility(View.GONE);
            hasBindLayout.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.VISIBLE);
            setCardStatus(4);
            setCardEntryVisible(1);
            cardParentLayout.removeAllViews();
            LogUtils.logError("mHttpListener", "removeAllViews=================");
            addVipCardViews();
        } else {
            updateMemberCardInfo();
            activity.applyMemberCard(null);

        }

    }

    /**
     * 用户选择会员卡下面按钮文案
     */
    private void setCardStatus(int status) {
        rechargeDialogLayout.setVisibility(View.VISIBLE);
        priceLayout.setVisibility(View.GONE);
        cardStatus = status;
        if (status == 1) {
            confirmButton.setText(activity.getResources().getString(R.string.order_list_choose_card));
            ThemeColors.applyStyle(confirmButton, 7, false, 6);
        } else if (status == 2) {
            confirmButton.setText(activity.getResources().getString(R.string.order_payment_card_not_support_short));
            ThemeColors.applyStyle(confirmButton, 7, false, 6);
        } else if (status == 3) {// 充值卡支付
            confirmButton.setText(activity.getResources().getString(R.string.order_list_user_card));// 使用该卡支付
            ThemeColors.applyStyle(confirmButton, 12, false, 6);
            priceLayout.setVisibility(View.VISIBLE);
        } else if (status == 4) {// 未对会员卡做选择
            confirmButton.setText("放弃使用");
            ThemeColors.applyStyle(confirmButton, 12, false, 6);
        } else if (status == 5) {// 金额抵扣，非充值卡支付
            confirmButton.setText(activity.getResources().getString(R.string.order_list_user_card));// 使该卡支付
            ThemeColors.applyStyle(confirmButton, 12, false, 6);
            priceLayout.setVisibility(View.VISIBLE);
        } else if (status == 6) {// 会员卡状态不正常
            // The label for an abnormal card comes from the server's description on the selected
            // card.
            confirmButton.setText(selectedCard.card_status_desc);
            ThemeColors.applyStyle(confirmButton, 7, false, 6);
        }
    }

    /**
     * 设置 会员卡样式
     */
    private void addVipCardViews() {
        // Frame size in dp, converted to pixels per frame below.
        int roundHeight = 178;
        int roundWidth = 313;
        int card_height = activity.getResources().getDimensionPixelSize(R.dimen.card_height);
        cardSpacing = (int) (card_height * cardScale);
        int cardOffset = cardSpacing;
        if (cardList.size() > 1) {
            int cardSpace = (dialogHeight - card_height) / (cardList.size() - 1);
            LogUtils.logError("addVipCardView", " cardSpace = " + cardSpace);
            if (cardSpace > card_height * cardScale) {
                cardSpace = (int) (card_height * cardScale);
            } else if (cardSpace >= 80) {

            } else {
                cardSpace = 80;
            }
            LogUtils.logError("addVipCardView", " top space = " + card_height * cardScale);
            cardOffset = cardSpace;
        }
        // Finds the default card, where the last match wins, and clears default_card on every
        // card. It then moves the default card to the end of the list so it is added last and
        // drawn on top.
        int defaultCardIndex = -1;
        for (int i = 0; i < cardList.size(); i++) {
            if (cardList.get(i).isDefault()) {
                defaultCard = cardList.get(i);
                LogUtils.logError("addVipCardView", " mDefaultCard =  " + defaultCard + " i = " + i);
                defaultCardIndex = i;
            }
            cardList.get(i).default_card = "0";
        }
        // 默认卡移到列表末尾
        if (defaultCardIndex >= 0) {
            try {
                defaultCard = cardList.remove(defaultCardIndex);
                cardList.add(cardList.size(), defaultCard);
                LogUtils.logError("addVipCardView", "index = " + defaultCardIndex + "  default_card = "
                        + cardList.get(cardList.size() - 1).default_card + " card_num = "
                        + cardList.get(cardList.size() - 1).card_num);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogUtils.logError("addVipCardView", " mList.size() =  " + cardList.size());
        // Each frame's id is set to its list index after the reorder. The tap handler reads the
        // card back with cardList.get(v.getId()), and verifySelectedCard finds each frame with
        // findViewById(i).
        for (int i = 0; i < cardList.size(); i++) {
            MemberCardAdapter adapter = MemberCardAdapter.create(activity, null);
            MemberCard card = cardList.get(i);
            FrameLayout fl = new FrameLayout(activity);

            // The recharge badge is shown or hidden before bind, based on canRecharge.
            if (card.canRecharge()) {
                adapter.rechargeView.setVisibility(View.VISIBLE);
            } else {
                adapter.rechargeView.setVisibility(View.GONE);
            }
            adapter.bind(card);

            fl.addView(adapter.itemView);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Each card sits cardOffset * i below the top. With a 168 px step, the third card
            // starts 336 px down.
            params.setMargins(0, cardOffset * i, 0, 0);

            params.height = DimenUtils.dpToPx(activity, roundHeight);// 设置会员卡 高度和宽度
            params.width = DimenUtils.dpToPx(activity, roundWidth);

            fl.setLayoutParams(params);

            fl.setId(i);
            fl.setOnClickListener(new View.OnClickListener() {

                @SuppressLint("ResourceType")
                @Override
                public void onClick(View v) {
                    // Each tap selects the tapped card, marks it as default and flips
                    // cardsCollapsed. The stack animates only when the flip leaves cardsCollapsed
                    // false.
                    defaultShown = false;
                    cardsCollapsed = !cardsCollapsed;// cardsExpand 为true 收起状态
                    // cardsExpand 为false已展开状态
                    selectedCard = cardList.get(v.getId());
                    LogUtils.logError("mHttpListener",
                            "ll_card_parent   setOnClickListener  id = " + v.getId() + " cardnum = "
                                    + selectedCard.card_num + " isExpand = " + cardsCollapsed);
                    selectedCard.index = v.getId();
                    selectedCard.default_card = "1";
                    if (!cardsCollapsed) {
                        // Passing index + 1 sends the cards above the tapped one off-screen and
                        // slides the tapped card and those below it to the top of the parent.
                        animateCards(v.getId() + 1);
                        cardParentLayout.setVisibility(View.VISIBLE);
                        Analytics.onEvent(activity, Analytics.EVENT_CARD_EXPAND);

                    }
                }
            });
            cardParentLayout.addView(fl);
        }
        LogUtils.logError("mHttpListener",
                "ll_card_parent   child count = " + cardParentLayout.getChildCount());
    }

    /**
     * 会员卡动画效果 主要针对点击当前卡后面的卡
     */
    public void animateCards(int zIndex) {
        final int count = cardParentLayout.getChildCount();
        Rect r = new Rect();
        cardParentLayout.getGlobalVisibleRect(r);
        LogUtils.logError("setCardAnim = ", " r = " + r);
        for (int i = 0; i < count; i++) {
            Rect rChild = new Rect();
            cardParentLayout.getChildAt(i).getGlobalVisibleRect(rChild);
            cardParentLayout.getChildAt(i).setTag(i);
            TranslateAnimation anim;
            LogUtils.logError("setCardAnim = ", "i = " + i + " rChild = " + rChild + " top = " + (rChild.top - r.top));
            if (i >= zIndex) {// 选中卡的上面层移动 及 不再显示 zIndex后的卡
                anim = new TranslateAnimation(0, 0, 0, 1920);

            } else {
                // For example, a parent top of 300 and a child top of 636 give -336, which moves
                // the child up to the parent's top.
                anim = new TranslateAnimation(0, 0, 0, r.top - rChild.top);// top
                                                                           // 为负数，去子层卡移动的距离
            }
            anim.setDuration(animDuration);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    setCardEntryVisible(2);

                    for (int i = 0; i < count; i++) {
                        cardParentLayout.getChildAt(i).setVisibility(View.GONE);
                    }
                    defaultLayout.setVisibility(View.VISIBLE);

                    defaultCardView = MemberCardAdapter.create(activity, null);
                    defaultCardView.bind(selectedCard);
                    defaultLayout.removeAllViews();
                    defaultLayout.addView(defaultCardView.itemView);
                    // Only the first finishing animation after a tap starts the card check.
                    if (!defaultShown) {
                        saveDefaultCard();
                        defaultShown = true;
                    }

                }
            });
            cardParentLayout.getChildAt(i).startAnimation(anim);
        }
    }

    /**
     * 选中所持有的某张会员卡
     */
    private void verifySelectedCard() {
        rechargeButton.setVisibility(View.GONE);
        cardsCollapsed = !cardsCollapsed;
        cardLayout.setVisibility(View.VISIBLE);
        defaultLayout.setVisibility(View.GONE);
        setCardEntryVisible(1);

        for (int i = 0; i < cardList.size(); i++) {
            View view = cardParentLayout.findViewById(i);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
        LogUtils.logError("onClick", "onClick  ll_default    0000000000000000000000000000");
        priceLayout.setVisibility(View.GONE);

        confirmButton.setText("放弃使用");
        ThemeColors.applyStyle(confirmButton, 12, false, 6);

    }

    /**
     *  保存默认会员卡值
     */
    public void saveDefaultCard() {
        checkBalance();
        if (selectedCard != null)
            defaultCard = selectedCard;
        AppContext.getInstance().getEventManager().sendEvent("MEMBER_CARD_DEFAULT", 0, null);
    }

    /**
     * A null selection only refreshes the card info, and an abnormal card goes straight to status
     * 6 without a request. Otherwise it shows loading and sends checkCardStatus with the show, the
     * seats, the card and the goods, and the reply arrives in mHttpListenerGetDiscount.
     */
    private void checkBalance() {
        if (selectedCard == null) {
            updateMemberCardInfo();
            return;
        }
        if (!selectedCard.card_status.equals("1")) {
            setCardStatus(6);// 会员卡状态不正常 ,请更换
        } else {
            activity.showLoading();
            String selectedCardNum = AppContext.getInstance().cinemaStore.getCinemaNum();
            if (selectedCardNum != null && !selectedCardNum.equals(selectedCard.card_platform_cinema_num)) {
                String card_platform_cinema_num = selectedCard.card_platform_cinema_num;

            }
            ApiClient.checkCardStatus("0", activity.order.show_id, activity.getSeatIds(), selectedCard.id, activity.getGoodsInfo(),
                    "", "", activity.getAdditionalGoodsInfo(), mHttpListenerGetDiscount);
        }
    }

    /**
     * The checks run in order. With no defaultCard it shows the add-card state with status 4. If
     * show_can_use is "0" it sets status 2 (not supported). If can_buy_with_online_pay is "1" it
     * sets status 5, and if it is "0" it sets status 3. With a null calculate or any other value
     * nothing changes.
     */
    private void updateMemberCardInfo() {
        if (defaultCard == null) {
            setCardEntryVisible(2);
            noCardAddImage.setVisibility(View.VISIBLE);
            hasBindLayout.setVisibility(View.GONE);
            setCardStatus(4);

        } else if ((calculate != null && calculate.show_can_use.equals("0"))) {
            LogUtils.logError("setMemberCardInfo", "mShow_can_use  不支持本场次  0000000000000000000000000000");
            noCardAddImage.setVisibility(View.GONE);
            hasBindLayout.setVisibility(View.VISIBLE);
            setCardStatus(2);

        } else if (calculate != null && calculate.can_buy_with_online_pay.equals("1")) {// 非充值卡时

            LogUtils.logError("setMemberCardInfo", "only_card_pay  非充值卡  可以用第三方支付  0000000000000000000000000000");
            noCardAddImage.setVisibility(View.GONE);
            hasBindLayout.setVisibility(View.VISIBLE);
            setCardStatus(5);// 使用该卡支付
            showOnlinePayState();// 非充值卡
            updateRechargeVisibility();// 判断充值卡是否可以充值

        } else if (calculate != null && calculate.can_buy_with_online_pay.equals("0")) {// 充值卡
            LogUtils.logError("setMemberCardInfo",
                    "only_card_pay  充值卡不能用第三方支付   1111111111111111111111111111");
            noCardAddImage.setVisibility(View.GONE);
            hasBindLayout.setVisibility(View.VISIBLE);
            setCardStatus(3);// 使用该卡支付
            showUserCardState();
            updateRechargeVisibility();// 判断充值卡是否可以充值

        }
    }

    /**
     * The balance check runs after the label is set, so a short balance replaces it with "余额不足".
     */
    private void showUserCardState() {
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(activity.getString(R.string.order_list_user_card));
        checkBalanceStatus();

    }

    /**
     * The balance check runs first and the label is then overwritten. A status-5 card therefore
     * always ends showing the use-card text, whatever its balance.
     */
    private void showOnlinePayState() {
        checkBalanceStatus();// 验证余额
        confirmButton.setVisibility(View.VISIBLE);
        ThemeColors.applyTextStyle(confirmButton);
        confirmButton.setText(activity.getString(R.string.order_list_user_card));
    }

    /**
     * Acts only when calculate is missing or online payment is not "1". In that case recharge is
     * shown only when calculate.recharge is "1", and with a null calculate it is hidden.
     */
    private void updateRechargeVisibility() {
        if (calculate == null || !StringUtils.isNotEmpty(calculate.can_buy_with_online_pay)
                || !calculate.can_buy_with_online_pay.equals("1")) {// 当can_buy_with_online_pay不为1时，显示
            if (calculate != null && calculate.recharge.equals("1")) {
                rechargeButton.setVisibility(View.VISIBLE);
            } else {
                rechargeButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * payLeft is the balance minus total_price. For example, 50 - 62.5 = -12.5, which gives "余额不足"
     * in error style. The recharge button's final visibility is then decided only by
     * calculate.recharge, overriding the balance branch.
     */
    private void checkBalanceStatus() {

        float payLeft = StringUtils.parseAmount(selectedCard.balance)
                - StringUtils.parseAmount(calculate.total_price);
        LogUtils.logError("setMemberCardInfo",
                "cardNeedRecharge   payLeft = " + payLeft + " selected card  balance = " + selectedCard.balance);
        confirmButton.setVisibility(View.VISIBLE);
        rechargeButton.setText(activity.getString(R.string.order_payment_goto_recharge));
        if (payLeft >= 0) {
            confirmButton.setText(activity.getString(R.string.order_list_user_card));// 使用该卡支付
            rechargeButton.setVisibility(View.GONE);
            ThemeColors.applyTextStyle(confirmButton);
        } else {
            rechargeButton.setVisibility(View.VISIBLE);
            confirmButton.setText("余额不足");
            ThemeColors.applyErrorStyle(confirmButton);
            ThemeColors.applyLinkStyle(rechargeButton);
        }

        if (calculate != null && calculate.recharge.equals("1")) {
            rechargeButton.setVisibility(View.VISIBLE);
            ThemeColors.applyLinkStyle(rechargeButton);
        } else {
            rechargeButton.setVisibility(View.GONE);
        }

    }

    /**
     * The parameter shadows the cardStatus field. A value of 1 shows the add-card image; any other
     * value shows the card layout and hides the add-card image.
     */
    private void setCardEntryVisible(int cardStatus) {
        if (cardStatus == 1) {// 添加会员卡
            addCardImage.setVisibility(View.VISIBLE);
        } else {// 已绑定会员卡
            cardLayout.setVisibility(View.VISIBLE);
            addCardImage.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing once the activity is finishing. It closes any progress dialog first and falls
     * back to a default message when the text is empty.
     */
    public void showErrorMessage(String message) {
        if (activity != null && !activity.isFinishing()) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            if (StringUtils.isEmpty(message)) {
                message = "活动资格出问题啦！";
            }
            activity.showErrorDialog(message);
        }
    }

    /**
     * Shows a non-cancellable prompt. On confirm it opens login with target "2", broadcasts two
     * logout events, and only then clears the session.
     */
    public void showLoginExpired() {
        DialogHelper.showConfirm(activity, 0, activity.getString(R.string.warm_tip), activity.getString(R.string.login_expire_tip),
                activity.getString(R.string.common_ok), 0, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onConfirm(int flag) {
                        Navigator.openLoginWithTarget(activity, false, "2");
                        AppContext.getInstance().getEventManager().sendEvent("USER_LOG_OUT", 0, null);
                        AppContext.getInstance().getEventManager().sendEvent("ZHIFU_LOG_OUT", 0, null);
                        AppContext.getInstance().logout();
                    }

                    @Override
                    public void onCancel(int flag) {
                    }

                    @Override
                    public void onNeutral(int flag) {
                    }
                }).setCancelable(false);
    }

}
