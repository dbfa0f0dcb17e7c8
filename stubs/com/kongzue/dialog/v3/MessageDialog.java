/*
 * Stand-in for the kongzue dialog library's MessageDialog, shown as an AppCompat AlertDialog.
 * A button listener that returns true keeps the dialog open.
 */
package com.kongzue.dialog.v3;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;

public class MessageDialog extends BaseDialog {
    protected CharSequence title;
    protected CharSequence message;
    protected boolean cancelable = true;
    protected View customView;
    protected CharSequence okButton;
    protected CharSequence cancelButton;
    protected CharSequence otherButton;
    protected OnDialogButtonClickListener onOkButtonClickListener;
    protected OnDialogButtonClickListener onCancelButtonClickListener;
    protected OnDialogButtonClickListener onOtherButtonClickListener;
    protected int buttonOrientation;
    protected Integer backgroundColor;
    protected TextInfo messageTextInfo;

    public static MessageDialog build(AppCompatActivity context) {
        MessageDialog dialog = new MessageDialog();
        dialog.context = context;
        return dialog;
    }

    public MessageDialog setTitle(int titleResId) {
        this.title = context.getString(titleResId);
        return this;
    }

    public MessageDialog setMessage(int messageResId) {
        this.message = context.getString(messageResId);
        return this;
    }

    public MessageDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * Theme and style are ignored here, while the library's MessageDialog draws the dialog in the
     * theme and style it is given.
     */
    public MessageDialog setTheme(DialogSettings.THEME theme) {
        return this;
    }

    public MessageDialog setStyle(DialogSettings.STYLE style) {
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MessageDialog setCustomView(View customView) {
        this.customView = customView;
        return this;
    }

    public MessageDialog setOkButton(int okButtonResId) {
        this.okButton = context.getString(okButtonResId);
        return this;
    }

    public MessageDialog setOkButton(int okButtonResId, OnDialogButtonClickListener listener) {
        this.onOkButtonClickListener = listener;
        return setOkButton(okButtonResId);
    }

    public MessageDialog setCancelButton(int cancelButtonResId) {
        this.cancelButton = context.getString(cancelButtonResId);
        return this;
    }

    public MessageDialog setOtherButton(int otherButtonResId) {
        this.otherButton = context.getString(otherButtonResId);
        return this;
    }

    /** The buttons stand as the AlertDialog lays them out; the orientation is kept for a stacked layout. */
    public MessageDialog setButtonOrientation(int buttonOrientation) {
        this.buttonOrientation = buttonOrientation;
        return this;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        this.onOkButtonClickListener = listener;
        return this;
    }

    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        this.onCancelButtonClickListener = listener;
        return this;
    }

    public MessageDialog setOnOtherButtonClickListener(OnDialogButtonClickListener listener) {
        this.onOtherButtonClickListener = listener;
        return this;
    }

    public MessageDialog setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public MessageDialog setMessageTextInfo(TextInfo messageTextInfo) {
        this.messageTextInfo = messageTextInfo;
        return this;
    }

    protected View getContentView() {
        return customView;
    }

    protected boolean onOkClick(View v) {
        return onOkButtonClickListener != null && onOkButtonClickListener.onClick(this, v);
    }

    public MessageDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setView(getContentView());
        if (okButton != null) {
            builder.setPositiveButton(okButton, null);
        }
        if (cancelButton != null) {
            builder.setNegativeButton(cancelButton, null);
        }
        if (otherButton != null) {
            builder.setNeutralButton(otherButton, null);
        }
        dialog = builder.create();
        if (backgroundColor != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        }
        dialog.show();
        // Only the TextInfo's font size, and only when above zero, reaches the message here; the
        // library's MessageDialog also applies the text color, gravity and boldness its TextInfo
        // holds.
        if (messageTextInfo != null && messageTextInfo.getFontSize() > 0) {
            TextView messageView = dialog.findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setTextSize(messageTextInfo.getFontSize());
            }
        }
        bindButton(DialogInterface.BUTTON_POSITIVE, null);
        bindButton(DialogInterface.BUTTON_NEGATIVE, onCancelButtonClickListener);
        bindButton(DialogInterface.BUTTON_NEUTRAL, onOtherButtonClickListener);
        return this;
    }

    private void bindButton(int which, OnDialogButtonClickListener listener) {
        View button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(v -> {
            boolean keep = which == DialogInterface.BUTTON_POSITIVE ? onOkClick(v)
                    : listener != null && listener.onClick(this, v);
            if (!keep) {
                dialog.dismiss();
            }
        });
    }
}
