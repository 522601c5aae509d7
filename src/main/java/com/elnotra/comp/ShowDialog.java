/*
 * Builds a cancelable dialog whose only content is a ProgressBar. The caller must show it and
 * dismiss it.
 */
package com.elnotra.comp;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class ShowDialog {
    /** The loading dialog; back cancels it. */
    public static Dialog createLoadingDialogAttBackUp(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(true);
        return dialog;
    }
}
