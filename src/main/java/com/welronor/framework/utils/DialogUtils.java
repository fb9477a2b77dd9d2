/*
 * Guards dialog show and dismiss so that each call is skipped for a null dialog, for a dialog
 * already in the wanted state, or for a finishing Activity context. Also builds a one-button
 * dialog and hides the soft keyboard.
 */
package com.welronor.framework.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

public class DialogUtils {

    /** Closes the dialog if it is showing and its activity is not finishing. */
    public static void dismissDialog(Context context, Dialog dialog) {
        if (dialog != null && !isFinishing(context) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Shows the dialog if it is not showing yet and its activity is not finishing. */
    public static void showDialog(Context context, Dialog dialog) {
        if (dialog != null && !isFinishing(context) && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /** A dialog holding one button whose clicks go to the listener. */
    public static Dialog createDialog(Activity activity, View.OnClickListener listener) {
        // The button is the whole content view and does not close the dialog, so the listener has
        // to dismiss it.
        Dialog dialog = new Dialog(activity);
        Button button = new Button(activity);
        button.setText(android.R.string.ok);
        button.setOnClickListener(listener);
        dialog.setContentView(button);
        return dialog;
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the view's window token is used, so any view attached to the same window will do.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static boolean isFinishing(Context context) {
        // A plain Context, such as the application context, never counts as finishing, so the
        // checks then rest on null and isShowing alone.
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
