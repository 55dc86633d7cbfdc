/*
 * Builds alert, confirm and loading dialogs. The alert variants all go through the eight-argument
 * showDialog. It adds a positive button, adds a negative one when a label is given, then shows the
 * dialog and returns it. Each click passes the caller's tag to the listener, so one listener can
 * tell several dialogs apart. createLoadingDialog only builds its dialog; the caller shows and
 * dismisses it.
 */
package com.jalladex.custom.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalladex.custom.R;

/**
 * Alert, confirm and loading dialogs; button clicks come back to a DialogClickListener with the caller's tag.
 */
public class DialogHelper {

    public interface DialogClickListener {
        void onPositive(int tag);

        void onNegative(int tag);

        void onNeutral(int tag);
    }

    /** One-button dialog (the button is the positive one), shown. */
    public static Dialog showDialog(Context context, int tag, String title, String msg, String button, int icon,
                                    DialogClickListener listener) {
        // A null negative label leaves out the second button.
        return showDialog(context, tag, title, msg, button, null, icon, listener);
    }

    public static Dialog showDialog(Context context, final int tag, String title, String msg, String positive,
                                    String negative, int icon, final DialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
        // 0 means no icon.
        if (icon != 0) {
            builder.setIcon(icon);
        }
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null listener is allowed; the dialog still closes on the click, as AlertDialog
                // buttons do.
                if (listener != null) {
                    listener.onPositive(tag);
                }
            }
        });
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onNegative(tag);
                    }
                }
            });
        }
        // show creates and displays the dialog in one step.
        return builder.show();
    }

    public static Dialog showConfirmDialog(Context context, int tag, String title, String msg, int icon,
                                           DialogClickListener listener) {
        // Uses the app's OK and Cancel strings as button labels.
        return showDialog(context, tag, title, msg, context.getString(R.string.common_ok),
                context.getString(R.string.common_cancel), icon, listener);
    }

    public static Dialog showConfirmDialog(Context context, String title, String msg, String ok, String cancel,
                                           DialogClickListener listener, boolean cancelable) {
        // Tag 0 and no icon; with cancelable false the back key can't close the dialog, so one of
        // its buttons must be used.
        Dialog dialog = showDialog(context, 0, title, msg, ok, cancel, 0, listener);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** Loading dialog, not shown yet; cleanable: a touch outside closes it. */
    public static Dialog createLoadingDialog(Context context, String msg, boolean cleanable, boolean cancelable,
                                             DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cleanable);
        // Cancelling by the back key or by an outside touch calls cancelListener; a plain dismiss
        // does not.
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
