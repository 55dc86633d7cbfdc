// Stand-in for com.ms-square:expandableTextView (an aar needing its own R): the layout's container, nothing expands.
package com.ms.square.android.expandabletextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandableTextView extends LinearLayout {

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
