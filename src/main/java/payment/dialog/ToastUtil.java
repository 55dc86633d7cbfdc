/*
 * Shows short toasts through the application context, so no Activity is needed; the resource
 * overload looks up the string first.
 */
package payment.dialog;

import android.widget.Toast;

import com.jalladex.custom.application.AppContext;

public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(AppContext.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(AppContext.getInstance().getContext().getString(resId));
    }
}
