/*
 * Builds the home screen: a title with a help button, a tappable banner, the user's avatar, and
 * two three-column grids of function tiles, one for audio tools and one for video tools. The grids
 * are filled from the view model in getRemoteData, not in initView. Tapping a tile first checks
 * media permission. With permission, toActivitiy routes the tile's functionType either to the
 * audio selection screen with a matching source key, or to the view model's video picker. Without
 * it, the permission flow runs, and navigation happens only in its grant callback. Login and
 * logout events redraw the avatar.
 */
package com.garlalin.audioeditor.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.FunctionBean;
import com.garlalin.audioeditor.bean.SignOutBean;
import com.garlalin.audioeditor.enumtype.ConstantEnum;
import com.garlalin.audioeditor.ui.activity.QuestionActivity;
import com.garlalin.audioeditor.ui.activity.SelectAudioTabActivity;
import com.garlalin.audioeditor.ui.activity.VipCenterActivity;
import com.garlalin.audioeditor.ui.home.FunctionListAdapter;
import com.garlalin.audioeditor.ui.viewmodel.HomeViewModel;
import com.garlalin.base.lib.base.AbsLifecycleFragment;
import com.garlalin.base.lib.bean.UserInfoBean;
import com.garlalin.base.lib.permissions.PermissionsUtils;
import com.garlalin.base.lib.ui.UniversalDialog;
import com.garlalin.base.lib.utils.DensityUtil;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.UmengUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.permissions.OnPermissionCallback;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.util.List;

/**
 * Unlike the audio list fragment, clicks here are wired through lambdas and anonymous listeners
 * rather than by implementing listener interfaces.
 */
public class HomeFragment extends AbsLifecycleFragment<HomeViewModel> {

    ImageView banner;

    TextView mTitleNmae;

    ImageView mQuestion;

    RecyclerView mAudioRecyclerView;

    RecyclerView mVideoRecyclerView;

    ImageView mHead;

    /**
     * Both grid adapters are created in initRecyclerView, reached through getRemoteData, and stay
     * null until then.
     */
    private FunctionListAdapter mAudioAdapter;

    private FunctionListAdapter mVideoAdapter;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void initView(View view) {
        loadManager.showSuccess();
        //titleview
        mTitleNmae = view.findViewById(R.id.titleName);
        mQuestion = view.findViewById(R.id.btn);
        mAudioRecyclerView = view.findViewById(R.id.audioRecyclerView);
        mVideoRecyclerView = view.findViewById(R.id.videoRecyclerView);
        banner = view.findViewById(R.id.bannerview);

        mTitleNmae.setText(R.string.tab_text_audio_separate);
        mQuestion.setVisibility(View.VISIBLE);
        mQuestion.setImageResource(R.drawable.ic_question);
        mQuestion.setOnClickListener((v) -> {
            QuestionActivity.start(mContext);
        });
        banner.setOnClickListener((v) -> {
            // A banner tap only records the analytics event; it does not navigate anywhere.
            UmengUtils.onEvent(mContext, "banner_app_click");
        });
        mHead = view.findViewById(R.id.head);
        mHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipCenterActivity.start(mContext);
            }
        });
        // The cached user can be null, which makes setHead show the default icon.
        setHead(AppApplication.getInstance().getUserInfo());

        // Glide applies the transformations in order, so the image is center-cropped first and the
        // 8dp corner radius (converted to pixels for this screen) is rounded on the cropped
        // result.
        Glide.with(mContext).load(R.drawable.ad_banner_audio)
             .transform(new CenterCrop(),
                        new RoundedCorners(DensityUtil.dip2px(mContext, 8.0F)))
                .into(banner);
    }

    /**
     * Both grids use the same item layout and three columns. Fixed size is set because item
     * changes do not alter the grid's size. Nested scrolling is off so the grids do not scroll on
     * their own but move with their scrolling parent.
     */
    private void initRecyclerView() {
        mAudioAdapter = new FunctionListAdapter(R.layout.layout_home_item, mViewModel.getAudioFunctionList());
        mAudioRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mAudioRecyclerView.setHasFixedSize(true);
        mAudioRecyclerView.setNestedScrollingEnabled(false);
        mAudioRecyclerView.setAdapter(mAudioAdapter);
        // Both grids send their tapped FunctionBean into the same onItemClick, so permission
        // handling and routing are shared.
        mAudioAdapter.setOnItemClickListener((adapter, view, position) -> {
            FunctionBean bean = mAudioAdapter.getItem(position);
            onItemClick(bean);
        });
        mVideoAdapter = new FunctionListAdapter(R.layout.layout_home_item, mViewModel.getVideoFunctionList());
        mVideoRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mVideoRecyclerView.setHasFixedSize(true);
        mVideoRecyclerView.setNestedScrollingEnabled(false);
        mVideoRecyclerView.setAdapter(mVideoAdapter);
        mVideoAdapter.setOnItemClickListener((adapter, view, position) -> {
            FunctionBean bean = mVideoAdapter.getItem(position);
            onItemClick(bean);
        });
    }

    @Override
    protected boolean getRegisterRxBus() {
        return true;
    }

    @Override
    protected void getRemoteData() {
        initRecyclerView();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_home;
    }

    private void setHead(UserInfoBean userInfo) {
        // A null user loads the bundled icon. A null headerurl falls back to it, a failed load
        // shows it as an error, and every result is cropped to a circle.
        Glide.with(this)
                .load(userInfo != null ? userInfo.headerurl : R.drawable.icon_head)
                .error(R.drawable.icon_head)
                .fallback(R.drawable.icon_head)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(mHead);
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginOut(SignOutBean signOutBean) {
        // Sign-out resets the avatar by passing null.
        if (signOutBean != null) setHead(null);
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginResult(UserInfoBean userInfoBean) {
        if (userInfoBean != null) setHead(userInfoBean);
    }


    /**
     * The permanent-denial check is consulted only after a request has been made, according to the
     * stored flag. A first-time user therefore always gets the system prompt rather than the
     * settings dialog.
     */
    public void requestMediaPermission(FunctionBean bean){
        if(PermissionsUtils.isRequestedMediaPermission()){
            // When the three media-read permissions count as permanently denied, a prompt could no
            // longer appear, so the user is sent toward system settings and no request is made.
            if(PermissionsUtils.isPermanentDenied((Activity) mContext,Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.READ_MEDIA_VIDEO,Manifest.permission.READ_MEDIA_AUDIO)){
                LogerUtils.d("dev_user","被永久拒绝授权============================弹出对话框引导用户到设置中打开权限");
                showNoMediaPermissionDialog(bean);
                return;
            }else {
                LogerUtils.d("dev_user","没有永久拒绝授权============================可以弹出权限框");
            }
        }
        // Only a grant navigates. A denial just logs, so the user has to tap the tile again, and
        // after a permanent denial that second tap reaches the settings dialog above.
        PermissionsUtils.requestMediaPermission(mContext, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                // Navigation uses the bean captured by this call.
                toActivitiy(bean.functionType);
                // The flag is set on both outcomes, so every later tap goes through the
                // permanent-denial check.
                PermissionsUtils.setIsRequestedMediaPermission(true);
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                if (doNotAskAgain) {
                    LogerUtils.d("dev_user","被永久拒绝授权============================不用弹出引导对话框");
                } else {
                    LogerUtils.d("dev_user","用户拒绝了权限============"+"但是没有永久拒绝第二次还可以弹出权限框");
                }
                PermissionsUtils.setIsRequestedMediaPermission(true);
            }
        });
    }


    private void showNoMediaPermissionDialog(FunctionBean bean) {
        UniversalDialog dialog = new UniversalDialog(mContext);
        dialog.setTitle(getString(R.string.common_permission_get_fail));
        // From Android 13 (TIRAMISU) media reads use granular permissions, so the hint names the
        // media permission string there and the older read permission string below it.
        dialog.setMessage(getString(R.string.common_permission_manual_assign_fail_hint, getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? R.string.read_media_permission : R.string.read_permission)));
        dialog.setOkText(mContext.getString(R.string.to_open_file_permission));
        // The dialog is dismissed before the permission settings screen opens for the three media
        // permissions; cancel only dismisses.
        dialog.setOkClickListener((view) -> {
            dialog.dismiss();
            PermissionsUtils.startPermissionActivity(mContext, Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.READ_MEDIA_VIDEO,Manifest.permission.READ_MEDIA_AUDIO);
        });
        dialog.setCancelClickListener((view) -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Eight audio editing types open the audio selection screen, each with its own source key.
     * Audio separation, audio-video mixing and every video type go through the view model's video
     * picker with the same type and this fragment. A type with no case does nothing.
     */
    private void toActivitiy(int type) {
        switch (type) {
            // Audio separation starts from a video picker rather than the audio selection screen.
            case ConstantEnum.TYPE_AUDIO_SEPARATE:
                mViewModel.startVideoSelectActivity(ConstantEnum.TYPE_AUDIO_SEPARATE, this);
                break;
            case ConstantEnum.TYPE_AUDIO_CUT:
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_CLIP);
                break;
            case ConstantEnum.TYPE_AUDIO_CONVERT:
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_CONVERT);
                break;
            case ConstantEnum.TYPE_AUDIO_MERGE:
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_MERGE);
                break;
            case ConstantEnum.TYPE_AUDIO_ADJUST_VOLUME:
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_ADJUST_VOLUME);
                break;
            case ConstantEnum.TYPE_AUDIO_SPEED:
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_ADJUST_SPEED);
                break;
            case ConstantEnum.TYPE_AUDIO_DENOISING:
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_DENOISEING);
                break;
            case ConstantEnum.TYPE_AUDIO_FADE_IN_OR_OUT:
                // The combined fade in or out tool uses the FROM_AUDIO_FADE_IN key.
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_FADE_IN);
                break;
            case ConstantEnum.TYPE_AUDIO_BLEND:
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_BLEND);
                break;
            case ConstantEnum.TYPE_VIDEO_CUT:
                mViewModel.startVideoSelectActivity(ConstantEnum.TYPE_VIDEO_CUT, this);
                break;
            case ConstantEnum.TYPE_VIDEO_MUTE:
                mViewModel.startVideoSelectActivity(ConstantEnum.TYPE_VIDEO_MUTE, this);
                break;
            case ConstantEnum.TYPE_AUDIO_VIDEO_MIX:
                mViewModel.startVideoSelectActivity(ConstantEnum.TYPE_AUDIO_VIDEO_MIX, this);
                break;
            case ConstantEnum.TYPE_VIDEO_ROTATE:
                mViewModel.startVideoSelectActivity(ConstantEnum.TYPE_VIDEO_ROTATE, this);
                break;
            case ConstantEnum.TYPE_VIDEO_TO_GIF:
                mViewModel.startVideoSelectActivity(ConstantEnum.TYPE_VIDEO_TO_GIF, this);
                break;
            case ConstantEnum.TYPE_VIDEO_SPEED:
                mViewModel.startVideoSelectActivity(ConstantEnum.TYPE_VIDEO_SPEED, this);
                break;
            case ConstantEnum.TYPE_VIDEO_BACKWARD:
                mViewModel.startVideoSelectActivity(ConstantEnum.TYPE_VIDEO_BACKWARD, this);
                break;
            case ConstantEnum.TYPE_VIDEO_FORMAT_CONVERSION:
                mViewModel.startVideoSelectActivity(ConstantEnum.TYPE_VIDEO_FORMAT_CONVERSION, this);
                break;
            case ConstantEnum.TYPE_VIDEO_CONNECTION:
                mViewModel.startVideoSelectActivity(ConstantEnum.TYPE_VIDEO_CONNECTION, this);
                break;
        }
    }

    /**
     * Set to the tile tapped while media permission was missing.
     */
    private FunctionBean mActionData;

    public void onItemClick(FunctionBean home) {
        // Without permission this returns after starting the request. The grant callback performs
        // the navigation with the same bean.
        if (!PermissionsUtils.hasMediaPermission(mContext)) {
            requestMediaPermission(home);
            mActionData = home;
            return;
        }
        toActivitiy(home.functionType);
    }

}
