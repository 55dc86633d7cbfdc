/*
 * Shows an order summary in a dialog at the bottom of the screen: a vertical list of name/value
 * rows fed to OrderDetailsRecyclerAdapter, an optional total price and an optional return-ticket
 * note. The constructor only stores the data and makes the dialog cancelable. Views are looked up
 * and filled in onCreate through initViews, so the layout exists before any data is bound. Tapping
 * the cancel button or the top area dismisses the dialog.
 */
package com.jalladex.custom.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.OrderDetailsRecyclerAdapter;

import com.jalladex.custom.R;

import com.jalladex.custom.color.ThemeColors;

import com.jalladex.custom.entity.NameValueInfo;

import payment.dialog.StringUtils;

import java.util.List;

public class OrderDetailsDialog extends Dialog {

	public Context context;
	public RelativeLayout topLayout;
	public Button cancelButton;
	public RecyclerView detailsList;
	List<NameValueInfo> orderItems;

	private TextView totalPriceText;

	private TextView returnTicketText;

	/**
	 * Raw price string as passed in; it is only formatted and prefixed when shown.
	 */
	private String totalPrice;

	private String returnTicketTip;

	private int orderState = 0;

	private View.OnClickListener emptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};

	/**
	 * The context must be an Activity, because onCreate casts it to read the display height.
	 */
	public OrderDetailsDialog(Context context, int orderState,
			List<NameValueInfo> orderItems, String totalPrice,
			String returnTicketTip) {
		super(context, R.style.transparentFrameWindowStyle);
		this.context = context;
		this.orderState = orderState;
		this.orderItems = orderItems;
		this.totalPrice = totalPrice;
		this.returnTicketTip = returnTicketTip;
		setupDialog();
	}

	private void setupDialog() {
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_order_details);

		Window dialogWindow = this.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		// Edits the window attributes: x is 0, y is the full display height, the width matches the
		// parent and the height wraps the content.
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
		this.detailsList = (RecyclerView) findViewById(R.id.rv_order_details);

		this.topLayout = (RelativeLayout) findViewById(R.id.rl_order_details_top);
		this.totalPriceText = (TextView) findViewById(R.id.order_zongjia);
		this.returnTicketText = (TextView) findViewById(R.id.tv_return_ticket);
		
		ThemeColors.styleButton(cancelButton);

		this.topLayout.setOnClickListener(emptyClickListener);
		
		// Both the cancel button and the top area close the dialog; the top area's listener set
		// below replaces the no-op one assigned just above.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderDetailsDialog.this.dismiss();
			}
		});

		topLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderDetailsDialog.this.dismiss();
			}
		});

		// A vertical linear layout manager is attached before the adapter, since a RecyclerView
		// lays out no rows without one.
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		detailsList.setLayoutManager(layoutManager);

		detailsList.setAdapter(new OrderDetailsRecyclerAdapter(orderItems));

		// The total is shown only when non-empty, prefixed with the yuan sign and passed through
		// StringUtils.formatPrice; otherwise the TextView keeps its layout text.
		if (StringUtils.isNotEmpty(totalPrice)) {
			this.totalPriceText.setText("¥"
					+ StringUtils.formatPrice(totalPrice));
		}

		// Same rule for the return-ticket note: an empty or missing tip leaves the view unchanged.
		if (StringUtils.isNotEmpty(returnTicketTip)) {
			this.returnTicketText.setText(returnTicketTip);
		}

	}

}
