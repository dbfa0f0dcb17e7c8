/*
 * Plays a tutorial video bundled as a raw resource, whose resource id arrives as the int extra
 * "path". initView sets the title and back button, configures the status bar and, when the extra
 * is present, calls playVideo. playVideo opens the resource and builds a standard controller with
 * prepare, complete, error, control bar, title and gesture components. It attaches the controller
 * and starts playback. onDestroy pauses and releases the player.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlalin.audioeditor.R;
import com.garlalin.base.lib.ui.activity.BaseActivity;
import com.bumptech.glide.Glide;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.PrepareView;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.gyf.barlibrary.ImmersionBar;

public class PlayVideoActivity extends BaseActivity implements View.OnClickListener {

    ImageView mBack;
    TextView mTitleName;
    VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle bundle) {
        loadManager.showSuccess();
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mVideoView = (VideoView)findViewById(R.id.player);

        mBack.setOnClickListener(this);

        // The status bar is configured here directly: it fits system windows with a dark colour
        // and light text.
        ImmersionBar.with(this)
                .fitsSystemWindows(true,R.color.color_20232F)
                .statusBarDarkFont(false)
                .init();

        mTitleName.setText(R.string.how_cut);
        mBack.setVisibility(View.VISIBLE);

        final Intent intent = getIntent();
        if(intent!=null){
            // -1 marks a missing extra. The screen then shows only the title and back button and
            // plays nothing.
            int path = intent.getIntExtra("path",-1);
            if(path!=-1){
                playVideo(path);
            }
        }
    }

    /**
     * path is a raw resource id, not a file path.
     */
    public static void start(Context mContext,int path){
        final Intent intent = new Intent(mContext,PlayVideoActivity.class);
        intent.putExtra("path",path);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_play_video;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mVideoView is only assigned in initView, so the null check covers a destroy that happens
        // before it.
        if(mVideoView!=null){
            mVideoView.pause();
            mVideoView.release();
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.back){
            finish();
        }
    }

    public void playVideo(int path){
        // openRawResourceFd needs the raw resource stored uncompressed in the package; otherwise
        // it throws.
        mVideoView.setAssetFileDescriptor(getResources().openRawResourceFd(path));
        StandardVideoController controller = new StandardVideoController(mContext);
        controller.setEnableOrientation(false);
        PrepareView prepareView = new PrepareView(mContext);//准备播放界面
        ImageView thumb = prepareView.findViewById(R.id.thumb);//获取封面
        // The cover image is loaded through Glide from the same raw resource id.
        Glide.with(mContext).load(path).centerCrop().into(thumb);
        prepareView.setClickStart();

        controller.addControlComponent(prepareView);
        controller.addControlComponent(new CompleteView(mContext));//自动完成播放界面
        controller.addControlComponent(new ErrorView(mContext));//错误界面

        VodControlView vodControlView = new VodControlView(mContext);//点播控制条
        vodControlView.onPlayerStateChanged(VideoView.PLAYER_NORMAL);
        // The fullscreen button is hidden, and with it gone the total time gets a 16 dp right
        // margin so it does not touch the edge.
        vodControlView.findViewById(R.id.fullscreen).setVisibility(View.GONE);
        // The cast assumes the total time view sits in a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vodControlView.findViewById(R.id.total_time).getLayoutParams();
        layoutParams.rightMargin = PlayerUtils.dp2px(mContext, 16f);
        controller.addControlComponent(vodControlView);

        controller.addControlComponent(new TitleView(mContext));//标题栏

        controller.addControlComponent(new GestureView(mContext));//滑动控制视图
        mVideoView.setVideoController(controller);

        mVideoView.start();
    }
}
