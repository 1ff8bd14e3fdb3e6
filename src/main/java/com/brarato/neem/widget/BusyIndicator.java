/*
 * Wraps ProgressDialog; callers keep the dialog that show returns and pass it back to hide.
 */
package com.brarato.neem.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows and hides a progress dialog while a request runs.
 */
public class BusyIndicator {

    private final Context context;

    public BusyIndicator(Context context) {
        this.context = context;
    }

    public ProgressDialog show(String title, String message) {
        // Indeterminate and not cancelable, so only hide closes it.
        return ProgressDialog.show(context, title, message, true, false);
    }

    public void hide(ProgressDialog dialog) {
        // Tolerates a null or already dismissed dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
