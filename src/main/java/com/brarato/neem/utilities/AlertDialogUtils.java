/*
 * Builds and shows a message dialog with a single OK button; show is shared for callers that build
 * their own dialog.
 */
package com.brarato.neem.utilities;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Builds and shows alert dialogs.
 */
public class AlertDialogUtils {

    public static void showOKDialog(Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener still lets the button dismiss the dialog.
        builder.setPositiveButton("OK", null);
        show(builder);
    }

    public static void show(AlertDialog.Builder builder) {
        builder.create().show();
    }
}
