/*
 * A centered alert dialog whose title, message, button texts, click listeners and close-icon
 * visibility are stored by setters and pushed onto the views only when show() runs. onCreate
 * inflates the layout. show() then makes the window background transparent, sizes the window to
 * 80% of screen width and calls initView to look up the views and apply the stored values. A
 * setter called after show() does not reach the views until the next show(), except showCloseBtn,
 * which also updates the icon if it has already been found.
 */
package com.garlalin.base.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garlalin.base.lib.R;
import com.garlalin.base.lib.utils.ScreenUtils;

public class UniversalDialog extends AlertDialog {


    private TextView mTitle;
    private String mTitleText;
    private TextView mMessageText;
    private String mMessage;
    private TextView mOkBtn, mCancelBtn;
    private View.OnClickListener mOkClickListener, mCancelClickListener;
    private View.OnClickListener mCloseClickListener;
    private ImageView mClose;
    private boolean isShowClose;
    private String okText;
    private String cancelText;

    public UniversalDialog(Context context) {
        super(context);
    }

    public UniversalDialog(Context context, int theme) {
        super(context, theme);
    }

    protected UniversalDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_universal);
    }

    /**
     * Runs on every show(), so values set between two show() calls are applied on the next one. A
     * null listener leaves the button's earlier listener in place, and an empty ok or cancel text
     * keeps the text from the layout. Title and message are always set, so a null one clears that
     * text.
     */
    private void initView() {
        mTitle = findViewById(R.id.title);
        mMessageText = findViewById(R.id.msg);
        mOkBtn = findViewById(R.id.ok);
        mCancelBtn = findViewById(R.id.notOk);
        mClose = findViewById(R.id.close);
        // Only ever reveals the icon; when false, the icon keeps whatever visibility the layout or
        // an earlier call gave it.
        if (isShowClose) {
            mClose.setVisibility(View.VISIBLE);
        }
        if (null != mOkClickListener) {
            mOkBtn.setOnClickListener(mOkClickListener);
        }
        if (null != mCancelClickListener) {
            mCancelBtn.setOnClickListener(mCancelClickListener);
        }
        if (null != mCloseClickListener) {
            mClose.setOnClickListener(mCloseClickListener);
        }
        mTitle.setText(mTitleText);
        mMessageText.setText(mMessage);
        if (!TextUtils.isEmpty(okText)) {
            mOkBtn.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            mCancelBtn.setText(cancelText);
        }
    }

    public void setOutCancelable(boolean isCanceledOnOutside) {
        setCanceledOnTouchOutside(isCanceledOnOutside);
    }

    public void setOkClickListener(View.OnClickListener okClickListener) {
        this.mOkClickListener = okClickListener;
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.mCancelClickListener = cancelClickListener;
    }

    public void setCloseClickListener(View.OnClickListener closeClickListener) {
        this.mCloseClickListener = closeClickListener;
    }

    public void showCloseBtn(boolean isShow) {
        isShowClose = isShow;
        if (isShowClose && mClose != null) {
            mClose.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        this.mTitleText = title;
    }

    public void setMessage(String msg) {
        this.mMessage = msg;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // The screen width is scaled and then truncated by the cast, for example 1080 pixels
            // gives 864.
            lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
        // The views can be found only once super.show() has created the dialog and inflated its
        // layout, so this call must come after it.
        initView();
    }
}
