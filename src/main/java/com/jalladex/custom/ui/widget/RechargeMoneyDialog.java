/*
 * Lets the user pick a recharge amount in whole hundreds from a dialog at the bottom of the
 * screen. Three LoopView wheels sit side by side: a scrolling wheel of numbers from minAmount to
 * 99, a fixed "00" wheel and a fixed currency-unit wheel. Together they read as the number
 * followed by 00. Confirming dismisses the dialog and sends the chosen amount as a string to the
 * Handler given to the constructor; the close area dismisses without sending.
 */
package com.jalladex.custom.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.jalladex.custom.R;
import com.jalladex.custom.ui.widget.pickview.LoopView;

import com.jalladex.custom.ui.widget.pickview.PickViewItemListener;

import app.graphics.LogUtils;

import java.util.ArrayList;

public class RechargeMoneyDialog extends Dialog {

    public Context context;

    private RelativeLayout closeLayout;

    private LoopView hundredsLoop;

    private LoopView zerosLoop;

    private LoopView unitLoop;

    /**
     * Receives the confirmed amount as a message with what set to 100 and the amount string in
     * obj.
     */
    private Handler handler;

    /**
     * Lowest number on the hundreds wheel; the wheel runs from this value up to 99.
     */
    private int minAmount = 0;

    /**
     * Backing lists for the three wheels, filled in initViews.
     */
    private ArrayList<String> amounts = new ArrayList<String>();
    private ArrayList<String> zeroOptions = new ArrayList<String>();
    private ArrayList<String> unitOptions = new ArrayList<String>();

    public interface ClickListener {
        public void onClick(View view);
    }

    /**
     * The context must be an Activity for the cast in onCreate, and the handler must not be null,
     * since confirm sends to it without a check.
     */
    public RechargeMoneyDialog(Context context, Handler handler,int minAmount) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.handler = handler;
        this.minAmount = minAmount;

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
        this.setContentView(R.layout.dialog_recharge_money);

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

        View verify = findViewById(R.id.tv_ok);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RechargeMoneyDialog.this.dismiss();
                // The selected wheel index maps into amounts, then "00" is appended: with
                // minAmount 1 and index 4 the item is "5" and the message carries "500".
                String num = amounts.get(hundredsLoop.getSelectedItem());
                handler.sendMessage(handler.obtainMessage(100, num + "00"));
            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeMoneyDialog.this.dismiss();
            }
        });

        hundredsLoop = (LoopView) findViewById(R.id.loop_num);
        zerosLoop = (LoopView) findViewById(R.id.loop_00);
        unitLoop = (LoopView) findViewById(R.id.loop_unit);


        // For minAmount 10 this adds "10" through "99", 90 entries; a minAmount above 99 leaves
        // the list empty.
        for (int i = minAmount; i <= 99; i++) {
            amounts.add("" + i);
        }

        zeroOptions.add("00");
        unitOptions.add("元");

        // 设置原始数据
        hundredsLoop.setInitPosition(0);
        // The two single-item wheels do not loop; only the hundreds wheel scrolls round.
        zerosLoop.disableLoop();
        unitLoop.disableLoop();

        // Right-aligning the number and left-aligning the unit keep the three wheels reading as
        // one figure around the fixed "00".
        hundredsLoop.setGravity(Gravity.RIGHT);
        unitLoop.setGravity(Gravity.LEFT);

        hundredsLoop.setArrayList(amounts);
        zerosLoop.setArrayList(zeroOptions);
        unitLoop.setArrayList(unitOptions);

        // 滚动监听
        hundredsLoop.setListener(new PickViewItemListener() {
            @Override
            public void onItemSelected(int index) {
                // Selections are only logged; the confirm handler reads the wheel's current item
                // directly.
                LogUtils.logError("loop_num", " item = " + index);
            }
        });

    }


}
