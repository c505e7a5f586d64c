/*
 * Keeps at most one progress dialog in a static field, so each show first closes the one before.
 */
package helper;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One shared, non-cancelable spinner shown while picked files are being read.
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void show(Activity activity) {
        // Closing the old spinner first means an earlier dialog is never left on screen with
        // nothing to dismiss it.
        dismiss();
        // A finishing activity gets no dialog, and the field stays null.
        if (activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the static field no longer holds its
        // activity.
        dialog = null;
    }
}
