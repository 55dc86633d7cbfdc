/*
 * Collects a six-digit numeric PIN in a dialog at the bottom of the screen. A grid keypad built by
 * KeypadAdapter reports each press to keyListener, with the key's index as the view tag. The
 * listener adds or removes a digit in inputDigits, and refreshDots then fills one of six dot
 * images per digit. When the sixth digit arrives the dialog dismisses itself, after which
 * getPassword returns the digits joined in entry order; the close area dismisses without
 * completing input.
 */
package com.jalladex.custom.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import adapter.KeypadAdapter;

import com.jalladex.custom.R;

import app.graphics.LogUtils;

import java.util.LinkedList;

public class PasswordKeyboardDialog extends Dialog {

	public Context context;

	private RelativeLayout closeLayout;

	private GridView numberGrid;

	private ImageView passwordDot1;
	private ImageView passwordDot2;
	private ImageView passwordDot3;
	private ImageView passwordDot4;
	private ImageView passwordDot5;
	private ImageView passwordDot6;

	/**
	 * The six dot images in display order, so refreshDots can index them by digit position.
	 */
	private LinkedList<ImageView> dotViews = new LinkedList<ImageView>();

	/**
	 * Entered digits as one-character strings, oldest first; keyListener keeps the count at six or
	 * fewer.
	 */
	private LinkedList<String> inputDigits = new LinkedList<String>();

	private KeyClickListener keyListener = new KeyClickListener() {

		public void onClick(View view) {
			Object tag = view.getTag();
			// Views without a tag are ignored; a tag that is not an Integer would fail the cast
			// below.
			if (tag == null) {
				return;
			}

			int keyCode = (Integer) tag;

			// keys 0-8 are digits 1-9, key 10 is digit 0, key 11 deletes
			if (inputDigits.size() < 6 || keyCode == 11) {
				// Index 9 matches no branch and adds nothing, and index 11 removes the last digit
				// only when one exists. Once six digits are held, only index 11 gets past the size
				// check above.
				if (keyCode < 9) {
					inputDigits.add("" + (keyCode + 1));
				} else if (keyCode == 10) {
					inputDigits.add("0");
				} else if (keyCode == 11) {
					if (inputDigits.size() > 0) {
						inputDigits.removeLast();
					}
				}

				// Runs after every press that passes the size check, including a delete on an
				// empty list.
				refreshDots();
			}

		}
	};

	public interface KeyClickListener {
		public void onClick(View view);
	}

	/**
	 * The context must be an Activity, because onCreate casts it.
	 */
	public PasswordKeyboardDialog(Context context) {
		super(context, R.style.transparentFrameWindowStyle);
		this.context = context;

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
		this.setContentView(R.layout.dialog_num_keyboard);

		Window dialogWindow = this.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;

		initViews();
	}

	private void initViews() {
		this.closeLayout = (RelativeLayout) findViewById(R.id.rl_close);

		this.numberGrid = (GridView) findViewById(R.id.gv_num);

		this.passwordDot1 = (ImageView) findViewById(R.id.iv_1);
		this.passwordDot2 = (ImageView) findViewById(R.id.iv_2);
		this.passwordDot3 = (ImageView) findViewById(R.id.iv_3);
		this.passwordDot4 = (ImageView) findViewById(R.id.iv_4);
		this.passwordDot5 = (ImageView) findViewById(R.id.iv_5);
		this.passwordDot6 = (ImageView) findViewById(R.id.iv_6);

		this.dotViews.add(this.passwordDot1);
		this.dotViews.add(this.passwordDot2);
		this.dotViews.add(this.passwordDot3);
		this.dotViews.add(this.passwordDot4);
		this.dotViews.add(this.passwordDot5);
		this.dotViews.add(this.passwordDot6);

		// The adapter receives keyListener, which is how keypad presses reach inputDigits.
		numberGrid.setAdapter(new KeypadAdapter(keyListener));


		closeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PasswordKeyboardDialog.this.dismiss();
			}
		});

	}

	/**
	 * Shows the drawable on the first inputCount dots and clears the rest, e.g. three digits fill
	 * dots 1 to 3 and blank dots 4 to 6. Reaching exactly six digits logs and dismisses the
	 * dialog, so callers read the result after dismissal.
	 */
	public void refreshDots() {

		int count = this.dotViews.size();
		int inputCount = this.inputDigits.size();

		for (int i = 0; i < count; i++) {
			ImageView dot = this.dotViews.get(i);

			if (i < inputCount) {
				dot.setImageResource(R.drawable.mima);
			} else {
				dot.setImageDrawable(null);
			}
		}

		if (inputCount == 6) {
			LogUtils.logError("keyboard", "input complete");
			dismiss();
		}
	}
	
	/**
	 * Joins the stored digits in order, e.g. ["4","0","7"] gives "407"; returns an empty string
	 * when nothing was entered.
	 */
	public String getPassword(){
		int inputCount = this.inputDigits.size();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < inputCount; i++) {
			builder.append(this.inputDigits.get(i));
		}
		return builder.toString();
		
	}
}
