/*
 * Builds the settings tab: a header with the signed-in user's avatar, name and membership state,
 * plus a list of settings entries supplied by the view model. setUserInfo renders the header from
 * a UserInfoBean, or from null for a signed-out user. initView calls it once with the stored user,
 * and three RxBus handlers call it again on sign-out, login and membership updates. Taps on the
 * header open login or the profile depending on whether a user is stored, and taps on list entries
 * are routed by the entry's type.
 */
package com.garlalin.audioeditor.ui.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.SettingItemBean;
import com.garlalin.audioeditor.bean.SignOutBean;
import com.garlalin.audioeditor.setting.SettingAdapter;
import com.garlalin.audioeditor.ui.activity.AboutActivity;
import com.garlalin.audioeditor.ui.activity.InformationCheckListActivity;
import com.garlalin.audioeditor.ui.activity.LoginActivity;
import com.garlalin.audioeditor.ui.activity.UserInfoActivity;
import com.garlalin.audioeditor.ui.activity.VipCenterActivity;
import com.garlalin.audioeditor.ui.data.SettingRepository;
import com.garlalin.audioeditor.ui.viewmodel.SettingViewModel;
import com.garlalin.audioeditor.utils.AppMarketUtils;
import com.garlalin.base.lib.base.AbsLifecycleFragment;
import com.garlalin.base.lib.bean.MemberInfoBean;
import com.garlalin.base.lib.bean.UserInfoBean;
import com.garlalin.base.lib.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

public class SettingFragment extends AbsLifecycleFragment<SettingViewModel> implements BaseQuickAdapter.OnItemClickListener {
    TextView mTitleNmae;
    ImageView mLogo;
    RecyclerView mRecycleView;
    ConstraintLayout mLoginLayout;
    TextView mUserName;
    TextView mVipStates;
    TextView mVipTime;
    TextView mOpenVip;
    ConstraintLayout mOpenVipLayout;


    private SettingAdapter mAdapter;

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }


    @Override
    protected void initView(View view) {
        loadManager.showSuccess();
        mTitleNmae = view.findViewById(R.id.titleName);
        mLogo = view.findViewById(R.id.logo);
        mRecycleView = view.findViewById(R.id.recyclerview);
        mUserName = view.findViewById(R.id.userName);
        mVipStates = view.findViewById(R.id.vipStates);
        mVipTime = view.findViewById(R.id.vipTime);
        mOpenVip = view.findViewById(R.id.openVip);
        mTitleNmae.setText(R.string.tab_text_setting);
        // The entries come from the view model once at creation; the list is not rebuilt when the
        // sign-in state changes.
        mAdapter = new SettingAdapter(mViewModel.getSettingList());
        mRecycleView.setAdapter(mAdapter);
        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.setOnItemClickListener(this);
        mLoginLayout = view.findViewById(R.id.loginLayout);
        // The stored user is checked at tap time, so the target follows the current sign-in state
        // rather than the state at creation.
        mLoginLayout.setOnClickListener(v -> {
            if (AppApplication.getUserInfoManager().getUserInfo() == null) {//未登陆
                LoginActivity.start(mContext);
            } else {
                UserInfoActivity.start(mContext);
            }
        });
        mOpenVipLayout = view.findViewById(R.id.vipCenter);
        mOpenVipLayout.setOnClickListener(v -> {
            VipCenterActivity.start(mContext);
        });
        setUserInfo(AppApplication.getUserInfoManager().getUserInfo());
    }

    private void setUserInfo(UserInfoBean userInfo) {
        // With no user a local resource is loaded. If the user's header URL is null Glide uses the
        // fallback image, and if loading fails it uses the error image; both are the same default
        // head, cropped to a circle.
        Glide.with(this)
                .load(userInfo == null ? R.drawable.icon_head : userInfo.headerurl)
                .error(R.drawable.icon_head)
                .fallback(R.drawable.icon_head)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(mLogo);


        // isVip is true only for a non-null user, so the VIP branches below can dereference
        // userInfo.
        boolean isVip = userInfo != null && userInfo.isVip();
        if (isVip) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_user_name_vip_flag);
            // setCompoundDrawables draws with the bounds already on the drawable, so they are set
            // to its minimum size first; without them the badge would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mUserName.setCompoundDrawables(null, null, drawable, null);
            mUserName.setCompoundDrawablePadding(15);

            Drawable drawable1 = getResources().getDrawable(R.drawable.icon_vip_flag);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            mVipStates.setCompoundDrawables(null, null, drawable1, null);
            mVipStates.setCompoundDrawablePadding(10);
        } else {
            // Badges are cleared explicitly because the same views persist across sign-in and
            // sign-out, and a badge from an earlier VIP state would otherwise stay.
            mUserName.setCompoundDrawables(null, null, null, null);
            mVipStates.setCompoundDrawables(null, null, null, null);
        }


        mUserName.setText(userInfo == null ? getString(R.string.unlogin) : userInfo.username);
        mVipStates.setText(getString(isVip ? R.string.vip_is_open : R.string.not_buy_vip));
        // The VIP end time is formatted into the is_vip string; non-members see a prompt instead.
        mVipTime.setText(isVip ? getString(R.string.is_vip, userInfo.vipendtime) : getString(R.string.buy_vip_get_more));
        mOpenVip.setText(getString(isVip ? R.string.check_more : R.string.to_open_vip));
    }

    @Override
    protected boolean getRegisterRxBus() {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_setting;
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginOut(SignOutBean bean) {
        if (bean != null) {
            // Sign-out renders the signed-out header; the bean's contents are not read.
            setUserInfo(null);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginResult(UserInfoBean bean) {
        if (bean != null) {
            // The user carried by the event is shown directly rather than re-read from the user
            // info manager.
            setUserInfo(bean);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberMemberInfoResult(MemberInfoBean bean) {
        if (bean != null) {
            // Only the event's arrival matters; the header is rebuilt from the user info manager's
            // current user.
            setUserInfo(AppApplication.getUserInfoManager().getUserInfo());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SettingItemBean bean = (SettingItemBean) adapter.getItem(position);
        // Entry types not listed here do nothing when tapped.
        switch (bean.type) {
            case SettingRepository.TYPE_ADD_QQ_GROUP://QQ群
                AppUtils.joinQQGroup(mContext, "QQ_GROUP_KEY_PLACEHOLDER");
                break;
            case SettingRepository.TYPE_TO_SCORE:
                // Opens the app store page for this app's own package.
                AppMarketUtils.openAppMarket(mContext, AppApplication.getInstance().getPackageName());
                break;
            case SettingRepository.TYPE_ABOUT://关于
                AboutActivity.start(mContext);
                break;
            case SettingRepository.TYPE_PERSONAL_INFORMATION_LIST:
                // Both information lists open the same screen with different content.
                InformationCheckListActivity.start(mContext, InformationCheckListActivity.TYPE_PERSONAL_INFORMATION_LIST);
                break;
            case SettingRepository.TYPE_OTHER_INFORMATION_SHARE:
                InformationCheckListActivity.start(mContext, InformationCheckListActivity.TYPE_OTHER_INFORMATION_SHARE);
                break;
        }
    }


}
