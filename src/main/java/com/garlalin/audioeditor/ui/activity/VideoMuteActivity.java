/*
 * Plays the chosen video with an on-screen mute toggle and exports a muted copy through
 * VideoMuteViewModel. Export builds a timestamped output path in the temp video folder, starts the
 * view model's job, shows a cancellable progress dialog, then subscribes to the progress bus key.
 * Each event that arrives is one of three kinds. A finish saves the file to the gallery and opens
 * VideoExportActivity, a failure closes the dialog, and anything else is treated as a progress
 * tick.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.event.VideoMuteEvent;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitInvoke;
import com.garlalin.audioeditor.playvideo.VideoPlayer;
import com.garlalin.audioeditor.ui.viewmodel.VideoMuteViewModel;
import com.garlalin.audioeditor.ui.widget.BuyVipDialog;
import com.garlalin.audioeditor.ui.widget.FFmpegExecuteProgressDialog;
import com.garlalin.audioeditor.utils.AudioConstants;
import com.garlalin.audioeditor.utils.DialogUtils;
import com.garlalin.audioeditor.utils.FileUtils;
import com.garlalin.audioeditor.utils.VideoSaveUtils;
import com.garlalin.base.lib.base.AbsLifecycleActivity;
import com.garlalin.base.lib.event.LiveBus;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.MultiClickUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.SettingUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.dueeeke.videoplayer.player.VideoView;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;

public class VideoMuteActivity extends AbsLifecycleActivity<VideoMuteViewModel> implements View.OnClickListener{

    ImageView mBack;
    TextView mTitleNmae;
    TextView mExport;
    VideoView mVideoView;
    ImageView mute;
    /**
     * Drives only the preview player and the icon; export never reads it.
     */
    private Boolean isMute = false;

    public static final String INTENT_KEY_VIDEO = "key_video";
    public static final String INTENT_KEY_BUNDLE = "key_bundle";
    private LocalMedia mVideoInfo;

    public static void start(Context context, LocalMedia videoInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_KEY_VIDEO, videoInfo);
        IntentUtils.startActivity(context, VideoMuteActivity.class, bundle, INTENT_KEY_BUNDLE);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_video_mute;
    }

    /**
     * One dialog per activity. export shows it, and the observer and the cancel action dismiss it.
     */
    private final FFmpegExecuteProgressDialog mProgressDialog = new FFmpegExecuteProgressDialog();


    /**
     * isFinish is checked before isFailed, so an event with both set counts as finished. An event
     * with neither set is read as progress, with current measured against the source duration.
     */
    private Observer<VideoMuteEvent> observer = new Observer<VideoMuteEvent>() {
        @Override
        public void onChanged(VideoMuteEvent videoMuteEvent) {
            if (videoMuteEvent != null){
                if (videoMuteEvent.isFinish){
                    Log.d("editorlog", "静音完成=============");
                    // fielPath is the output path the view model reports. Only after a successful
                    // gallery save is the use counted and the export screen opened for that same
                    // path.
                    VideoSaveUtils.saveVideoToGallery(mContext, videoMuteEvent.fielPath, new VideoSaveUtils.SaveListener() {
                        @Override
                        public void onComplete() {
                            runOnUiThread(() -> {
                                mProgressDialog.dismiss();
                                SettingUtils.addUseCount();
                                VideoExportActivity.start(mContext, videoMuteEvent.fielPath);
                                finish();
                            });

                        }

                        @Override
                        public void onFailed() {
                            runOnUiThread(() -> {
                                mProgressDialog.dismiss();
                                ToastUtils.showShort(mContext, R.string.save_fail);
                            });
                        }
                    });
                }else if (videoMuteEvent.isFailed){
                    // On failure the dialog closes and a log line is written; the screen stays
                    // open for another attempt.
                    mProgressDialog.dismiss();
                    Log.d("editorlog", "静音失败=============");
                }else {
                    mProgressDialog.updateProgress(videoMuteEvent.current, mVideoInfo.getDuration());
                }

            }
        }
    };



    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleNmae = findViewById(R.id.titleName);
        mExport = findViewById(R.id.export);
        mVideoView = findViewById(R.id.player);
        mute = findViewById(R.id.mute);

        mute.setOnClickListener(this);

        // Sets the icon to match the starting value of isMute (false, not muted) before any tap.
        mute.setImageResource(isMute ? R.drawable.icon_video_mute : R.drawable.icon_video_not_mute);
        mBack.setOnClickListener(this);
        mExport.setOnClickListener(this);

        //初始化数据
        mBack.setVisibility(View.VISIBLE);
        mTitleNmae.setText(R.string.video_mute);

        // A missing bundle closes the screen before mVideoInfo or the player is set up.
        Bundle data = getIntent().getBundleExtra(INTENT_KEY_BUNDLE);
        if (data == null) {
            ToastUtils.showShort(this, R.string.get_video_fail);
            finish();
            return;
        }
        mVideoInfo = data.getParcelable(INTENT_KEY_VIDEO);
        VideoPlayer.initVideo(mVideoInfo, mVideoView, this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.export) {
            // export is reached only after the repeat-tap guard and the entitlement check; when
            // use is not allowed, the check shows the purchase dialog instead.
            if (MultiClickUtils.isMultiClick(view)){
                return;
            }
            if (!AppApplication.getUserInfoManager().canUse()){
                BuyVipDialog.showDialog(mContext);
                return;
            }
            export();
        } else if (id == R.id.mute) {
            // Flips the preview's sound and swaps the icon to match the new state.
            isMute = !isMute;
            VideoPlayer.mute(mVideoView, isMute);
            mute.setImageResource(isMute ? R.drawable.icon_video_mute : R.drawable.icon_video_not_mute);
        }
    }

    public void export(){
        String tempVideoPath = SDCardUtils.getTempVideoPath();
        String timeStamp = System.currentTimeMillis()+"";
        // Keeps the source file's extension, so the container is unchanged; a name clash puts
        // "1" before it.
        String c = "/video_"+timeStamp+"."+FileUtils.getExtension(mVideoInfo.getFileName());
        File file = new File(tempVideoPath+c);
        File tempFile = file;
        if (file.exists()){
            tempFile = new File(tempVideoPath+c.replace(".", "1."));
        }

        // The job gets the source's real path as input and the clash-checked temp path as output.
        mViewModel.videoMute(mVideoInfo.getRealPath(), tempFile.getPath());

        // Cancelling first asks for confirmation; confirming closes the dialog and stops the
        // current FFmpeg command.
        mProgressDialog.showProgressDialog(this, () -> DialogUtils.showCancelDialog(this, () -> {
            mProgressDialog.dismiss();
            FFmpegKitInvoke.stopCommand();
        }));
        // The shared observer field is registered with this activity as lifecycle owner. The
        // subscription is made each time export runs, not in initView.
        LiveBus.getDefault().subscribe(AudioConstants.EVENT_KEY_CUT_VIDEO_PROGRESS, VideoMuteEvent.class).observe(this, observer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the preview player when the activity is destroyed.
        VideoPlayer.releaseVideo(mVideoView);
    }
}
