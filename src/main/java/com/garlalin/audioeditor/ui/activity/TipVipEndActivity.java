/*
 * Full-screen notice that a VIP period has ended, showing text passed in by the caller and
 * offering either to close or to open the VIP center. start() launches it with a custom animation
 * and logs an analytics event. Each creation adds to the count of times the notice has been shown,
 * and finish plays the same animation pair as the launch.
 */
package com.garlalin.audioeditor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garlalin.audioeditor.R;
import com.garlalin.base.lib.ui.activity.BaseActivity;
import com.garlalin.base.lib.utils.SettingUtils;
import com.garlalin.base.lib.utils.UmengUtils;
import com.gyf.barlibrary.ImmersionBar;

public class TipVipEndActivity extends BaseActivity implements View.OnClickListener {

    TextView mVipEndTips;
    private String mTipTxt;

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and the status bar are set before super.onCreate builds the layout.
        setOrientation();
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.transparent).statusBarDarkFont(false).init();
        super.onCreate(savedInstanceState);
        SettingUtils.addShowVipTipDialogCount();
    }

    /**
     * The context must be an Activity, since it is cast to apply the transition; the text travels
     * in the tipTxt extra read by initView.
     */
    public static void start(Context context, String tipTxt) {
        Intent intent = new Intent(context, TipVipEndActivity.class);
        intent.putExtra("tipTxt", tipTxt);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.anim_in_editor_list, R.anim.anim_out_editor_list);
        UmengUtils.onEvent(context, "tip_vip_end_dialog");
    }

    public void setOrientation() {
        // Only on API 26 is the orientation left unspecified; every other version is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mVipEndTips = findViewById(R.id.title);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.start).setOnClickListener(this);
        mTipTxt = getIntent().getStringExtra("tipTxt");
        mVipEndTips.setText(mTipTxt);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_tip_vip_end;
    }

    /**
     * Closing by either button runs through here, so both use the same transition as the launch.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_in_editor_list, R.anim.anim_out_editor_list);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            finish();
        } else if (id == R.id.start) {
            // Logs the tap, opens the VIP center and closes this notice so it is not left
            // underneath.
            UmengUtils.onEvent(mContext, "to_vip_center");
            VipCenterActivity.start(mContext);
            finish();
        }
    }
}
