/*
 * Static helpers show and hide dialogs and snackbars from a Context or View supplied by the
 * caller, and each builds and shows its widget in one call. Progress dialogs are returned so the
 * caller can later pass them to hideProgressDialog. Alert dialogs are shown at once and report
 * back only through the optional click listener.
 */
package eu.sysavik.navidesk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

public class DialogUtils {

    public static ProgressDialog showProgressDialog(Context context,
                                                    @StringRes int titleStringResId,
                                                    @StringRes int messageStringResId) {

        // Shows an indeterminate progress dialog with the resolved title and message strings; the
        // caller keeps the returned instance to dismiss it.
        return ProgressDialog.show(context, context.getString(titleStringResId), context.getString(messageStringResId), true);
    }

    /**
     * Accepts null so callers can hide a dialog that was never shown.
     */
    public static void hideProgressDialog(@Nullable final ProgressDialog progressDialog) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is not cancelable, so Back or an outside tap cannot close it; the positive button
     * is the only way out, and its listener may be null so the button just dismisses.
     */
    public static void showInfoDialog(Context context, @StringRes int titleStringResId, @StringRes int messageStringResId, @Nullable DialogInterface.OnClickListener onPositiveClickListener) {

        (new AlertDialog.Builder(context))
                .setTitle(titleStringResId)
                .setMessage(messageStringResId)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, onPositiveClickListener)
                .show();
    }

    public static void showInfoDialog(Context context, String title, String message, @Nullable DialogInterface.OnClickListener onPositiveClickListener) {

        (new AlertDialog.Builder(context))
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, onPositiveClickListener)
                .show();
    }

    /**
     * Works like showInfoDialog but with a custom positive label and a Cancel button that only
     * dismisses.
     */
    public static void showActionDialog(Context context, @StringRes int titleStringResId,
                                        @StringRes int messageStringResId,
                                        @StringRes int actionButtonStringResId,
                                        @Nullable DialogInterface.OnClickListener onPositiveClickListener) {

        (new AlertDialog.Builder(context))
                .setTitle(titleStringResId)
                .setMessage(messageStringResId)
                .setCancelable(false)
                .setPositiveButton(actionButtonStringResId, onPositiveClickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public interface DialogCallback {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * length goes straight to Snackbar.make, so it takes a Snackbar LENGTH_ constant.
     */
    public static void showSnackbar(View view, String message, int length) {
        Snackbar snack = Snackbar.make(view, message, length);

        // Looks up the snackbar's own text view to force white text; the cast assumes that id
        // resolves to a TextView.
        TextView textView = (TextView) snack.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);

        snack.show();
    }

    /**
     * Same as the String overload but takes a string resource id.
     */
    public static void showSnackbar(View view, @StringRes int message, int length) {
        Snackbar snack = Snackbar.make(view, message, length);

        TextView textView = (TextView) snack.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);

        snack.show();
    }
}
