/*
 * A non-cancelable agreement dialog whose message contains two clickable ranges, each of which
 * hands the whole spannable to its own listener. onCreate inflates the layout and builds the views
 * immediately. Because setOkClickListener and setCancelClickListener write straight to the button
 * fields, they must be called after show() has created the dialog. show() gives the window a
 * transparent background, 80% of screen width and centered gravity.
 */
package com.garlalin.base.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.garlalin.base.lib.R;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.ScreenUtils;
import com.garlalin.base.lib.utils.SelectorUtils;
import com.garlalin.base.lib.utils.SpanUtils;

public class UserAgreementDialog extends AlertDialog {

    private TextView mMessageText;
    private TextView mOkBtn, mCancelBtn;
    private SpanUtils.OnSpanClickListener spanClickListener;
    private SpanUtils.OnSpanClickListener userAgreementClickListener;


    public UserAgreementDialog(Context context) {
        super(context);
    }

    public UserAgreementDialog(Context context, int theme) {
        super(context, theme);
    }

    protected UserAgreementDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_private);
        LogerUtils.d("dialog=================onCreate");
        initView();
    }

    private void initView() {
        // With cancel turned off, the back key and outside touches do not close the dialog, so
        // only the button handlers can dismiss it.
        setCancelable(false);
        mMessageText = findViewById(R.id.msg);
        mOkBtn = findViewById(R.id.ok);
        mCancelBtn = findViewById(R.id.notOk);
        SpannableString spannableString = new SpannableString(getContext().getString(R.string.private_statement_message));
        // Characters 84 to 89 of the message resource, with 90 excluded, become the first link.
        // The offsets are fixed, so they must match the resource text, and setSpan throws if the
        // string is too short to contain the range.
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View view) {
                LogerUtils.d("点击了隐私政策=======================================");
                // The listener field is read at click time, so it can be set after show(); until
                // it is set, taps are only logged.
                if (spanClickListener != null) {
                    spanClickListener.onClick(spannableString);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color.color_27FCB5, null));    //设置文字颜色
                ds.setUnderlineText(true);
            }
        }, 84, 90, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Characters 91 to 96 become the second link, which goes to the other listener. This range
        // does not overlap the first one.
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View view) {
                LogerUtils.d("点击了用户协议=======================================");
                if (userAgreementClickListener != null) userAgreementClickListener.onClick(spannableString);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color.color_27FCB5, null));    //设置文字颜色
                ds.setUnderlineText(true);
            }
        }, 91, 97, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMessageText.setText(spannableString);
        // Without LinkMovementMethod the spans are still drawn, but they receive no taps.
        mMessageText.setMovementMethod(LinkMovementMethod.getInstance());
        SelectorUtils.selectorBackground(R.color.color_24AD9D, R.color.color_27FCB5, R.color.white, R.color.white, 5, mOkBtn);
    }

    /**
     * mOkBtn is assigned in onCreate, so this setter needs the dialog to have been created first.
     */
    public void setOkClickListener(View.OnClickListener okClickListener) {
        this.mOkBtn.setOnClickListener(okClickListener);
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.mCancelBtn.setOnClickListener(cancelClickListener);
    }

    public void setOnSpanClickListener(SpanUtils.OnSpanClickListener spanClickListener) {
        this.spanClickListener = spanClickListener;
    }

    public void setOnUserAgreementClickListener(SpanUtils.OnSpanClickListener spanClickListener) {
        this.userAgreementClickListener = spanClickListener;
    }

    @Override
    public void show() {
        LogerUtils.d("dialog=================show");
        super.show();
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }
}
