/*
 * Shows an exported result and closes when the user taps back or OK. The launch intent carries a
 * path and an optional isGif flag. A GIF is loaded by Glide into an ImageView with the player
 * hidden; otherwise the path goes to a VideoView fitted with a standard controller. The player is
 * paused in onPause and released in onDestroy, which also empties the temporary video directory.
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
import com.garlalin.audioeditor.utils.FileUtils;
import com.garlalin.base.lib.ui.activity.BaseActivity;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.SelectorUtils;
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

public class VideoExportActivity extends BaseActivity implements View.OnClickListener {

    ImageView mBack;
    TextView mTitle;
    VideoView mVideoView;
    TextView mOkBtn;
    String videoPath;
    private ImageView gifView;
    /**
     * Boxed flag, defaulting to false and set from the isGif extra in initView.
     */
    private Boolean isGif = false;
    private TextView desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Without the isGif extra, initView reads false and shows the path as a video.
     */
    public static void start(Context context, String videoPath) {
        Intent starter = new Intent(context, VideoExportActivity.class);
        starter.putExtra("video_path", videoPath);
        context.startActivity(starter);
    }

    public static void start(Context context, String videoPath, boolean isGif) {
        Intent starter = new Intent(context, VideoExportActivity.class);
        starter.putExtra("video_path", videoPath);
        starter.putExtra("isGif", isGif);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_video_export;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        videoPath = getIntent().getStringExtra("video_path");
        isGif = getIntent().getBooleanExtra("isGif", false);

        loadManager.showSuccess();
        mTitle = findViewById(R.id.titleName);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mVideoView = findViewById(R.id.player);
        mOkBtn = findViewById(R.id.ok);
        mOkBtn.setOnClickListener(this);
        gifView = findViewById(R.id.gifView);
        desc = findViewById(R.id.desc);

        mBack.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.video_save_to_gallery);
        SelectorUtils.selectorBackground(R.color.color_c65450, R.color.color_fe5050, R.color.white, R.color.white, 15, mOkBtn);
        // Exactly one of the GIF view and the player stays visible, and the description text
        // matches the chosen mode.
        if (isGif) {
            gifView.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
            gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(mContext).load(videoPath).into(gifView);
            desc.setText(R.string.gif_save_to_gallery);
        } else {
            playVideo(videoPath);
            gifView.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            desc.setText(R.string.video_save_to_gallery);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ok:
                finish();
                break;
        }
    }

    /**
     * Sets the URL and builds a controller from prepare, complete, error, VOD control, title and
     * gesture components; a null path returns before any of this and leaves the player without a
     * source. The prepare view's thumbnail is the video path loaded through Glide.
     */
    public void playVideo(String videoPath) {
        if (videoPath == null) {
            return;
        }
        mVideoView.setUrl(videoPath);
        StandardVideoController controller = new StandardVideoController(mContext);
        // Orientation switching is turned off, and the fullscreen button in the VOD bar is hidden
        // further down.
        controller.setEnableOrientation(false);

        PrepareView prepareView = new PrepareView(mContext);
        ImageView thumb = prepareView.findViewById(R.id.thumb);
        thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(mContext).load(videoPath).into(thumb);
        prepareView.setClickStart();

        controller.addControlComponent(prepareView);
        controller.addControlComponent(new CompleteView(mContext));
        controller.addControlComponent(new ErrorView(mContext));
        VodControlView vodControlView = new VodControlView(mContext);
        vodControlView.onPlayerStateChanged(VideoView.PLAYER_NORMAL);
        View fullscreen = vodControlView.findViewById(R.id.fullscreen);
        fullscreen.setVisibility(View.GONE);
        // The total-time label gets a 16 dp right margin, set on its existing layout params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vodControlView.findViewById(R.id.total_time).getLayoutParams();
        layoutParams.rightMargin = PlayerUtils.dp2px(mContext, 16f);
        controller.addControlComponent(vodControlView);
        TitleView titleView = new TitleView(mContext);
        controller.addControlComponent(titleView);
        controller.addControlComponent(new GestureView(mContext));

        // The title bar shows the file name taken from the path.
        String fileName = FileUtils.getFileName(videoPath);
        titleView.setTitle(fileName);
        mVideoView.setVideoController(controller);
    }


    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.release();
        // Empties the temporary video directory, the same one VideoCutActivity writes cut files
        // into, once this screen is destroyed.
        SDCardUtils.cleanDirectory(SDCardUtils.getTempVideoPath());
    }


}
