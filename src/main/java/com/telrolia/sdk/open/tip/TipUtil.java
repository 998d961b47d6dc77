/*
 * Static helpers for toasts and one shared progress dialog; every method returns true.
 */
package com.telrolia.sdk.open.tip;

import android.content.Context;
import android.widget.Toast;

public class TipUtil {
    /**
     * Last dialog shown; showProgress dismisses it before replacing it, so these helpers keep at
     * most one of their dialogs on screen.
     */
    public static CustomProgress progressDialog;
    public static boolean showTip(Context context, String tip) {
        // A null tip or context skips the toast without error.
        if (null != tip && null != context) {
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    public static boolean showProgress(Context context, String tip) {
        hideProgress();
        progressDialog = CustomProgress.show(context, tip);
        return true;
    }

    public static boolean hideProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        return true;
    }

}
