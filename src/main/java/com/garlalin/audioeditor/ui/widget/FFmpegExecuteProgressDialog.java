/*
 * Shows a non-cancellable progress dialog titled export_ing, built from the dialog_progress
 * layout, and updates its percentage text and bar as work advances. showProgressDialog must run
 * first, because it creates the views that updateProgress writes to. The dialog's only button
 * carries the cancel label and forwards to an optional CancelClickListener.
 */
package com.garlalin.audioeditor.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.ui.dialog.CancelClickListener;
import com.garlalin.audioeditor.utils.ViewUtils;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;

public class FFmpegExecuteProgressDialog {

    private MessageDialog mProgressDialog;
    private TextView mProgress;
    private ProgressBar mProgressBar;
    /**
     * The percentage is a float ratio cut to an int: time 30000 of duration 120000 gives 0.25 and
     * shows 25%. The bar receives the raw values as max and progress, so both must fit in an int,
     * and duration must be positive for a meaningful percentage.
     */
    public void updateProgress(long time, long duration) {
        float scale = (float) time/duration;
        String progress = ((int) (100 * scale)) + "%";
        mProgress.setText(progress);
        mProgressBar.setMax((int) duration);
        mProgressBar.setProgress((int) time);
    }
    public void showProgressDialog(AppCompatActivity activity, CancelClickListener listener) {
        View view = ViewUtils.inflateView(activity, R.layout.dialog_progress);
        mProgress = view.findViewById(R.id.progress);
        mProgressBar = view.findViewById(R.id.progressBar);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mProgressDialog = MessageDialog.build(activity)
                .setTitle(R.string.export_ing)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.cancel, (baseDialog, v) -> {
                    if (listener != null) {
                        listener.onClickListener();
                    }
                    return true;
                });

        mProgressDialog.show();
    }


    /**
     * Does nothing if showProgressDialog has not run yet.
     */
    public void dismiss() {
        if (mProgressDialog != null) {
            mProgressDialog.doDismiss();
        }
    }
}
