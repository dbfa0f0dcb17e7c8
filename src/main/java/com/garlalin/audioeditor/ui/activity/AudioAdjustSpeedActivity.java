/*
 * Lets the user choose a playback speed for one audio file and export a re-timed copy with FFmpeg.
 * initView reads the AudioBean from the launching bundle, finishing if it is absent, shows the
 * file's duration and ties the seek bar to setSpeed, which keeps mSpeedValue current. Saving
 * checks membership, asks for a file name, picks a free output path and runs the speed command
 * asynchronously; its callbacks drive the progress dialog and open the player on success. Source
 * playback goes through the view model into mVideoView, whose state changes update the play icon
 * and start a once-per-second ticker for elapsed time.
 */
package com.garlalin.audioeditor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitAudioUtils;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitInvoke;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitListener;
import com.garlalin.audioeditor.playaudio.AudioPlayerUtils;
import com.garlalin.audioeditor.ui.viewmodel.AudioAdjustSpeedViewModel;
import com.garlalin.audioeditor.ui.widget.BuyVipDialog;
import com.garlalin.audioeditor.ui.widget.FFmpegExecuteProgressDialog;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
import com.garlalin.audioeditor.utils.DialogUtils;
import com.garlalin.audioeditor.utils.StringUtils;
import com.garlalin.audioeditor.utils.TimeUtils;
import com.garlalin.audioeditor.utils.ViewUtils;
import com.garlalin.base.lib.base.AbsLifecycleActivity;
import com.garlalin.base.lib.utils.FileUtils;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.SelectorUtils;
import com.garlalin.base.lib.utils.ThreadUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.dueeeke.videoplayer.player.VideoView;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;

import java.io.File;

/***
 * 调整音频播放速度
 */
public class AudioAdjustSpeedActivity extends AbsLifecycleActivity<AudioAdjustSpeedViewModel> implements View.OnClickListener, VideoView.OnStateChangeListener {
    ImageView mBack;
    TextView mTitleName;
    TextView mSaveBtn;
    SeekBar mSeekBar;
    TextView mFileName;
    ImageView mPlayBtn;
    TextView mPlayCurrTime;
    TextView mPlayTotalTime;
    ProgressBar mProgressBar;
    VideoView mVideoView;
    TextView mSpeed;
    private AudioBean mAudioBean;
    /**
     * Ends the ticker loop in updateTime. It is set only in onDestroy.
     */
    private boolean isStop = false;
    /**
     * The ticker thread, created once on the first player state change.
     */
    private Thread mThread = null;
    /**
     * Derived from player state callbacks and used only to pick the play or pause icon.
     */
    private boolean isPlaying = false;
    private final FFmpegExecuteProgressDialog mProgressDialog = new FFmpegExecuteProgressDialog();
    /**
     * Speed multiplier passed to FFmpeg. setSpeed keeps it between 0.5 and 2.0.
     */
    private double mSpeedValue = 0.00;
    /**
     * Source duration in milliseconds, used only for the total-time label.
     */
    private long mAudioTotalTime;
    /**
     * Seek bar maximum. With the +50 offset in setSpeed, progress 0..150 maps to 0.5x..2.0x.
     */
    public static final int MAX_SPEED = 150;
    /**
     * Passes no bundle, so initView finds no AudioBean, shows a toast and finishes.
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioAdjustSpeedActivity.class);
    }

    /**
     * Stores the bean under the same keys that initView reads back.
     */
    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", audioBean);
        IntentUtils.startActivity(context, AudioAdjustSpeedActivity.class, bundle, "bundle");
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_adjust_speed;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mSaveBtn = findViewById(R.id.savebtn);
        mSeekBar = findViewById(R.id.seekBar);
        mFileName = findViewById(R.id.filename);
        mPlayBtn = findViewById(R.id.play);
        mPlayCurrTime = findViewById(R.id.currTime);
        mPlayTotalTime = findViewById(R.id.totalTime);
        mProgressBar = findViewById(R.id.progressBar);
        mVideoView = findViewById(R.id.player);
        mSpeed = findViewById(R.id.speed);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        findViewById(R.id.speedadd).setOnClickListener(this);
        findViewById(R.id.speedreduce).setOnClickListener(this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAudioBean = (AudioBean) bundle.getSerializable("audioBean");
        }
        if (mAudioBean == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        SelectorUtils.selectorBackground(R.color.color_c65450, R.color.color_fe5050,
                R.color.white, R.color.white, 5, mSaveBtn);
        mSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.color_fe5050), PorterDuff.Mode.SRC_ATOP);
        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_speed_);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));
        // Truncated to whole seconds for the label; for example, 125700 ms becomes 125 s.
        mAudioTotalTime = ConvertMp3Utils.getAudioDurationRorMs(mAudioBean.filePath);
        int mDuration = (int) (mAudioTotalTime / 1000);
        setDuration(mDuration);
        // Called directly because the change listener is attached after setProgress runs, so the
        // initial 1.0x label would not be set otherwise.
        setSpeed(50);
        mSeekBar.setMax(MAX_SPEED);
        mSeekBar.setProgress(50);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for drags and for the ±10 button presses alike, so mSpeedValue always
                // matches the bar.
                setSpeed(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Builds a light, iOS-style input dialog that cannot be dismissed by the user, prefilled with
     * the suggested name. OK is routed to the given listener.
     */
    public void showSaveDialog(AppCompatActivity activity, String defaultFileName, OnInputDialogButtonClickListener positiveStringInterface) {
        //自定义输入对话框
        View customView = ViewUtils.inflateView(activity, R.layout.dialog_separate);
        customView.setLayoutParams(ViewUtils.getLinearLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        InputDialog.build(activity)
                .setInputText(defaultFileName)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(customView)
                .setOkButton(R.string.ok, positiveStringInterface)
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * Rejects an empty or invalid name by returning true, which keeps the dialog open. Otherwise
     * it starts the export and returns false.
     */
    public boolean OnInputDialogButtonClickListener(BaseDialog baseDialog, View v, String inputStr) {
        if (TextUtils.isEmpty(inputStr)) {
            ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
            return true;
        }
        if (!FileUtils.isFileNameValid(inputStr)) {
            ToastUtils.showShort(this, R.string.lllegal_file_name, 2, 0, 0);
            return true;
        }
        // The output keeps the source file's suffix.
        String audioType = com.garlalin.audioeditor.utils.FileUtils.getFileSuffix(mAudioBean.filePath);
        String outputPath = SDCardUtils.getAduioPath() + "/" + inputStr + audioType;
        File outputFile = new File(outputPath);
        int index = 1;
        // Avoids overwriting an existing file by counting up. If "name" is taken, it tries
        // name(1), then name(2), and so on.
        while (outputFile.exists()) {
            outputFile = new File(SDCardUtils.getAduioPath() + "/" + inputStr + "(" + index + ")" + audioType);
            index++;
        }

        // The progress dialog's cancel action first asks for confirmation; only then does it
        // dismiss the dialog and stop the running FFmpeg command.
        mProgressDialog.showProgressDialog(this, () -> {
            DialogUtils.showCancelDialog(this, () -> {
                mProgressDialog.dismiss();
                FFmpegKitInvoke.stopCommand();
            });
        });

        // Export runs in the background. Returning false, unlike the rejection paths, lets the
        // input dialog close.
        executeCmd(outputFile.getAbsolutePath());
        return false;
    }

    public void executeCmd(final String outputPath) {
        // The speed is read at save time, so the latest slider position is the one exported.
        String cmd = FFmpegKitAudioUtils.getSpeed(mAudioBean.filePath, mSpeedValue, outputPath);
        LogerUtils.d("音频调速=========cmd========" + cmd);
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onComplete() {
                LogerUtils.d("音频调速=============================完成");
                mProgressDialog.dismiss();
                //保存成功后打开播放页面
                AudioPlayerUtils.startPlayMusicActivity((Activity) mContext, outputPath);
            }

            @Override
            public void onProgress(int time) {
                runOnUiThread(() -> {
                    // The total comes from the bean's formatted duration string, not from
                    // mAudioTotalTime.
                    long totalTime = TimeUtils.getMsFromTime(mAudioBean.duration);
                    long currTime = Long.valueOf(time);
                    // Keeps the bar just under full until onComplete. For example, with a total of
                    // 60000 and a reported time of 60400, the bar shows 59999.
                    if (currTime > totalTime) {
                        currTime = totalTime - 1L;
                    }
                    mProgressDialog.updateProgress(currTime, totalTime);
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    LogerUtils.d("音频调速==========已取消===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    LogerUtils.d("音频调速==========失败===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.export_fail));
                });
            }
        });
    }

    public void setSpeed(int speed) {
        // Maps bar progress to a multiplier. For example, 0 gives 0.5, 50 gives 1.0, 60 gives 1.1
        // and 150 gives 2.0. The label shows one decimal place.
        mSpeedValue = ((double) speed + 50) / 100;
        LogerUtils.d("addVolume===========================" + mSpeedValue);
        String speedStr = String.format(getString(R.string.play_speed), String.format("%.1f", mSpeedValue));
        mSpeed.setText(speedStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.play:
                // Toggles playback. When nothing is playing, the view model starts the source
                // file, with this activity as the state listener.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mViewModel.playMusic(mAudioBean.filePath, mVideoView, this, this);
                }
                break;
            case R.id.savebtn:
                //先判断是否开通vip，未开通则弹出购买对话框
                if (!AppApplication.getUserInfoManager().canUse()) {
                    BuyVipDialog.showDialog(mContext);
                    return;
                }
                // The suggested name is a fixed prefix plus the name from getFileName.
                showSaveDialog(this, "音频调速_" + com.garlalin.audioeditor.utils.FileUtils.getFileName(mAudioBean.fileName), this::OnInputDialogButtonClickListener);
                break;
            case R.id.speedadd:
                // Each step is ±0.1x. SeekBar clamps progress to 0..150, so pressing beyond 2.0x
                // or 0.5x changes nothing.
                mSeekBar.setProgress(mSeekBar.getProgress() + 10);
                break;
            case R.id.speedreduce:
                mSeekBar.setProgress(mSeekBar.getProgress() - 10);
                break;
        }
    }


    private void setDuration(int duration) {
        String formatTime = TimeUtils.formatTime(duration);
        mPlayTotalTime.setText(formatTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player before the ticker stops, since the ticker sleeps up to a second
        // before it sees isStop.
        if (mVideoView != null) {
            mVideoView.release();
        }
        isStop = true;
    }

    /**
     * Created lazily, and guarded by the null check so that repeated state changes never start a
     * second thread.
     */
    private void updateTime() {
        if (mThread == null) {
            mThread = ThreadUtils.getThread(() -> {
                while (!isStop) {
                    runOnUiThread(() -> {
                        // Each tick reads the player on the UI thread. The bar's max is reset
                        // every time because the duration is known only once the player has
                        // prepared.
                        mPlayCurrTime.setText(TimeUtils.formatTimeRorLong((int) mVideoView.getCurrentPosition()));
                        mProgressBar.setMax((int) mVideoView.getDuration());
                        mProgressBar.setProgress((int) mVideoView.getCurrentPosition());
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            mThread.start();
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void onPlayStateChanged(int state) {
        LogerUtils.d("onPlayStateChanged======================="+state);
        // Prepared and playing count as playing. Error, paused, completed and aborted count as not
        // playing, and completion also releases the player. Any other state keeps the previous flag.
        switch (state) {
            case VideoView.STATE_ERROR:
                isPlaying = false;
                break;
            case VideoView.STATE_PREPARED:
                isPlaying = true;
                break;
            case VideoView.STATE_PLAYING:
                isPlaying = true;
                break;
            case VideoView.STATE_PAUSED:
                isPlaying = false;
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                isPlaying = false;
                mVideoView.release();
                break;
            case VideoView.STATE_START_ABORT:
                isPlaying = false;
                break;
        }
        // The icon follows the flag, so unhandled states leave it unchanged.
        mPlayBtn.setImageResource(isPlaying ? R.drawable.icon_pause_play_music : R.drawable.icon_play_play_music);
        // The ticker starts on the first state change; on later calls this does nothing.
        updateTime();
    }
}
