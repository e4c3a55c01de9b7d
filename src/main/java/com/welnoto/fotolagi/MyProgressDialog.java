/*
 * Shows a dialog in the NewDialog style whose only content is a spinner. Each show overload passes
 * its defaults down to the six-argument one, which builds a new dialog, stores it in the static
 * field and shows it. dismisIt cancels the dialog stored last, so it needs a prior show call;
 * before any show the field is null and the call throws NullPointerException.
 */
package com.welnoto.fotolagi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class MyProgressDialog extends Dialog {
    /**
     * Holds only the dialog shown most recently; an earlier one still on screen can no longer be
     * reached through dismisIt.
     */
    private static MyProgressDialog dialog;

    private MyProgressDialog(Context context) {
        super(context, R.style.NewDialog);
    }

    static void show(Context context, CharSequence title, CharSequence message) {
        show(context, title, message, false);
    }

    private static void show(Context context, CharSequence title,
            CharSequence message, boolean indeterminate) {
        show(context, title, message, indeterminate, false, null);
    }

    public static MyProgressDialog show(Context context, CharSequence title,
            CharSequence message, boolean indeterminate,
            boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    private static MyProgressDialog show(Context context, CharSequence title,
            CharSequence message, boolean indeterminate,
            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        MyProgressDialog.dialog = dialog;
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // The ProgressBar is sized 125 by 125 raw pixels, not dp, so it looks smaller on denser
        // screens.
        dialog.addContentView(new ProgressBar(context),
                new ViewGroup.LayoutParams(125, 125));
        dialog.show();

        return dialog;
    }

    static void dismisIt() {
        // cancel, unlike dismiss, also calls the OnCancelListener set in show, which is null on
        // every path shown.
        MyProgressDialog.dialog.cancel();
    }
}
