/*
 * Lazily creates one ThemeColorManager from the application context and looks up theme colours by
 * index. It applies them to views as plain colours or as rounded, stroked or button drawables. The
 * indices used here are 0 for the title background, 12 for buttons, 13 for button text and 16 for
 * general text.
 */
package com.jalladex.custom.color;

import android.view.View;
import android.widget.TextView;

import com.jalladex.custom.application.AppContext;

/*
 * ThemeColorManager 的静态入口, 颜色按下标取(assets/colors/*.properties 中的 color_0 .. color_23)
 */
public class ThemeColors {

    private static final int COLOR_COUNT = 24;
    /**
     * Created on the first getInstance call, so AppContext must already be initialised by then.
     */
    private static ThemeColorManager instance;

    public static ThemeColorManager getInstance() {
        if (instance == null) {
            instance = new ThemeColorManager(AppContext.getInstance().getContext());
        }
        return instance;
    }

    public static ColorSetting[] getColors() {
        ColorSetting[] colors = new ColorSetting[COLOR_COUNT];
        for (int i = 0; i < COLOR_COUNT; i++) {
            // Names run from color_0 to color_23, one per index below COLOR_COUNT.
            colors[i] = new ColorSetting(0, "color_" + i);
        }
        return colors;
    }

    public static int getColor(int idx) {
        return getInstance().getColor(idx);
    }

    public static int getTextColor() {
        return getColor(16);
    }

    public static void setTextColor(TextView view, int idx) {
        view.setTextColor(getColor(idx));
    }

    public static void setBackgroundColor(View view, int idx) {
        view.setBackgroundColor(getColor(idx));
    }

    /**
     * Takes a resolved colour value, not an index, unlike setBackgroundColor.
     */
    public static void applyBackground(View view, int color) {
        view.setBackgroundColor(color);
    }

    public static void applyStyle(View view, int idx, boolean isStroke, int radius) {
        view.setBackgroundDrawable(getInstance().createRadiusDrawable(getColor(idx), isStroke, radius));
    }

    public static void applyStyle(View view, int idx, boolean isStroke, int radius, int width) {
        view.setBackgroundDrawable(getInstance().createStrokeRadiusDrawable(getColor(idx), isStroke, radius, width));
    }

    public static void styleButton(TextView view) {
        view.setBackgroundDrawable(getInstance().createButtonDrawable(getColor(12), false));
        setTextColor(view, 13);
    }

    /**
     * Differs from styleButton in two ways: it passes true to createButtonDrawable, and its text
     * uses colour 12, the same index as the drawable.
     */
    public static void styleCodeButton(TextView view) {
        view.setBackgroundDrawable(getInstance().createButtonDrawable(getColor(12), true));
        setTextColor(view, 12);
    }

    public static void applyTitleStyle(View view) {
        setBackgroundColor(view, 0);
    }
}
