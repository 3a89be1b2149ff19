/*
 * Builds and shows the app's dialogs and the share and email choosers, wiring each button and
 * cancel event to small listener classes that forward to caller callbacks. The latest alert-style
 * dialog and the spinner stay in static fields, so the dismiss methods can close them later
 * without a reference. Apart from showDatePicker and the dismiss methods, each method casts its
 * context to Activity and does nothing once that activity is finishing.
 */
package com.bellatia.libjee.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bellatia.calc.fuel.R;
import com.bellatia.libjee.utils.DateTime;
import com.bellatia.libjee.utils.DeviceCompat;
import com.bellatia.libjee.utils.Logger;

public final class DialogUtil {

    /**
     * Latest alert-style dialog; each show method except the spinner and the date picker
     * overwrites it, so dismissAlert closes only the newest one.
     */
    private static AlertDialog alertDialog;
    /**
     * Current spinner; showProgress will not create another while this one is showing.
     */
    private static ProgressDialog progressDialog;

    /**
     * Shows an untitled indeterminate spinner that the back key can cancel; a call while one is
     * showing is ignored, so repeated calls never stack.
     */
    public static void showProgress(Context context, CharSequence msg) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }
            // A non-Activity context makes this cast throw, which the catch below absorbs, so no
            // spinner appears.
            if (((Activity) context).isFinishing())
                return;
            progressDialog = ProgressDialog.show(context, null, msg, true, true, null);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMax(100);
            progressDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            // Any failure is printed and swallowed; the caller gets no signal that nothing was
            // shown.
            e.printStackTrace();
        }
    }

    /**
     * After a back-key cancel, isShowing is false and the reference is kept; showProgress still
     * works because it also checks isShowing.
     */
    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                // Cleared only after a successful dismiss; if dismiss throws, the exception is
                // ignored and the reference stays.
                progressDialog = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Closes the tracked alert if it is showing, with the same keep-on-failure rule as
     * dismissProgress.
     */
    public static void dismissAlert() {
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
                alertDialog = null;
            } catch (Exception e) {
            }
        }
    }

    public static void dismissAll() {
        dismissAlert();
        dismissProgress();
    }

    /**
     * Uses the platform OK and Cancel labels and lets outside touches cancel, which reaches
     * callback.onDismiss.
     */
    public static void showDeleteAllConfirm(Context context, ConfirmCallback callback) {
        showCancelableDialog(context,
                             context.getText(R.string.menu_delete_all_calc_history),
                             context.getText(R.string.msg_sure_delete),
                             context.getText(android.R.string.ok),
                             context.getText(android.R.string.cancel),
                             true, callback);
    }

    public static void showConfirmDialog(Context context, CharSequence title, CharSequence msg,
                                         CharSequence pbutton, CharSequence nbutton, boolean canceledOnTouchOutside,
                                         ConfirmCallback callback) {
        showCancelableDialog(context, title, msg, pbutton, nbutton, canceledOnTouchOutside, callback);
    }

    /**
     * Positive maps to ConfirmCallback.onConfirm, negative to onCancel, and a cancel by back or
     * allowed outside touch to onDismiss; a null callback only closes the dialog.
     */
    public static void showCancelableDialog(Context context, CharSequence title, CharSequence msg,
                                            CharSequence pbutton, CharSequence nbutton, boolean canceledOnTouchOutside,
                                            ConfirmCallback callback) {
        // The context must be an Activity; any other type makes this cast throw
        // ClassCastException.
        if (((Activity) context).isFinishing())
            return;

        alertDialog = new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(msg)
            .setCancelable(true)
            .setPositiveButton(pbutton, new PositiveCallbackListener(callback))
            .setNegativeButton(nbutton, new NegativeCallbackListener(callback))
            .setOnCancelListener(new CancelCallbackListener(callback))
            .create();
        // setCancelable(true) above already lets back cancel; this flag only decides whether
        // outside touches do too.
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        alertDialog.show();
    }

    /**
     * Same as the cancelable variant with outside touches turned off, so only the back key
     * cancels.
     */
    public static void showThreeButtonDialog(Context context, CharSequence title, CharSequence msg,
                                             CharSequence pbutton, CharSequence neutralButton,
                                             CharSequence negativeButton, OpenCloseListener callback) {
        showThreeButtonDialogCancelable(context, title, msg, pbutton, neutralButton, negativeButton, false, callback);
    }

    /**
     * Positive reaches OpenCloseListener.onOpen and negative onClose; the neutral button and any
     * cancel reach no listener method.
     */
    public static void showThreeButtonDialogCancelable(Context context, CharSequence title,
                                                       CharSequence msg,
                                                       CharSequence pbutton, CharSequence neutralButton,
                                                       CharSequence negativeButton, boolean canceledOnTouchOutside,
                                                       OpenCloseListener callback) {
        if (((Activity) context).isFinishing())
            return;
        alertDialog = new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(msg)
            .setCancelable(true)
            .setPositiveButton(pbutton, new ActionPositiveListener(callback))
            .setNeutralButton(neutralButton, new ActionNeutralListener(callback))
            .setNegativeButton(negativeButton, new ActionNegativeListener(callback))
            .setOnCancelListener(new ActionCancelListener(callback))
            .create();
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        alertDialog.show();
    }

    /**
     * Opens a date picker at dt; it is not stored in alertDialog, so dismissAlert and dismissAll
     * cannot close it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void showDatePicker(Context ctx, String title, DateTime dt,
                                      String positiveButton, String negativeButton,
                                      DateSetListener callback) {
        Context context = ctx;
        // Wrap the context in a dialog theme on Samsung devices running API 21-22.
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            context = new ContextThemeWrapper(ctx, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                                                   android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
        }
        // dt.month minus one gives the picker's zero-based month: a dt.month of 3 opens on index
        // 2, and DateSetForwarder later reports that same 2 unchanged.
        SavedDatePickerDialog dialog = new SavedDatePickerDialog(context, new DateSetForwarder(callback), dt.year, dt.month - 1, dt.day);
        dialog.setTitle(title);
        dialog.setOnCancelListener(new DateCancelListener(callback));
        // The dialog is its own positive listener, because DatePickerDialog.onClick for
        // BUTTON_POSITIVE is what calls the DateSetForwarder passed above.
        dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, positiveButton, dialog);
        // With this empty listener the Cancel button neither notifies the callback nor runs
        // DateCancelListener, which only back or an outside touch triggers.
        dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, negativeButton,
                         new DateEmptyClickListener(callback));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Opens the system share chooser labelled with title; null or empty text returns before the
     * Activity cast.
     */
    public static void shareText(Context context, String title, String text) {
        if (text == null || text.length() == 0)
            return;
        if (((Activity) context).isFinishing())
            return;
        Logger.info("BDDialog", "shareTextVia: " + text);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(sendIntent, title));
    }

    /**
     * A tap calls TapListener.onTapIndex with the row's zero-based position and cancelling calls
     * onTap, so one listener tells the two cases apart by method.
     */
    public static void showListDialog(Context context, CharSequence title,
                                      CharSequence[] items, TapListener callback) {
        if (!((Activity) context).isFinishing()) {
            alertDialog = new AlertDialog.Builder(context).setTitle(title)
                .setMessage(null)
                .setItems(items, new ListItemClickListener(callback))
                .setOnCancelListener(new ListCancelListener(callback))
                .create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }
    }

    /**
     * The button and cancel listeners both have empty bodies, so the caller is never told how the
     * notice closed.
     */
    public static void showMessageDialog(Context context, CharSequence title, CharSequence msg, CharSequence pbutton) {
        if (!((Activity) context).isFinishing()) {
            alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton(pbutton, new EmptyClickListener())
                .setOnCancelListener(new EmptyCancelListener())
                .create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }
    }

    /**
     * Positive hides the keyboard and passes the current text to TextListener.onText; negative and
     * cancel only hide the keyboard.
     */
    public static void showTextInputDialog(Context context,
                                           CharSequence title,
                                           CharSequence text,
                                           CharSequence hint,
                                           int maxLength,
                                           CharSequence pbutton,
                                           CharSequence nbutton,
                                           TextListener callback) {
        if (!((Activity) context).isFinishing()) {
            LinearLayout container = new LinearLayout(context);
            final EditText ed = new EditText(context);
            ed.setImeOptions(EditorInfo.IME_ACTION_NONE);
            // Caps typed and pasted text at maxLength characters; filters also run on setText, so
            // a longer initial text is cut to maxLength.
            ed.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
            if (hint != null) {
                ed.setHint(hint);
            }
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                          ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, not dp, so the visible gap shrinks on denser screens.
            llp.leftMargin = 20;
            llp.rightMargin = 20;
            llp.topMargin = 20;
            llp.bottomMargin = 20;
            ed.setLayoutParams(llp);
            if (text != null && text.length() > 0) {
                ed.setText(text);
                if (DeviceCompat.isAtLeastHoneycomb) {
                    // 레이아웃 구성 후 모든 문자열 선택.
                    ed.addOnLayoutChangeListener(new SelectAllOnLayoutChange(ed, text));
                } else {
                    ed.setSelection(0, text.length());
                }
            }
            ed.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
            container.addView(ed);
            // Focus is taken before show so the visible soft-input mode set below opens the
            // keyboard on this field.
            ed.requestFocus();
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(null)
                .setView(container)
                .setPositiveButton(pbutton, new TextPositiveListener(ed, callback))
                .setNegativeButton(nbutton, new HideKeyboardOnNegative(ed, callback))
                .setOnCancelListener(new HideKeyboardOnCancel(ed, callback));
            // The builder's setOnDismissListener exists only from API 17; older devices rely on
            // the button and cancel listeners to hide the keyboard.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                builder.setOnDismissListener(new HideKeyboardOnDismiss(ed));
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            // The window exists after create, so the keyboard mode is set before show and the
            // keyboard opens with the dialog.
            alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            alertDialog.show();
        }
    }

    /**
     * Opens a chooser for a mail to one address; the argument named title becomes the body text,
     * and the chooser itself has no title.
     */
    public static void sendEmail(Context context, String email, String subject, String title) {
        if (!((Activity) context).isFinishing()) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("message/rfc822");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, title);
            context.startActivity(Intent.createChooser(sendIntent, null));
        }
    }
}
