/*
 * Builds a vertical, single-choice list of payment methods from the pay types held by the
 * application's payTypeManager. Each type gets an inflated row with an icon, a name and a checkbox
 * whose tag is the row index. The row click handler and onCheckedChanged both copy that tag into
 * checkedIndex while unchecking every other box. The first row starts checked, and getPayType maps
 * checkedIndex back to a pay code.
 */
package com.jalladex.custom.ui.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.net.entity.PayTypeEntity;

import com.jalladex.custom.application.AppContext;

import com.jalladex.custom.color.ThemeColors;

import payment.dialog.StringUtils;

import app.graphics.LogUtils;

import java.util.List;

public class PayTypeView extends LinearLayout implements CompoundButton.OnCheckedChangeListener  {

	public static final int VIEW_TYPE_FIRST = 0;
	public static final int VIEW_TYPE_SECOND = 1;
	public static final int VIEW_TYPE_THIRD = 2;
	private final List<PayTypeEntity> payTypes;
	/**
	 * One checkbox per listed pay type, indexed like payTypes.
	 */
	private  CheckBox[] checkBoxes ;
	/**
	 * Index into payTypes of the selected row; starts at 0, matching the box checked in the
	 * constructor.
	 */
	private int checkedIndex;

	public PayTypeView(Context context, String image) {
		super(context);

		setOrientation(VERTICAL);

		payTypes = AppContext.getInstance().payTypeManager.getPayTypes();




		// With an empty or missing image argument, entries whose code is "weixinApp" are taken out
		// of the list before any rows are built.
		if (StringUtils.isEmpty(image)){
			for (int i = 0;i < payTypes.size(); i++){
				if (payTypes.get(i).pay_code.equals("weixinApp")){
            // 移除微信支付
					payTypes.remove(i);
				}
			}
		}

		// Sized after the filtering, so its indexes line up with the rows added below.
		checkBoxes = new CheckBox[payTypes.size()];

		for (int i = 0; i < payTypes.size(); i++) {
			Log.e("mList====",""+payTypes.get(i).pay_code);
			// Only the last row is told it is last, which hides its divider.
			if (i == payTypes.size() - 1) {
				addPayTypeItem(i, payTypes.get(i), true);
			} else {
				addPayTypeItem(i, payTypes.get(i), false);
			}
		}
		// Checking the first box fires onCheckedChanged, which sets checkedIndex to 0.
		if (payTypes.size() != 0){
			checkBoxes[0].setChecked(true);
		}

	}

	private void addPayTypeItem(int index, PayTypeEntity pay, boolean isLast) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		final View itemView = inflater.inflate(R.layout.layout_pay_type, null, false);

		ThemeColors.applyViewTheme(itemView);
		
		ImageView icon = (ImageView) itemView.findViewById(R.id.pay_type_icon);
		TextView name = (TextView) itemView.findViewById(R.id.pay_type_name);
		CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.pay_type_check);
		View divider = itemView.findViewById(R.id.pay_type_divider);
		// The last row's divider gets a full-width, 1-pixel-high layout and is hidden with GONE,
		// so it takes no space.
		if (isLast) {
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			divider.setLayoutParams(lp);
			divider.setVisibility(View.GONE);
		}

		int iconId = getPayIcon(pay.pay_code);
		icon.setImageResource(iconId);
		name.setText(pay.pay_name);
		name.setTextColor(ThemeColors.getTextColor());

		checkBox.setOnCheckedChangeListener(this);
		checkBox.setTag(index);

		divider.setBackgroundColor(getResources().getColor(R.color.horizontal_divider_f1));
		checkBox.setBackgroundResource(R.drawable.selector_pay_type);

		// Stored by index so the click handler and onCheckedChanged can reach every box.
		checkBoxes[index] = checkBox;

		// Clicking anywhere on the row reads the index from that row's checkbox tag, checks that
		// box and unchecks all the others.
		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox tempCheck = (CheckBox) itemView.findViewById(R.id.pay_type_check);
				checkedIndex = (Integer) tempCheck.getTag();
				
				LogUtils.logError("setOnClickListener", "mCheckedId:" + checkedIndex);
				
				for (CheckBox tempBox : checkBoxes) {
					if (tempCheck == tempBox) {
						tempBox.setChecked(true);
					} else {
						tempBox.setChecked(false);
					}
				}
				
			}
		});

		addView(itemView);

	}
	


	/**
	 * 支付类型Icon
	 */
	private int getPayIcon(String payCode) {

		// Codes not listed below return 0; "alipay" and "alipayApp" share one icon.
		int icon = 0;
		if(payCode.equals("unionPay")) {
			icon = R.drawable.zhifu_fangshi_icon_yinlian;
		}else if(payCode.equals("weixinApp")) {
			icon = R.drawable.zhifu_fangshi_icon_weixinzhifu;
		}else if(payCode.equals("alipay")) {
			icon = R.drawable.zhifu_fangshi_icon_zhifubao;
		}else if(payCode.equals("alipayApp")){
			icon = R.drawable.zhifu_fangshi_icon_zhifubao;
		}

		return icon;
	}

	/**
	 * Only a box becoming checked acts: it records its tag as checkedIndex and unchecks the rest.
	 * Those unchecks re-enter here with isChecked false and do nothing.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			checkedIndex = (Integer) buttonView.getTag();
			for (CheckBox tempBox : checkBoxes) {
				if (tempBox != buttonView) {
					tempBox.setChecked(false);
				}
			}
		}
	}

	public String getPayType() {
		// Returns null for a null or empty list; otherwise the pay code at checkedIndex.
		return (payTypes == null || payTypes.size() == 0) ? null : payTypes.get(checkedIndex).pay_code;
	}
}
