/*
 * Shows a permission explanation dialog whose icon, title and message come from setters before
 * display. The setters only store values. show() first displays the dialog, which runs onCreate
 * and inflates the layout, then resizes the window and calls initView to bind the stored values to
 * the views. Values must therefore be set before show() for them to appear.
 */
package com.garlalin.audioeditor.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garlalin.audioeditor.R;
import com.garlalin.base.lib.utils.DensityUtil;
import com.garlalin.base.lib.utils.ScreenUtils;

public class PermissionExplainDialog extends AlertDialog {

    private int mLogoRes;
    private String mTitleText;
    private String mMessage;

    private ImageView mLogo;
    private TextView mTitle;
    private TextView mMessageText;

    public PermissionExplainDialog(Context context) {
        super(context);
    }

    public PermissionExplainDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PermissionExplainDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_explain);
    }

    /**
     * Looks up views only after the content view exists, which is why it runs from show() and not
     * from the constructor.
     */
    private void initView() {
        mLogo = findViewById(R.id.icon);
        mTitle = findViewById(R.id.title);
        mMessageText = findViewById(R.id.msg);

        mLogo.setImageResource(mLogoRes);
        mTitle.setText(mTitleText);
        mMessageText.setText(mMessage);

    }

    public void setOutCancelable(boolean cancel) {
        this.setCanceledOnTouchOutside(cancel);
    }

    public void setLogoRes(int res) {
        mLogoRes = res;
    }

    /**
     * Overloads rather than overrides AlertDialog.setTitle(CharSequence): a String argument lands
     * here and is only stored for the custom title view.
     */
    public void setTitle(String title) {
        mTitleText = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is the screen width minus 20 dp converted to pixels; the gravity pins the
            // dialog to the top edge.
            lp.width = ScreenUtils.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(),20.0F);
            lp.gravity = Gravity.TOP;
            window.setAttributes(lp);
        }

        initView();
    }
}
