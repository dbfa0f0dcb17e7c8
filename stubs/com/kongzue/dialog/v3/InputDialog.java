/*
 * Stand-in for the kongzue dialog library's InputDialog: a MessageDialog with an edit box under its custom view.
 */
package com.kongzue.dialog.v3;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.DialogSettings;

public class InputDialog extends MessageDialog {
    private String inputText;
    private EditText editText;
    private OnInputDialogButtonClickListener onInputOkButtonClickListener;

    public static InputDialog build(AppCompatActivity context) {
        InputDialog dialog = new InputDialog();
        dialog.context = context;
        return dialog;
    }

    public InputDialog setInputText(String inputText) {
        this.inputText = inputText;
        return this;
    }

    @Override
    public InputDialog setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    /**
     * Theme and style are dropped here, as in this stub's MessageDialog, while the library's
     * InputDialog draws the dialog with them.
     */
    @Override
    public InputDialog setTheme(DialogSettings.THEME theme) {
        return this;
    }

    @Override
    public InputDialog setStyle(DialogSettings.STYLE style) {
        return this;
    }

    @Override
    public InputDialog setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public InputDialog setCustomView(View customView) {
        super.setCustomView(customView);
        return this;
    }

    public InputDialog setOkButton(int okButtonResId, OnInputDialogButtonClickListener listener) {
        this.onInputOkButtonClickListener = listener;
        super.setOkButton(okButtonResId);
        return this;
    }

    @Override
    public InputDialog setCancelButton(int cancelButtonResId) {
        super.setCancelButton(cancelButtonResId);
        return this;
    }

    @Override
    protected View getContentView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (customView != null) {
            layout.addView(customView);
        }
        editText = new EditText(context);
        editText.setSingleLine();
        editText.setText(inputText);
        layout.addView(editText);
        return layout;
    }

    @Override
    protected boolean onOkClick(View v) {
        return onInputOkButtonClickListener != null
                && onInputOkButtonClickListener.onClick(this, v, editText.getText().toString());
    }

    @Override
    public InputDialog show() {
        super.show();
        return this;
    }
}
