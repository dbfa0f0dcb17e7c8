/*
 * Shows the about screen. initView binds the header, the app name with its version, the agreement
 * links, the filing link and the logo, and sends every click to onClick on this activity. The
 * agreement and privacy entries open UserAgreementActivity with a type constant. The filing text
 * opens a page in the external browser. Repeated logo taps show the distribution channel in a
 * toast.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlalin.audioeditor.R;
import com.garlalin.base.lib.ui.activity.BaseActivity;
import com.garlalin.base.lib.utils.AppUtils;
import com.garlalin.base.lib.utils.ChannelUtils;
import com.garlalin.base.lib.utils.ToastUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    TextView mAppName;
    TextView mTitle;
    ImageView mBack;
    TextView mUseAgreement;
    TextView mPrivateStatement;
    TextView filings;
    /**
     * Counts logo taps. It only grows while the activity lives, so once the threshold is reached
     * the channel toast shows on every later tap.
     */
    int count=0;
    ImageView applogo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts the screen with no extras; the screen needs nothing passed in.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mAppName = findViewById(R.id.appname);
        mTitle = findViewById(R.id.titleName);
        mBack = findViewById(R.id.back);
        mUseAgreement = findViewById(R.id.useagreement);
        mPrivateStatement = findViewById(R.id.privatestatement);
        filings = findViewById(R.id.filings);
        mBack.setOnClickListener(this);
        mUseAgreement.setOnClickListener(this);
        mPrivateStatement.setOnClickListener(this);
        filings.setOnClickListener(this);
        findViewById(R.id.vipAgreement).setOnClickListener(this);
        mBack.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.about);
        // The version follows "V" directly, so version name 1.2.0 gives the app name followed by
        // V1.2.0.
        mAppName.setText(getString(R.string.app_name) + "V" + AppUtils.getVersionName(this));
        // setFlags replaces all paint flags with underline alone, which is why anti-aliasing has
        // to be switched back on afterwards.
        filings.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        filings.getPaint().setAntiAlias(true);//抗锯齿
        applogo = findViewById(R.id.applogo);
        applogo.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.useagreement:
                // All three agreement entries open the same screen and differ only in the type
                // passed.
                UserAgreementActivity.start(this, UserAgreementActivity.TYPE_USER_AGREEMENT);
                break;
            case R.id.vipAgreement:
                UserAgreementActivity.start(this, UserAgreementActivity.TYPE_VIP_AGREEMENT);
                break;
            case R.id.privatestatement:
                UserAgreementActivity.start(this, UserAgreementActivity.TYPE_PRIVATE_STATEMENT);
                break;
            case R.id.applogo:
                // The check runs before the increment. Taps one to five raise count from 0 to 5
                // with no toast, and the sixth tap and every later one show the channel.
                if (count >= 5) {
                    ToastUtils.showLong(this,"渠道："+ChannelUtils.getChannel() );
                }

                count ++;
                break;
            case R.id.filings:
                AppUtils.openBrowser(mContext,"https://beian.miit.gov.cn/");
                break;
            default:
                break;
        }
    }
}
