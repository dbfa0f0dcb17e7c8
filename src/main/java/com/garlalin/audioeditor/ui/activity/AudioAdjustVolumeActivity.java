/*
 * Screen that previews an audio file, lets the user pick a volume offset from -25 to +25 on a seek
 * bar, and exports a changed copy through an FFmpeg command. initView reads the audio bean from
 * the intent, shows its duration and routes every seek bar change through setVolume, which keeps
 * mAddVolume current. Saving first checks canUse, then asks for a file name, picks an output path
 * that does not exist yet, and executeCmd runs the command asynchronously, posting each callback
 * to the UI thread to update or close the progress dialog. Playback goes through the view model.
 * Each player state change updates the play icon and calls updateTime, which starts a single
 * polling thread that refreshes the time label and progress bar until onDestroy sets isStop.
 */
package com.garlalin.audioeditor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.garlalin.audioeditor.ui.viewmodel.AudioAdjustVolumeViewModel;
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

/**
 * Implements the player state listener so playback started by the view model reports back here,
 * and one onClick serves every button.
 */
public class AudioAdjustVolumeActivity extends AbsLifecycleActivity<AudioAdjustVolumeViewModel> implements VideoView.OnStateChangeListener, View.OnClickListener {
    ImageView mBack;
    TextView mTitleName;
    TextView mSaveBtn;
    SeekBar mSeekBar;
    ImageView mVolumereduce;
    TextView mFileName;
    ImageView mPlayBtn;
    TextView mPlayCurrTime;
    TextView mPlayTotalTime;
    ProgressBar mProgressBar;
    VideoView mVideoView;
    TextView mVolume;
    ImageView mVolumeAdd;
    private AudioBean mAudioBean;
    /**
     * Seek bar maximum; half of it, 25, is the neutral position, so the offset is always progress
     * minus 25.
     */
    public static final int MAX_VOLUME = 50;
    /**
     * Set in onDestroy; the polling loop in updateTime checks it before each pass and exits once
     * it is true.
     */
    private boolean isStop = false;
    /**
     * Created at most once by updateTime; the null check stops repeated state changes from
     * starting more pollers.
     */
    private Thread mThread = null;
    /**
     * Derived from the latest player state and used only to choose the play or pause icon.
     */
    private boolean isPlaying = false;
    private long mAudioTotalTime;
    private final FFmpegExecuteProgressDialog mProgressDialog = new FFmpegExecuteProgressDialog();
    /**
     * Signed offset handed to the FFmpeg command; 0 leaves the volume unchanged.
     */
    private int mAddVolume = 0;

    /**
     * Passes no bundle, so initView finds no audio bean, shows a toast and finishes.
     */
    public static void start(Context context){
        IntentUtils.startActivity(context, AudioAdjustVolumeActivity.class);
    }

    /**
     * The bean goes under "audioBean" inside a bundle stored as the "bundle" extra, the two keys
     * initView reads back.
     */
    public static void start (Context context, AudioBean audioBean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", audioBean);
        IntentUtils.startActivity(context, AudioAdjustVolumeActivity.class, bundle, "bundle");
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mSaveBtn = findViewById(R.id.savebtn);
        mSeekBar = findViewById(R.id.seekBar);
        mVolumereduce = findViewById(R.id.speedreduce);
        mFileName = findViewById(R.id.filename);
        mPlayBtn = findViewById(R.id.play);
        mPlayCurrTime = findViewById(R.id.currTime);
        mPlayTotalTime = findViewById(R.id.totalTime);
        mProgressBar = findViewById(R.id.progressBar);
        mVideoView = findViewById(R.id.player);
        mVolume = findViewById(R.id.speed);
        mVolumeAdd = findViewById(R.id.speedadd);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mVolumeAdd.setOnClickListener(this);
        mVolumereduce.setOnClickListener(this);

        Bundle extras = getIntent().getBundleExtra("bundle");
        if (extras != null){
            mAudioBean = (AudioBean) extras.getSerializable("audioBean");
        }

        // Return early because every later step reads mAudioBean.
        if (mAudioBean == null){
            ToastUtils.showShort(this, R.string.get_audio_fail);
            this.finish();
            return;
        }
        SelectorUtils.selectorBackground(R.color.color_c65450,
                R.color.color_fe5050, R.color.white, R.color.white, 5, mSaveBtn);
        mSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.color_fe5050), PorterDuff.Mode.SRC_ATOP);
        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_adjust_volume);
        mFileName.setText(getString(R.string.file_name,mAudioBean.fileName));

        // 时长（毫秒）转成秒
        mAudioTotalTime = ConvertMp3Utils.getAudioDurationRorMs(mAudioBean.filePath);
        // Integer division drops the remainder, e.g. 125900 ms becomes 125 seconds.
        int seconds = (int) (mAudioTotalTime / 1000);
        setDuration(seconds);

        // 进度 25 表示不调整音量
        setVolume(25);
        // 0 ~ 50
        mSeekBar.setMax(MAX_VOLUME);
        mSeekBar.setProgress(25);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and also for setProgress calls from the plus and minus
                // buttons, so both paths keep mAddVolume in step.
                setVolume(progress);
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
     * Shows a non-cancelable input dialog prefilled with defName and an inflated custom view; the
     * OK button passes the typed text to buttonClickListener.
     */
    public void showSaveDialog(AppCompatActivity context, String defName,
                               OnInputDialogButtonClickListener buttonClickListener) {
        View v = ViewUtils.inflateView(context, R.layout.dialog_separate);
        v.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        InputDialog.build(context)
                .setInputText(defName)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(v)
                .setOkButton(R.string.ok, buttonClickListener)
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * Returns true for an empty or invalid name so the input dialog stays open for correction;
     * false lets it close once the export has started.
     */
    public boolean OnInputDialogButtonClickListener(BaseDialog baseDialog, View v, String inputStr) {
        if (TextUtils.isEmpty(inputStr)){
            ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
            return true;
        }

        if (!FileUtils.isFileNameValid(inputStr)){
            ToastUtils.showShort(this, R.string.lllegal_file_name, 2, 0, 0);
            return  true;
        }

        // If name plus suffix already exists, the loop tries name(1), then name(2) and so on,
        // using the first path not yet on disk.
        String suffix = com.garlalin.audioeditor.utils.FileUtils.getFileSuffix(mAudioBean.filePath);
        int i = 1;
        File file = new File(SDCardUtils.getAduioPath() + "/" + inputStr + suffix);
        while (file.exists()){
            file = new File(SDCardUtils.getAduioPath() + "/" + inputStr + "(" +i+ ")" + suffix);
            i++;
        }
        // The progress dialog's cancel action opens a confirmation; confirming closes the dialog
        // and stops the running FFmpeg command.
        mProgressDialog.showProgressDialog(this, () -> DialogUtils.showCancelDialog(AudioAdjustVolumeActivity.this, () -> {
            mProgressDialog.dismiss();
            FFmpegKitInvoke.stopCommand();
        }));
        // Runs after the progress dialog is shown so that early progress callbacks have a dialog
        // to update.
        executeCmd(file.getAbsolutePath());
        return false;
    }

    public void executeCmd(String outPath){
        String path = mAudioBean.filePath;
        // The offset goes into the command as a plain integer, e.g. -5 or 5.
        String cmd = FFmpegKitAudioUtils.getAddVolume(path, mAddVolume, outPath);
        LogerUtils.d("音量调整=========cmd========" + cmd);
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onComplete() {
                // Every callback posts its UI work with runOnUiThread before touching dialogs or
                // views.
                runOnUiThread(() -> {
                    LogerUtils.d("音量调整=============================完成");
                    mProgressDialog.dismiss();
                    // Opens the exported file in the music player screen.
                    AudioPlayerUtils.startPlayMusicActivity((Activity) mContext, outPath);
                });
            }

            @Override
            public void onProgress(int progress) {
                runOnUiThread(() -> {
                    // The total comes from the bean's duration string, not mAudioTotalTime.
                    // Progress is capped one below it so the dialog never reads complete before
                    // onComplete, e.g. max 125000 and progress 125300 gives 124999.
                    long maxDuration = TimeUtils.getMsFromTime(mAudioBean.duration);
                    long currProgress = progress;
                    if (currProgress > maxDuration){
                        currProgress = maxDuration - 1;
                    }
                    mProgressDialog.updateProgress(currProgress, maxDuration);
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    LogerUtils.d("音量调整==========已取消===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                });
            }

            @Override
            public void onError(String message) {
                runOnUiThread(() -> {
                    LogerUtils.d("音量调整==========失败===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.export_fail));
                });
            }
        });
    }

    public void setVolume(int progress){
        // Maps the slider to a signed offset: progress 30 gives 5 and the text "+5", progress 20
        // gives -5 and "-5", progress 25 gives "+0".
        int val = progress - MAX_VOLUME / 2;
        String reduce = val >= 0 ? ("+" + val) : String.valueOf(val) ;
        // Integer.parseInt accepts the leading plus sign, so "+5" parses to 5.
        this.mAddVolume = Integer.parseInt(reduce);
        LogerUtils.d("addVolume===========================" + mAddVolume);
        mVolume.setText(String.format(getString(R.string.volume), reduce));
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.savebtn:
                // Without canUse the VIP dialog is shown and no save dialog opens.
                if (!AppApplication.getUserInfoManager().canUse()){
                    BuyVipDialog.showDialog(mContext);
                    return;
                }
                // The default output name is the fixed prefix followed by the source file name.
                String audioName = "音量调整_" + com.garlalin.audioeditor.utils.FileUtils.getFileName(mAudioBean.filePath);
                showSaveDialog(this, audioName, this::OnInputDialogButtonClickListener
                );
                break;

                // 音量减一级
            case R.id.speedreduce:
                // SeekBar clamps values to its range, so pressing minus at 0 or plus at 50 changes
                // nothing.
                int pre = mSeekBar.getProgress() - 1;
                mSeekBar.setProgress(pre);
                break;

                // 音量加一级
            case R.id.speedadd:
                int next = mSeekBar.getProgress() + 1;
                mSeekBar.setProgress(next);
                break;

            case R.id.play:
                // Pauses if the player is running; otherwise the view model starts playback of the
                // file with this activity as listener.
                if (mVideoView.isPlaying()){
                    mVideoView.pause();
                }else {
                    mViewModel.playMusic(mAudioBean.filePath, mVideoView, this,this);
                }
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    private void setDuration(int duration){
        String totalTime = TimeUtils.formatTime(duration);
        mPlayTotalTime.setText(totalTime);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_adjust_volume;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player; the poller sees isStop on its next check, at most about a second
        // later.
        if (mVideoView != null){
            mVideoView.release();
        }
        isStop = true;
    }

    /**
     * Every second, posts a UI update that copies the player's current position and duration to
     * the time label and progress bar. It is called on every state change, but only the first call
     * creates and starts the thread.
     */
    private void updateTime(){
        if (mThread == null){
            mThread = ThreadUtils.getThread(() -> {
                while (!isStop){
                    runOnUiThread(() -> {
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
    public void onPlayStateChanged(int playState) {
        LogerUtils.d("onPlayStateChanged=======================" + playState);
        switch (playState){
            case VideoView.STATE_ERROR:
                isPlaying = false;
                break;
            case VideoView.STATE_START_ABORT:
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
                // Releases the player once playback ends; the next play press starts it again
                // through the view model.
                mVideoView.release();
                break;
        }
        // The icon shows pause while isPlaying is true and play otherwise.
        mPlayBtn.setImageResource(isPlaying ? R.drawable.icon_pause_play_music : R.drawable.icon_play_play_music);
        updateTime();
    }
}
