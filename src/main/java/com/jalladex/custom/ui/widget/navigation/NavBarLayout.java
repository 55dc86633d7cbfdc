package com.jalladex.custom.ui.widget.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The title bar view (layout navigation_bar) that NavigationBar drives.
 */
public class NavBarLayout extends RelativeLayout {

    public NavBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
