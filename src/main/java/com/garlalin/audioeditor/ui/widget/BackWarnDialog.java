/*
 * Shows a warning dialog built from the dialog_back_warn layout, with a title, a message and
 * confirm, cancel and close controls. Each control is driven by a click listener the caller
 * supplies. Listeners can be given before or after the dialog is created: the setters keep them in
 * fields, and initView binds whatever is stored once the views exist. show() then resizes the
 * window and centres it.
 */
package com.garlalin.audioeditor.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garlalin.audioeditor.R;
import com.garlalin.base.lib.utils.ScreenUtils;

public class BackWarnDialog extends AlertDialog {

    private TextView mTitle;
    private TextView mMessageText;
    private TextView mOkBtn;
    private TextView mCancelBtn;
    private ImageView mClose;
    private String mTitleText;
    private String mMessage;

    private View.OnClickListener mOkClickListener;
    private View.OnClickListener mCancelClickListener;
    private View.OnClickListener mCloseClickListener;


    public BackWarnDialog(Context context) {
        super(context);
    }

    public BackWarnDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BackWarnDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_back_warn);
        initView();
    }


    /**
     * Runs from onCreate, so it binds only the listeners set before the first show(). A control
     * whose listener is still null gets no click handler here.
     */
    private void initView() {
        mTitle = findViewById(R.id.title);
        mMessageText = findViewById(R.id.msg);
        mOkBtn = findViewById(R.id.ok);
        mCancelBtn = findViewById(R.id.notOk);
        mClose = findViewById(R.id.close);
        if (mOkClickListener != null) {
            mOkBtn.setOnClickListener(mOkClickListener);
        }
        if (mCancelClickListener != null) {
            mCancelBtn.setOnClickListener(mCancelClickListener);
        }
        if (mCloseClickListener != null) {
            mClose.setOnClickListener(mCloseClickListener);
        }
    }


    /**
     * Stores the listener and binds it at once if the dialog has already been created. Before
     * creation mOkBtn is still null, and initView binds the listener later. The cancel and close
     * setters follow the same pattern.
     */
    public void setOkClickListener(View.OnClickListener okClickListener) {
        mOkClickListener = okClickListener;
        if (mOkBtn != null) {
            mOkBtn.setOnClickListener(mOkClickListener);
        }
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        mCancelClickListener = cancelClickListener;
        if (mCancelBtn != null) {
            mCancelBtn.setOnClickListener(mCancelClickListener);
        }

    }

    public void setCloseClickListener(View.OnClickListener closeClickListener) {
        mCloseClickListener = closeClickListener;
        if (mClose != null) {
            mClose.setOnClickListener(mCloseClickListener);
        }

    }


    /**
     * The text views are looked up in onCreate, so this and setMessage must be called after show()
     * has created the dialog. Before that, mTitle is still null.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMessage(String message) {
        mMessageText.setText(message);
    }


    @Override
    public void show() {
        super.show();
        // The window changes run after super.show(), so they apply to the window the dialog has
        // just set up. The default dialog background is replaced with a fully transparent colour.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is 80% of the screen width, truncated to an int. On a 1080 px wide screen
            // that gives 864 px.
            int width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
            params.width = width;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }

    }
}
