/*
 * Shows a light, cancelable confirmation dialog for stopping a running task; only the OK button
 * reaches the caller's listener.
 */
package com.garlalin.audioeditor.utils;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.ui.dialog.CancelClickListener;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;

public class DialogUtils {

    /**
     * Asks whether to stop the running export; OK runs the listener.
     */
    public static void showCancelDialog(AppCompatActivity activity, CancelClickListener listener) {
        // Cancelable, so back or a tap outside closes the dialog without calling the listener. The
        // cancel button also only dismisses it.
        MessageDialog.build(activity)
                .setTitle(R.string.notice)
                .setMessage(R.string.cancel_separate)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, (baseDialog, v) -> {
                    listener.onClickListener();
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }
}
