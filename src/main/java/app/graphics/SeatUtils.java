/*
 * Parses seat values from strings and adds decimal strings.
 */
package app.graphics;

import java.math.BigDecimal;

public class SeatUtils {

    // 座位状态 -1 表示没有座位, 所以解析失败时返回 -1
    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    public static double add(String a, String b) {
        // Adds in decimal, so "0.1" and "0.2" give 0.3 rather than 0.30000000000000004; text that
        // isn't a number throws NumberFormatException.
        return new BigDecimal(a).add(new BigDecimal(b)).doubleValue();
    }
}
