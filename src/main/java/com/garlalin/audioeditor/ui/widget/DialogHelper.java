/*
 * A lazily created singleton whose first creation writes the global defaults of the kongzue dialog
 * library. It also builds an input dialog around the dialog_separate layout, with the input
 * pre-filled from a file name.
 */
package com.garlalin.audioeditor.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
import com.garlalin.audioeditor.utils.ViewUtils;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;

public class DialogHelper {

    private static DialogHelper mInstance;

    private DialogHelper() {
        init();
    }

    /**
     * Uses double-checked creation: the lock is taken only while no instance exists. The
     * constructor's init() therefore runs once, so the global DialogSettings are applied the first
     * time any caller asks for the helper.
     */
    public static DialogHelper getInstance() {
        if (mInstance == null) {
            synchronized (DialogHelper.class) {
                if (mInstance == null) {
                    mInstance = new DialogHelper();
                }
            }
        }
        return mInstance;
    }



    /**
     * The per-dialog light theme and iOS style override the Material default set in init. The
     * dialog cannot be cancelled. The input starts with the name ConvertMp3Utils derives from
     * fileName, and only the OK button reports to the listener.
     */
    public void showSeparateDialog(AppCompatActivity activity,String fileName, OnInputDialogButtonClickListener listener) {
        View view = ViewUtils.inflateView(activity, R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog mSeparateDialog = InputDialog.build(activity)
                .setInputText(ConvertMp3Utils.getMp3Name(fileName))
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.ok,listener)
                .setCancelButton(R.string.cancel);

        mSeparateDialog.show();
    }



    /**
     * These are writes to static library fields. They affect every kongzue dialog built afterwards
     * in the process, not only the dialogs this helper creates.
     */
    private void init() {
        DialogSettings.init();
        DialogSettings.isUseBlur = false;
        DialogSettings.modalDialog = false;
        DialogSettings.style = DialogSettings.STYLE.STYLE_MATERIAL;
        DialogSettings.theme = DialogSettings.THEME.LIGHT;
        DialogSettings.tipTheme = DialogSettings.THEME.DARK;
        DialogSettings.backgroundColor = R.color.selection_border;
    }
}
