/*
 * Stand-in for the kongzue dialog library's TipDialog: a short notice that closes itself.
 */
package com.kongzue.dialog.v3;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class TipDialog extends BaseDialog {
    public enum TYPE {WARNING, SUCCESS, ERROR}

    private static final List<TipDialog> SHOWING = new ArrayList<>();
    private OnDismissListener onDismissListener;

    /**
     * The type is ignored, so no icon is shown; the library's TipDialog shows a warning, success
     * or error icon with the message.
     */
    public static TipDialog show(AppCompatActivity context, CharSequence message, TYPE type) {
        TipDialog tipDialog = show(new TipDialog(), context, message);
        new Handler(Looper.getMainLooper()).postDelayed(tipDialog::doDismiss, 1500);
        return tipDialog;
    }

    /** A tip or wait dialog takes the place of the one showing, as the library's single notice does. */
    static TipDialog show(TipDialog tipDialog, AppCompatActivity context, CharSequence message) {
        dismiss();
        tipDialog.context = context;
        tipDialog.dialog = new AlertDialog.Builder(context).setMessage(message).setCancelable(false).create();
        tipDialog.dialog.setOnDismissListener(d -> {
            SHOWING.remove(tipDialog);
            if (tipDialog.onDismissListener != null) {
                tipDialog.onDismissListener.onDismiss();
            }
        });
        SHOWING.add(tipDialog);
        tipDialog.dialog.show();
        return tipDialog;
    }

    public TipDialog setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    /** Closes every tip and wait dialog that is showing; one whose screen is gone is only forgotten. */
    public static void dismiss() {
        for (TipDialog tipDialog : new ArrayList<>(SHOWING)) {
            SHOWING.remove(tipDialog);
            if (!tipDialog.context.isDestroyed()) {
                tipDialog.doDismiss();
            }
        }
    }
}
