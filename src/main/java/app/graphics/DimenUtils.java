/*
 * Converts dp to whole pixels, rounding to nearest: 3 dp at density 1.5 gives 5.
 */
package app.graphics;

import android.content.Context;

public class DimenUtils {

    public static int dpToPx(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
