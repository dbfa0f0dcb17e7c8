/*
 * Prompts the user to open a VIP membership using the dialog_buy_vip layout. The dialog has a
 * button that starts VipCenterActivity, a cancel button, and a login notice that is shown only
 * when no user info is held. Every control dismisses the dialog after it acts. showDialog is the
 * one-call entry point, and show() sizes the window once the dialog has been created.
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.ui.activity.LoginActivity;
import com.garlalin.audioeditor.ui.activity.VipCenterActivity;
import com.garlalin.audioeditor.utils.SpannableUtils;
import com.garlalin.base.lib.utils.ScreenUtils;
import com.garlalin.base.lib.utils.SelectorUtils;

public class BuyVipDialog extends AlertDialog {

    private TextView mLoginNotice;

    private TextView mOpenVip;

    private TextView mCancel;

    public BuyVipDialog(Context context) {
        super(context);
    }

    public BuyVipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BuyVipDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * show() triggers onCreate, and its initView turns touch-outside cancelling on. Setting it to
     * false only after show() is what lets this entry point override that.
     */
    public static void showDialog(Context context) {
        BuyVipDialog dialog = new BuyVipDialog(context);
        dialog.show();
        // 禁用外部点击退出
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy_vip);
        initView();

    }


    private void initView() {
        mLoginNotice = findViewById(R.id.login_notice);
        mOpenVip = findViewById(R.id.open);
        mCancel = findViewById(R.id.notOk);
        // Characters 19 to 24 of not_login_notice get a click span coloured color_4954FE, and that
        // span's own handler does nothing. Navigation comes from the TextView's click listener
        // below, so a tap anywhere on the notice opens LoginActivity.
        CharSequence clickSpan = SpannableUtils.toClickSpan(getContext().getString(R.string.not_login_notice),
                19, 24, getContext().getResources().getColor(R.color.color_4954FE), false, widget -> {

                });
        mLoginNotice.setText(clickSpan);
        mLoginNotice.setOnClickListener(v -> {
            LoginActivity.start(getContext());
            dismiss();
        });
        // Login state is read once, when the dialog is created. A login that finishes while the
        // dialog is open does not hide the notice.
        if (AppApplication.getUserInfoManager().getUserInfo() != null) {
            mLoginNotice.setVisibility(View.GONE);
        } else {
            mLoginNotice.setVisibility(View.VISIBLE);
        }
        SelectorUtils.selectorBackground(R.color.color_c65450, R.color.color_fe5050,
                R.color.white, R.color.white, 10, mOpenVip);
        // A dialog created with a constructor and shown directly can therefore be dismissed by
        // tapping outside it; showDialog turns this off afterwards.
        setCanceledOnTouchOutside(true);
        mOpenVip.setOnClickListener(v -> {
            VipCenterActivity.start(getContext());
            dismiss();
        });

        mCancel.setOnClickListener(v -> {
            dismiss();
        });
    }


    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            // This uses the same sizing as BackWarnDialog: 80% of the screen width, centred. For
            // example, a 720 px wide screen gives 576 px.
            int width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
            params.width = width;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }

    }
}
