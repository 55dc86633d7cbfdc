/*
 * Offers four share targets in a dialog at the bottom of the screen and passes the chosen one,
 * with content picked by shareType, to ShareHelper. Each constructor stores the context, the share
 * type and at most one content object, so shareType decides which of movie, cinema, promotion or
 * order share() reads. All four target views use one listener that routes to onShareClick.
 * onShareClick maps the view id to a channel number from 1 to 4, calls share, and dismisses the
 * dialog whatever the id.
 */
package com.jalladex.custom.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.net.entity.MovieData;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.net.entity.PromotionData;

import com.jalladex.custom.application.AppContext;

import payment.dialog.ShareHelper;

import app.graphics.LogUtils;

public class ShareDialog extends Dialog {

	public Context context;
	public Button cancelButton;
	/**
	 * Selects the content source in share(): 1 movie, 2 cinema, 3 promotion, 4 nothing, 5 the
	 * application-wide shareData, 6 order.
	 */
	private int shareType = 0;
	private MovieData movie;
	private CinemaData cinema;
	private PromotionData promotion;
	private Order order;

	private TextView weixinText;

	private TextView friendCircleText;

	private TextView qqText;

	private TextView qzoneText;

	/**
	 * One listener for all four targets; onShareClick tells them apart by view id.
	 */
	private View.OnClickListener shareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onShareClick(v);
		}

	};

	/**
	 * Stores no content object, so it suits share types 4 and 5, which read none.
	 */
	public ShareDialog(Context context, int shareType) {
		super(context, R.style.transparentFrameWindowStyle);
		this.context = context;
		this.shareType = shareType;

		setupDialog();
	}

	/**
	 * Pairs with shareType 1, the branch that reads movie.share.
	 */
	public ShareDialog(Context context, int shareType, MovieData movie) {
		super(context, R.style.transparentFrameWindowStyle);
		this.context = context;
		this.shareType = shareType;
		this.movie = movie;

		setupDialog();
	}

	/**
	 * Pairs with shareType 2, the branch that reads cinema.share.
	 */
	public ShareDialog(Context context, int shareType, CinemaData cinema) {
		super(context, R.style.transparentFrameWindowStyle);
		this.context = context;
		this.shareType = shareType;
		this.cinema = cinema;

		setupDialog();
	}

	/**
	 * Pairs with shareType 3, the branch that reads promotion.share.
	 */
	public ShareDialog(Context context, int shareType, PromotionData promotion) {
		super(context, R.style.transparentFrameWindowStyle);
		this.context = context;
		this.shareType = shareType;
		this.promotion = promotion;

		setupDialog();
	}

	/**
	 * Pairs with shareType 6, the branch that reads order.share.
	 */
	public ShareDialog(Context context, int shareType, Order order) {
		super(context, R.style.transparentFrameWindowStyle);
		this.context = context;
		this.shareType = shareType;
		this.order = order;

		setupDialog();
	}

	private void setupDialog() {
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	public void show() {
		// Logs around super.show(); on the first show, onCreate runs inside that call.
		LogUtils.logError("photodialog", "------------show1");
		super.show();
		LogUtils.logError("photodialog", "------------show2");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.logError("photodialog", "------------onCreate");
		this.setContentView(R.layout.dialog_share);

		Window dialogWindow = this.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		// Places the window at x 0 and y equal to the display height, matching the parent's width
		// and wrapping its content's height; the context must be an Activity for this cast.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;

		initViews();
	}

	private void initViews() {
		this.cancelButton = (Button) findViewById(R.id.btn_cancel);
		this.weixinText = (TextView) findViewById(R.id.tv_weixin);
		this.friendCircleText = (TextView) findViewById(R.id.tv_pengyouquan);
		this.qqText = (TextView) findViewById(R.id.tv_qq);
		this.qzoneText = (TextView) findViewById(R.id.tv_qzone);

		weixinText.setOnClickListener(shareClickListener);
		friendCircleText.setOnClickListener(shareClickListener);
		qqText.setOnClickListener(shareClickListener);
		qzoneText.setOnClickListener(shareClickListener);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareDialog.this.dismiss();
			}
		});

	}

	private void onShareClick(View v) {
		int id = v.getId();
		// Channel numbers are 1 for tv_weixin, 2 for tv_pengyouquan, 3 for tv_qq and 4 for
		// tv_qzone; any other id shares nothing but still dismisses.
		if (id == R.id.tv_weixin) {
			share(1);
			Log.e("weixin", "weixin");
		} else if (id == R.id.tv_pengyouquan) {
			share(2);
			Log.e("pengyouquan", "pengyouquan");
		} else if (id == R.id.tv_qq) {
			share(3);
			Log.e("qqqqqqqqq", "qqqqqqqqqq");
		} else if (id == R.id.tv_qzone) {
			share(4);
			Log.e("tv_qzone", "tv_qzone");
		}

		// The dismiss comes after the share call, so the dialog closes only once ShareHelper has
		// been invoked.
		this.dismiss();
	}

	/**
	 * Creates a new ShareHelper per call and passes it the channel and the share field of the
	 * content that matches shareType. That field must have been set by the constructor, since each
	 * branch reads it without a null check. Type 4 and any unlisted type share nothing.
	 */
	private void share(int channel) {
		LogUtils.logError("shareType", "channel = " + channel + " type = "
				+ shareType);
		if (shareType == 1) {
			new ShareHelper(context).shareTo(channel, movie.share);
			LogUtils.logError("shareType", "shareInfo = " + movie.share);
		} else if (shareType == 2) {
			new ShareHelper(context).shareTo(channel, cinema.share);
			LogUtils.logError("shareType", "shareInfo = " + cinema.share);
		} else if (shareType == 3) {
			new ShareHelper(context).shareTo(channel, promotion.share);
			LogUtils.logError("shareType", "shareInfo = " + promotion.share);
		} else if (shareType == 4) {

		} else if (shareType == 5) {
			new ShareHelper(context).shareTo(channel,
					AppContext.getInstance().shareData);
		} else if (shareType == 6) {
			new ShareHelper(context).shareTo(channel, order.share);
		}
	}
}
