/*
 * Puts a chosen audio file onto a video, either replacing the video's own sound or mixed with it
 * as the checkbox decides, and exports the result. The video arrives as a LocalMedia parcel inside
 * the bundle that start() builds and plays in a VideoView. Picking audio goes through a picker
 * that posts an AudioVideoMixEvent on the RxBus; the handler stores the clip, renders its waveform
 * image with FFmpeg, and points a local player at it for preview. Export runs an FFmpeg mix into a
 * temp file, saves that file to the gallery, then opens VideoExportActivity and closes this
 * screen. onDestroy stops the preview player and releases the video.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.event.AudioVideoMixEvent;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitInvoke;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitListener;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitUtils;
import com.garlalin.audioeditor.playaudio.AudioPlayer;
import com.garlalin.audioeditor.playvideo.VideoPlayer;
import com.garlalin.audioeditor.ui.fragment.SelectAudioFragment;
import com.garlalin.audioeditor.ui.widget.BuyVipDialog;
import com.garlalin.audioeditor.ui.widget.FFmpegExecuteProgressDialog;
import com.garlalin.audioeditor.utils.DialogUtils;
import com.garlalin.audioeditor.utils.FileUtils;
import com.garlalin.audioeditor.utils.StringUtils;
import com.garlalin.audioeditor.utils.TimeUtils;
import com.garlalin.audioeditor.utils.VideoSaveUtils;
import com.garlalin.base.lib.ui.activity.BaseActivity;
import com.garlalin.base.lib.utils.DensityUtil;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.MultiClickUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.ScreenUtils;
import com.garlalin.base.lib.utils.SettingUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.dueeeke.videoplayer.player.VideoView;
import com.luck.picture.lib.entity.LocalMedia;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.io.File;

public class AudioVideoMixActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key pair shared by start(), which writes the parcel, and initView, which reads it back.
     */
    public static final String INTENT_KEY_BUNDLE = "key_bundle";
    public static final String INTENT_KEY_VIDEO = "key_video";
    ImageView mBack;
    TextView mTitleNmae;
    VideoView mVideoView;
    TextView mExport;
    private AppCompatCheckBox mCheckbox;
    private ImageView mPlayAudioBtn;
    private LinearLayout mAddAudioBtn;
    private ImageView mWaveformView;
    /**
     * Null until the first bus event arrives. The play and export actions check for it before
     * using it.
     */
    private AudioBean mAudioBean;
    private LocalMedia mVideoInfo;
    private final FFmpegExecuteProgressDialog mProgressDialog = new FFmpegExecuteProgressDialog();
    /**
     * A single player is reused: each new pick only changes its target file.
     */
    private AudioPlayer mAudioPlayer = new AudioPlayer();

    @Override
    public void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mBack = findViewById(R.id.back);
        mTitleNmae = findViewById(R.id.titleName);
        mExport = findViewById(R.id.export);
        mVideoView = findViewById(R.id.player);
        mCheckbox = findViewById(R.id.checkbox);
        mPlayAudioBtn = findViewById(R.id.playAudio);
        mAddAudioBtn = findViewById(R.id.addAudio);
        mWaveformView = findViewById(R.id.waveform);
        mPlayAudioBtn.setOnClickListener(this);
        mAddAudioBtn.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mExport.setOnClickListener(this);
        mBack.setVisibility(View.VISIBLE);
        mTitleNmae.setText(R.string.audio_video_mixing);
        Bundle bundle = getIntent().getBundleExtra(INTENT_KEY_BUNDLE);
        if (bundle == null) {
            ToastUtils.showShort(this, R.string.get_video_fail);
            finish();
            return;
        }
        mVideoInfo = bundle.getParcelable(INTENT_KEY_VIDEO);
        VideoPlayer.initVideo(mVideoInfo, mVideoView, this);
        // Sets the icon from the player's state, which shows the play icon before anything has
        // started.
        setPlayAudioBtn();
    }

    public static void start(Context context, LocalMedia item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_KEY_VIDEO, item);
        IntentUtils.startActivity(context, AudioVideoMixActivity.class, bundle, INTENT_KEY_BUNDLE);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_video_mix;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addAudio:
                SelectAudioTabActivity.start(mContext, SelectAudioFragment.FROM_AUDIO_VIDEO_MIX);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.playAudio:
                if (mAudioBean == null) {
                    return;
                }
                // There are three cases. A player that has not started begins from 0, a playing
                // one pauses, and a paused one resumes. The icon is refreshed after each.
                if (mAudioPlayer.isRunning()) {
                    if (mAudioPlayer.isPlaying()) {
                        mAudioPlayer.pause();
                    } else {
                        mAudioPlayer.resume();
                    }
                } else {
                    mAudioPlayer.start(0);
                }
                setPlayAudioBtn();
                break;
            case R.id.export:
                // Ignores rapid repeat taps so one press cannot start two exports.
                if (MultiClickUtils.isMultiClick(v)) {
                    return;
                }
                if (!AppApplication.getUserInfoManager().canUse()) {
                    BuyVipDialog.showDialog(mContext);
                    return;
                }
                export();
                break;
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onSelectAudio(AudioVideoMixEvent event) {
        // A new pick replaces the previous clip: the waveform is rebuilt and the player is pointed
        // at the new file.
        if (event != null) {
            mAudioBean = event.audioBean;
            createWaveform();
            mAudioPlayer.setTarget(new File(mAudioBean.filePath));
        }
    }

    public void setPlayAudioBtn() {
        mPlayAudioBtn.setImageResource(mAudioPlayer.isPlaying() ? R.drawable.icon_pause_play_music : R.drawable.icon_play_play_music);
    }


    public void createWaveform() {
        // The temp image folder is emptied before each render, and the file name carries a
        // timestamp, so only the latest waveform file is kept.
        SDCardUtils.cleanDirectory(SDCardUtils.getImageTempPath());
        String waveformImagePath = SDCardUtils.getImageTempPath() + "/wave_" + System.currentTimeMillis() + ".png";

        // The image is the screen width minus 80dp wide and 50dp high. For example, a 1080px
        // screen at density 3 gives 1080 - 240 = 840 and 150, so "840x150".
        int w = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 80);
        int h = DensityUtil.dip2px(mContext, 50);
        String imageSize = w + "x" + h;
        String cmd = FFmpegKitUtils.getAudioWaveform(mAudioBean.filePath, imageSize, waveformImagePath);
        LogerUtils.d("cmd========生成波形图=====================" + cmd);
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {

            @Override
            public void onComplete() {
                if (null != mWaveformView) {
                    // UI work is posted to the main thread. Hiding the add-audio button lets the
                    // waveform image take its place.
                    runOnUiThread(() -> {
                        mAddAudioBtn.setVisibility(View.GONE);
                        Glide.with(mContext).load(waveformImagePath).into(mWaveformView);
                        LogerUtils.d("生成波形图=============================完成");
                    });
                }
            }

            @Override
            public void onProgress(int progress) {
                LogerUtils.d("生成波形图=============================" + progress);
            }

            @Override
            public void onCancel() {
                LogerUtils.d("生成波形图==========已取消===================");
            }

            // A failed or cancelled render is only logged, and the add-audio button stays visible.
            @Override
            public void onError(String error) {
                LogerUtils.d("生成波形图==========失败===================");
            }
        });
    }

    public void export() {
        if (mAudioBean == null) {
            ToastUtils.showShort(this, R.string.select_mix_audio_file);
            return;
        }
        // The temp output keeps the source video's extension and uses a timestamped name. If that
        // file already exists, "1" is added before the extension.
        String outpath = SDCardUtils.getTempVideoPath() + "/video_" + System.currentTimeMillis() + "." + FileUtils.getExtension(mVideoInfo.getFileName());
        File file = new File(outpath);
        if (file.exists()) {
            file = new File(FileUtils.getFileNameByFileName(outpath) + "1." + FileUtils.getExtension(outpath));
        }
        String path = file.getPath();
        // Unlike the merge screen, the command is started before the progress dialog is shown. The
        // checkbox state decides whether the video's original sound is kept.
        audioVideoMix(mAudioBean.filePath, mVideoInfo.getRealPath(), mCheckbox.isChecked(), path);
        mProgressDialog.showProgressDialog(this, () -> DialogUtils.showCancelDialog(this, () -> {
            mProgressDialog.dismiss();
            FFmpegKitInvoke.stopCommand();
        }));
    }

    public void audioVideoMix(String sourceAudio, String sourceVideo, boolean hasOriginalAudio, String resultPath) {
        String cmd = FFmpegKitUtils.getAudioVideoMixCmd(sourceAudio, sourceVideo, hasOriginalAudio, resultPath);
        LogerUtils.d("cmd========音视频混合=====================" + cmd);
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {

            @Override
            public void onComplete() {
                LogerUtils.d("音视频混合=============================完成");
                // The screen is finished and the use count increased only after the gallery save
                // succeeds; a failed save closes the progress dialog with a toast.
                VideoSaveUtils.saveVideoToGallery(mContext, resultPath, new VideoSaveUtils.SaveListener() {

                    @Override
                    public void onComplete() {
                        runOnUiThread(() -> {
                            mProgressDialog.dismiss();
                            SettingUtils.addUseCount();
                            VideoExportActivity.start(mContext, resultPath);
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
            }

            @Override
            public void onProgress(int progress) {
                runOnUiThread(() -> {
                    LogerUtils.d("音视频混合====progress=======" + progress + ", total=====" + mVideoInfo.getDuration());
                    // The bar's total is the longer of the two inputs; for example, audio
                    // converting to 45000 and a video duration of 60000 give 60000.
                    mProgressDialog.updateProgress(progress, getTotalProgress());
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    LogerUtils.d("音视频混合==========已取消===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    LogerUtils.d("音视频混合==========失败===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.export_fail));
                });
            }
        });
    }

    /**
     * mAudioBean is non-null here because export() returns early without it. The audio duration
     * goes through TimeUtils.getMsFromTime before it is compared with the video's duration.
     */
    private long getTotalProgress() {
        return Math.max(TimeUtils.getMsFromTime(mAudioBean.duration), mVideoInfo.getDuration());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops preview playback and releases the video player so neither keeps running after the
        // screen closes.
        mAudioPlayer.stop();
        VideoPlayer.releaseVideo(mVideoView);
    }
}
