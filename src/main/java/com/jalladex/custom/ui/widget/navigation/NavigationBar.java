/*
 * Wraps an existing or newly inflated title bar and gives activities one place to set its title,
 * icon and back behaviour. The constructor finds the three views once, and every later call acts
 * on those cached references. reset returns the bar to a blank state so a caller can set it up
 * again.
 */
package com.jalladex.custom.ui.widget.navigation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalladex.custom.R;

/**
 * Drives a title bar: home icon (nav_bar_icon) with its word (nav_bar_icon_text), and title. Inflates the bar into root when root has none.
 */
public class NavigationBar {

    private ImageView homeIcon;
    private View homeText;
    private TextView titleText;

    public NavigationBar(Activity activity, View root) {
        // Inflates only when root lacks the icon, so a layout that already includes the bar is
        // reused. Inflating requires root to be a ViewGroup, because of the cast.
        if (root.findViewById(R.id.nav_bar_icon) == null) {
            LayoutInflater.from(activity).inflate(R.layout.navigation_bar, (ViewGroup) root, true);
        }
        homeIcon = (ImageView) root.findViewById(R.id.nav_bar_icon);
        homeText = root.findViewById(R.id.nav_bar_icon_text);
        titleText = (TextView) root.findViewById(R.id.nav_bar_title);
    }

    /**
     * Shows both the icon and its word, but only the icon gets the click that finishes the
     * activity.
     */
    public void setHomeAsUp(final Activity activity) {
        homeIcon.setVisibility(View.VISIBLE);
        homeText.setVisibility(View.VISIBLE);
        setHomeBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void setHomeIcon(int resId) {
        homeIcon.setImageResource(resId);
    }

    public void setHomeBackListener(View.OnClickListener listener) {
        homeIcon.setOnClickListener(listener);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * cinemaId is not used; this sets the title exactly as the one-argument form does.
     */
    public void setTitle(String title, String cinemaId) {
        titleText.setText(title);
    }

    /**
     * Hides the icon's parent rather than the icon, so everything in that container goes with it.
     */
    public void hide() {
        ((View) homeIcon.getParent()).setVisibility(View.GONE);
    }

    /**
     * Also removes the click listener, so an icon shown again later does nothing until a listener
     * is set.
     */
    public void reset() {
        titleText.setText("");
        homeIcon.setVisibility(View.GONE);
        homeText.setVisibility(View.GONE);
        homeIcon.setOnClickListener(null);
    }
}
