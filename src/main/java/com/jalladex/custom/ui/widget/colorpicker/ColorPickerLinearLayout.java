/*
 * Parses a hex color string into a packed ARGB int, and forces full opacity when six digits are
 * given.
 */
package com.jalladex.custom.ui.widget.colorpicker;

public class ColorPickerLinearLayout {

    // "RRGGBB" 或 "AARRGGBB", 可带 "#"; 6 位时不透明
    public static int parseColor(String s) {
        if (s.startsWith("#")) {
            s = s.substring(1);
        }
        long value = Long.parseLong(s, 16);
        if (s.length() == 6) {
            // Example: "#112233" becomes 0xFF112233.
            value |= 0xFF000000L;
        }
        return (int) value;
    }
}
