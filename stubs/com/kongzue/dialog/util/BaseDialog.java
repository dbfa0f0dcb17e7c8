/* Stand-in for the kongzue dialog library's base dialog, over an AppCompat AlertDialog. */
package com.kongzue.dialog.util;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class BaseDialog {
    protected AppCompatActivity context;
    protected AlertDialog dialog;

    public void doDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
