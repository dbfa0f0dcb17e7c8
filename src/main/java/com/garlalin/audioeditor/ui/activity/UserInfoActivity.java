/*
 * Shows the signed-in user's name, id and login platform, and lets the user copy the id, sign out
 * or delete the account. Data is read from the user info manager when the view is built. Signing
 * out and a successful deletion both call the manager's signOut, post a SignOutBean(true) on the
 * default RxBus and finish the activity. Deletion needs two confirmations, then sends a request
 * built from the stored user and app details, with a wait dialog shown from subscribe until the
 * request errors or completes.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.SignOutBean;
import com.garlalin.audioeditor.login.QQLoginManager;
import com.garlalin.audioeditor.user.UserInfoManager;
import com.garlalin.base.lib.bean.DeleteUserInfoBean;
import com.garlalin.base.lib.bean.UserInfoBean;
import com.garlalin.base.lib.encrypt.ResponseBean;
import com.garlalin.base.lib.retrofit.HttpRequestManager;
import com.garlalin.base.lib.ui.UniversalDialog;
import com.garlalin.base.lib.ui.activity.BaseActivity;
import com.garlalin.base.lib.utils.AppUtils;
import com.garlalin.base.lib.utils.ClipeBoardUtils;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.SelectorUtils;
import com.garlalin.base.lib.utils.SystemUtil;
import com.garlalin.base.lib.utils.ToastUtils;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Desc:个人信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Codes compared against the parsed loginplatform string in setUserInfo, where 0 picks the
     * WeChat label and any other value picks the QQ label.
     */
    public static final int LOGIN_PLATFORM_WEIXIN = 0;
    public static final int LOGIN_PLATFORM_QQ = 1;

    ImageView mBack;
    TextView mSigOut;
    TextView mUserName;
    TextView mTitleNmae;
    TextView mPlatform, mUserId, mCopy;
    TextView mDeleteUser;

    /**
     * Opens the screen with no extras, because initView reads everything from the user info
     * manager.
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, UserInfoActivity.class);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The user data is read synchronously further down, so the load state is set to success
        // before any views are bound.
        loadManager.showSuccess();
        mBack = findViewById(R.id.back);
        mTitleNmae = findViewById(R.id.titleName);
        mSigOut = findViewById(R.id.signOut);
        mUserName = findViewById(R.id.userName);
        mUserId = findViewById(R.id.userid);
        mPlatform = findViewById(R.id.platform);
        mCopy = findViewById(R.id.copy);
        // The title bar's text button (btnText) is reused here as the delete-account action.
        mDeleteUser = findViewById(R.id.btnText);
        mBack.setOnClickListener(this);
        mSigOut.setOnClickListener(this);
        mCopy.setOnClickListener(this);
        mDeleteUser.setOnClickListener(this);
        mTitleNmae.setText(R.string.my_account);
        mBack.setVisibility(View.VISIBLE);
        mDeleteUser.setVisibility(View.VISIBLE);
        mDeleteUser.setText(R.string.delete_user);
        mDeleteUser.setTextColor(getResources().getColor(R.color.dark_white));
        SelectorUtils.selectorBackground(R.color.color_333333, R.color.color_dbdbdb, R.color.black, R.color.black, 10, mSigOut);
        //       加载数据
        UserInfoBean userInfo = AppApplication.getUserInfoManager().getUserInfo();
        // A null user returns early in setUserInfo, leaving the layout's own texts in place.
        setUserInfo(userInfo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.copy:
                // Copies the id held by the manager at click time, not the text shown in mUserId.
                ClipeBoardUtils.setClipeBoardContent(mContext, AppApplication.getUserInfoManager().getUserId());
                ToastUtils.showLong(mContext, R.string.user_id_copy);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.signOut:
                shoWarningDialog();
                break;
            case R.id.btnText:
                showDeleteUserDialog();
                break;
        }
    }

    /**
     * Deleting the account takes two confirmations. This first dialog only opens the second, and
     * the request is sent only from showDeleteUserConfirmDialog.
     */
    public void showDeleteUserDialog() {
        UniversalDialog dialog = new UniversalDialog(this);
        dialog.setTitle(getString(R.string.tip_delete_user));
        dialog.setMessage(getString(R.string.tip_delete_message));
        dialog.setOkClickListener(v -> {
            dialog.dismiss();
            showDeleteUserConfirmDialog();
        });
        dialog.setCancelClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * The second confirmation. Its OK button is the one place that starts deleteUserInfo, and
     * cancel just closes the dialog.
     */
    public void showDeleteUserConfirmDialog() {
        UniversalDialog dialog = new UniversalDialog(this);
        dialog.setTitle(getString(R.string.tip_delete_user));
        dialog.setMessage(getString(R.string.tip_delete_message_2));
        dialog.setOkClickListener(v -> {
            dialog.dismiss();
            deleteUserInfo();
        });
        dialog.setCancelClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 注销账号
     */
    public void deleteUserInfo() {
        // With no stored user, nothing is sent and no message is shown.
        UserInfoBean userInfo = AppApplication.getUserInfoManager().getUserInfo();
        if (userInfo == null) {
            return;
        }
        // loginplatform and platform must both hold decimal integers, because Integer.parseInt
        // throws on empty or non-numeric text. setUserInfo has already replaced an empty
        // loginplatform with the WeChat code. The version code is sent as a string, and the last
        // two fields are null.
        DeleteUserInfoBean userInfoBean = new DeleteUserInfoBean(getString(R.string.app_name), AppUtils.getPackageName(),
                userInfo.openid, Integer.parseInt(userInfo.loginplatform), userInfo.userid, userInfo.clientid
                , Integer.parseInt(userInfo.platform), AppUtils.getVersionName(mContext),
                AppUtils.getVersionCode(mContext) + "", SystemUtil.getSystemModel(), SystemUtil.getSystemVersion(), null, null);
        HttpRequestManager.deleteUserInfo(userInfoBean, new Observer<ResponseBean>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                // The cast needs mContext to be this activity; the dialog stays up until onError
                // or onComplete dismisses it.
                WaitDialog.show((AppCompatActivity) mContext, R.string.delete_user_ing);
            }

            @Override
            public void onNext(ResponseBean responseBean) {
                // Deletion counts as done only when data is exactly "success". Any other reply
                // shows a failure toast and keeps the screen open.
                if (responseBean.data != null && TextUtils.equals(responseBean.data, "success")) {
                    LogerUtils.d("注销帐号===========================" + responseBean.data);
                    ToastUtils.showLong(mContext, R.string.delete_user_commit);
                    // The same steps in the same order as a confirmed sign-out: clear the local
                    // user, tell subscribers, close the screen.
                    AppApplication.getUserInfoManager().signOut();
                    RxBus.getDefault().post(new SignOutBean(true));
                    finish();
                } else {
                    ToastUtils.showLong(mContext, R.string.delete_user_fail);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The wait dialog is closed on both error and completion, so every ending of the
                // request removes it; a failed request says so.
                WaitDialog.dismiss();
                ToastUtils.showLong(mContext, R.string.delete_user_fail);
            }

            @Override
            public void onComplete() {
                // A normal end closes the wait dialog that onSubscribe opened.
                WaitDialog.dismiss();
            }
        });
    }

    private void setUserInfo(UserInfoBean userInfo) {
        if (userInfo == null) {
            return;
        }
        //        更新用户界面
        mUserName.setText(getString(R.string.user_name, userInfo.username));
        mUserId.setText(getString(R.string.user_id, userInfo.userid));
        // An empty platform defaults to WeChat, and this value is written back into the bean. Any
        // other non-zero number is labelled as a QQ login.
        if (TextUtils.isEmpty(userInfo.loginplatform)) {
            userInfo.loginplatform = UserInfoManager.PLATFORM_WEIXIN;
        }
        // Example: "0" shows the WeChat label, while "1", or any other number such as "2", shows
        // the QQ label.
        String loginType = getString(Integer.parseInt(userInfo.loginplatform) == LOGIN_PLATFORM_WEIXIN ? R.string.weixin_login : R.string.qq_login);
        mPlatform.setText(getString(R.string.platform, (loginType)));
    }


    /**
     * Sign-out confirmation. OK dismisses the dialog before reading the platform and clearing the
     * session.
     */
    public void shoWarningDialog() {
        UniversalDialog dialog = new UniversalDialog(this);
        dialog.setTitle(getString(R.string.exit_login));
        dialog.setMessage(getString(R.string.sign_out_sure));
        dialog.setOkClickListener(v -> {
            dialog.dismiss();
            // Calling equals on the constant means a null platform just skips the QQ logout
            // instead of throwing.
            String loginPlatform = AppApplication.getUserInfoManager().getLoginPlatform();
            // Only QQ logins also end the QQ SDK session, and this runs before the local sign-out.
            if (UserInfoManager.PLATFORM_QQ.equals(loginPlatform)) {
                QQLoginManager qqLoginManager = new QQLoginManager();
                qqLoginManager.logout();
            }
            AppApplication.getUserInfoManager().signOut();
            RxBus.getDefault().post(new SignOutBean(true));
            finish();
        });
        dialog.setCancelClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_user_info;
    }
}
