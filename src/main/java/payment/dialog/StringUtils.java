/*
 * Null-tolerant helpers for display text: price trimming, name shortening, formatting of
 * timestamps given in seconds, and number parsing that falls back to zero.
 */
package payment.dialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    // 价格去掉末尾的0: "0.00" -> "0", "12.50" -> "12.5"
    public static String formatPrice(String price) {
        if (isEmpty(price)) {
            return "0";
        }
        try {
            // Rounds half-up to two places before stripping zeros, so "3.456" gives "3.46" and
            // "10.00" gives "10". toPlainString keeps the stripped value out of exponent form such
            // as 1E+1.
            return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            // Text that is not a number comes back unchanged.
            return price;
        }
    }

    public static String formatNumber(double value) {
        // String.valueOf can produce exponent form such as 1.0E7, which BigDecimal still parses.
        return formatPrice(String.valueOf(value));
    }

    // 标题栏显示的城市名, 过长时截断
    public static String formatName(String name) {
        if (name != null && name.length() > 4) {
            // A five-character name becomes its first four chars followed by "...".
            return name.substring(0, 4) + "...";
        }
        return name;
    }

    // 服务器时间戳(秒) -> "HH:mm"
    public static String formatTime(String time) {
        return formatTimestamp(time, "HH:mm");
    }

    // 服务器时间戳(秒) -> "yyyy-MM-dd HH:mm"
    public static String formatDateTime(String time) {
        return formatTimestamp(time, "yyyy-MM-dd HH:mm");
    }

    private static String formatTimestamp(String time, String pattern) {
        try {
            // Seconds times 1000 gives the milliseconds Date expects; the result is formatted in
            // the device's default time zone.
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(time) * 1000));
        } catch (NumberFormatException e) {
            // Null or non-numeric input comes back unchanged.
            return time;
        }
    }

    public static double toDouble(String s) {
        try {
            // There is no trim here because Double.parseDouble already ignores leading and
            // trailing whitespace.
            return Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static int toInt(String s) {
        try {
            // Decimal text such as "3.5" fails here and gives 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
