/* Stand-in for the kongzue dialog library's WaitDialog: a notice that stays until dismissed. */
package com.kongzue.dialog.v3;

import androidx.appcompat.app.AppCompatActivity;

public class WaitDialog extends TipDialog {
    public static TipDialog show(AppCompatActivity context, int messageResId) {
        return show(context, context.getString(messageResId));
    }

    public static TipDialog show(AppCompatActivity context, String message) {
        // Only the message is shown, without the library's spinning progress indicator.
        return show(new WaitDialog(), context, message);
    }
}
