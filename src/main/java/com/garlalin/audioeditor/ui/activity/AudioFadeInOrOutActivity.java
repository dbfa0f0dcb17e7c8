/*
 * Lets the user add a fade-in and/or fade-out to one audio file, preview it, and save the result
 * under a name they choose. initView reads the AudioBean from the launch bundle and sizes the seek
 * bars: the playback bar in milliseconds, the two fade bars in whole seconds. fadeInOrOut builds
 * an FFmpeg command from the checked fades and runs it asynchronously into the temp directory. A
 * successful fade sets mFadeFilePath, which then gates saving and the exit prompt. Playback goes
 * through AudioFadeViewModel, and position updates arrive as RxBus PlayTime events. The temp
 * directory is emptied when the screen opens and again in onDestroy.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.event.FadeInOrOutEvent;
import com.garlalin.audioeditor.event.PlayTime;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitAudioUtils;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitInvoke;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitListener;
import com.garlalin.audioeditor.ui.viewmodel.AudioFadeViewModel;
import com.garlalin.audioeditor.ui.widget.BuyVipDialog;
import com.garlalin.audioeditor.utils.AudioConstants;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
import com.garlalin.audioeditor.utils.FileUtils;
import com.garlalin.audioeditor.utils.StringUtils;
import com.garlalin.audioeditor.utils.TimeUtils;
import com.garlalin.audioeditor.utils.ViewUtils;
import com.garlalin.base.lib.base.AbsLifecycleActivity;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.SelectorUtils;
import com.garlalin.base.lib.utils.SettingUtils;
import com.garlalin.base.lib.utils.ThreadUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.io.File;

/**
 * Handles its own clicks, seek bar changes and MediaPlayer completion, so every listener callback
 * below runs in this one activity.
 */
public class AudioFadeInOrOutActivity extends AbsLifecycleActivity<AudioFadeViewModel> implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Temp path of the last faded output; empty until a fade succeeds, and once set, back and save
     * behave differently.
     */
    private String mFadeFilePath;
    /**
     * Track length in whole seconds, truncated from milliseconds; 9800 ms gives 9. This is the
     * upper bound for both fade durations.
     */
    private int mTotalTimeSecond;
    private AudioBean mAudioBean;
    private String mFileNameStr;
    private boolean isNoise = false;
    /**
     * Track length in milliseconds, used as the playback bar's maximum so it matches the
     * millisecond PlayTime updates.
     */
    private long mAudioTotalTime;

    ImageView mBack;
    TextView mSaveBtn;
    TextView mTitleName;
    TextView mFileName;
    TextView mDenoise;
    ImageView mPlayBtn;
    TextView mPlayCurrTime;
    TextView mPlayTotalTime;
    SeekBar mProgressBar;
    SeekBar mInSeekBar;
    SeekBar mOutSeekBar;
    AppCompatCheckBox mFadeInCheckBox;
    AppCompatCheckBox mFadeOutCheckBox;
    AppCompatTextView mFadeInSecond;
    AppCompatTextView mFadeOutSecond;

    /**
     * Launches without a bundle, so initView finds no AudioBean, shows a toast and finishes at
     * once.
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioFadeInOrOutActivity.class);
    }

    /**
     * Puts the bean under "audioBean" inside an extra named "bundle", the two keys initView reads
     * back.
     */
    public static void start(Context context, AudioBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", bean);
        IntentUtils.startActivity(context, AudioFadeInOrOutActivity.class, bundle, "bundle");
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_fade_in_or_out;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleName =findViewById(R.id.titleName);
        mSaveBtn =findViewById(R.id.savebtn);
        mFileName =findViewById(R.id.filename);
        mPlayBtn =findViewById(R.id.play);
        mPlayCurrTime =findViewById(R.id.currTime);
        mPlayTotalTime =findViewById(R.id.totalTime);
        mProgressBar =findViewById(R.id.progressBar);
        mDenoise =findViewById(R.id.fade_in_out);
        mInSeekBar =findViewById(R.id.inseekbar);
        mOutSeekBar =findViewById(R.id.outseekbar);
        mFadeInCheckBox =findViewById(R.id.fadein);
        mFadeOutCheckBox =findViewById(R.id.fadeout);
        mFadeInSecond =findViewById(R.id.fadeintext);
        mFadeOutSecond =findViewById(R.id.fadeouttext);

        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mDenoise.setOnClickListener(this);
        findViewById(R.id.fadeintimeadd).setOnClickListener(this);
        findViewById(R.id.fadeintimeareduce).setOnClickListener(this);
        findViewById(R.id.fadeouttimeadd).setOnClickListener(this);
        findViewById(R.id.fadeouttimereduce).setOnClickListener(this);

        // Clears leftover fade outputs on a background thread before this session writes new ones.
        String tempPath = SDCardUtils.getAudioTempPath();
        cleanCatch(tempPath);

        Bundle bundleExtra = getIntent().getBundleExtra("bundle");
        if (bundleExtra != null) {
            mAudioBean = (AudioBean) bundleExtra.getSerializable("audioBean");
        }
        // Without a bean there is no file to edit, so the screen closes before any duration lookup
        // uses it.
        if (mAudioBean == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        } else {
            mFileNameStr = mAudioBean.fileName;
        }

        mProgressBar.getThumb().setColorFilter(getResources().getColor(R.color.color_fe5050), PorterDuff.Mode.SRC_ATOP);
        mInSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.color_fe5050), PorterDuff.Mode.SRC_ATOP);
        mOutSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.color_fe5050), PorterDuff.Mode.SRC_ATOP);
        mProgressBar.setOnSeekBarChangeListener(this);
        mInSeekBar.setOnSeekBarChangeListener(this);
        mOutSeekBar.setOnSeekBarChangeListener(this);

        SelectorUtils.selectorBackground(R.color.color_c65450, R.color.color_fe5050,
                R.color.white, R.color.white, 5, mSaveBtn);
        SelectorUtils.selectorBackground(R.color.color_c65450, R.color.color_fe5050,
                R.color.white, R.color.white, 5, mDenoise);
        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_fade);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));
        // Example: a 185400 ms file sets the playback bar max to 185400 and each fade bar max to
        // 185.
        mAudioTotalTime = (int) ConvertMp3Utils.getAudioDurationRorMs(mAudioBean.filePath);
        mTotalTimeSecond = (int) mAudioTotalTime / 1000;
        mProgressBar.setMax((int) mAudioTotalTime);
        mInSeekBar.setMax(mTotalTimeSecond);
        mOutSeekBar.setMax(mTotalTimeSecond);

        setDuration(mTotalTimeSecond);
        // Clips shorter than 10 seconds start with no fade; longer ones default to 3 seconds each
        // way.
        if (mTotalTimeSecond < 10) {
            mInSeekBar.setProgress(0);
            mOutSeekBar.setProgress(0);
        } else {
            mInSeekBar.setProgress(3);
            mOutSeekBar.setProgress(3);
        }
    }

    public void showSaveDialog(String filePath) {
        // Suggests the source file name behind a fixed prefix; the user can edit it.
        String defaultName = "淡入淡出_" + FileUtils.getFileName(mAudioBean.filePath);

        View customView = ViewUtils.inflateView(this, R.layout.dialog_separate);
        customView.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        InputDialog.build(this)
                .setInputText(defaultName)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(customView)
                .setOkButton(R.string.ok, (baseDialog, v, inputStr) -> {
                    // Returning true on empty or invalid names keeps the dialog open so the user
                    // can correct the input.
                    if (TextUtils.isEmpty(inputStr)) {
                        ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
                        return true;
                    } else if (!com.garlalin.base.lib.utils.FileUtils.isFileNameValid(inputStr)) {
                        ToastUtils.showShort(this, R.string.lllegal_file_name, 2, 0, 0);
                        return true;
                    } else {
                        String fileSuffix = FileUtils.getFileSuffix(mAudioBean.filePath);
                        // Finds a free name: if "song" exists it tries "song(1)", then "song(2)",
                        // and so on, keeping the source file's suffix.
                        int index = 1;
                        File targetFile = new File(SDCardUtils.getAduioPath() + "/" + inputStr + fileSuffix);
                        while (targetFile.exists()) {
                            targetFile = new File(SDCardUtils.getAduioPath() + "/" + inputStr + "(" + index + ")" + fileSuffix);
                            index++;
                        }
                        LogerUtils.d("保存文件名为==============================" + inputStr);
                        File finalTargetFile = targetFile;
                        // Copies off the UI thread; the copy must finish before the player opens
                        // the new file, then the list refresh is posted, the use is counted and
                        // the screen closes.
                        ThreadUtils.startThread(() -> {
                            com.garlalin.base.lib.utils.FileUtils.copyFileTo(filePath, finalTargetFile.getAbsolutePath());
                            PlayMusicActivity.start(mContext, finalTargetFile.getAbsolutePath(), false);
                            RxBus.getDefault().post(AudioConstants.EVENT_KEY_GET_AUDIO_LIST);
                            SettingUtils.addUseCount();
                            finish();
                        });
                        // False lets the dialog close while the copy runs in the background.
                        return false;
                    }
                }).setCancelButton(R.string.cancel).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back only asks about saving when a faded file exists; otherwise it leaves at
                // once.
                if (!TextUtils.isEmpty(mFadeFilePath)) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;
            case R.id.savebtn:
                // Saving needs a completed fade; before that only a toast appears.
                if (TextUtils.isEmpty(mFadeFilePath)) {
                    ToastUtils.showLong(this, R.string.has_not_save);
                    return;
                }
                showSaveDialog(mFadeFilePath);
                break;
            case R.id.fade_in_out:
                // Users who fail the canUse check get the VIP dialog and no processing.
                if (!AppApplication.getUserInfoManager().canUse()) {
                    BuyVipDialog.showDialog(mContext);
                    return;
                }
                fadeInOrOut();
                break;
            case R.id.fadeintimeadd:
                // The add and reduce buttons step a fade by one second, clamped to
                // 0..mTotalTimeSecond; out-of-range steps change nothing.
                int fadeInUp = mInSeekBar.getProgress();
                fadeInUp++;
                if (fadeInUp > mTotalTimeSecond) {
                    return;
                }
                mFadeInSecond.setText(getString(R.string.fade_time, "" + fadeInUp));
                mInSeekBar.setProgress(fadeInUp);
                break;
            case R.id.fadeintimeareduce:
                int fadeInDown = mInSeekBar.getProgress();
                fadeInDown--;
                if (fadeInDown < 0) {
                    return;
                }
                mFadeInSecond.setText(getString(R.string.fade_time, "" + fadeInDown));
                mInSeekBar.setProgress(fadeInDown);
                break;
            case R.id.fadeouttimeadd:
                int fadeOutUp = mOutSeekBar.getProgress();
                fadeOutUp++;
                if (fadeOutUp > mTotalTimeSecond) {
                    return;
                }
                mFadeOutSecond.setText(getString(R.string.fade_time, "" + fadeOutUp));
                mOutSeekBar.setProgress(fadeOutUp);
                break;
            case R.id.fadeouttimereduce:
                int fadeOutDown = mOutSeekBar.getProgress();
                fadeOutDown--;
                if (fadeOutDown < 0) {
                    return;
                }
                mFadeOutSecond.setText(getString(R.string.fade_time, "" + fadeOutDown));
                mOutSeekBar.setProgress(fadeOutDown);
                break;
            case R.id.play:
                // A paused but prepared player (isRunning) resumes where it stopped; only an idle
                // player starts fresh through playMusic.
                if (mViewModel.isPlaying()) {
                    mViewModel.pause();
                    setPlayState(mViewModel.isPlaying());
                } else {
                    if (mViewModel.isRunning()) {
                        mViewModel.resume();
                        setPlayState(mViewModel.isPlaying());
                    } else {
                        playMusic();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void fadeInOrOut() {
        // Playback stops before processing starts.
        mViewModel.stopPlay();
        // An unchecked box counts as a zero-length fade, whatever its seek bar shows.
        int fadeInSecond = mFadeInCheckBox.isChecked() ? mInSeekBar.getProgress() : 0;
        int fadeOutSecond = mFadeOutCheckBox.isChecked() ? mOutSeekBar.getProgress() : 0;
        LogerUtils.d("fade in time============" + fadeInSecond + ", fade out time===========" + fadeOutSecond);
        if (fadeInSecond == 0 && fadeOutSecond == 0) {
            ToastUtils.showLong(this, R.string.fade_time_not_0);
            return;
        }

        WaitDialog.show(this, R.string.fade_ing);
        String tempPath = SDCardUtils.getAudioTempPath();
        // The timestamp keeps each run's output name distinct inside the temp directory.
        String savePath = tempPath + "/fadein_" + System.currentTimeMillis() + mAudioBean.fileName;
        // Passes the fade-in length, the second at which fade-out starts, and the fade-out length;
        // for a 120 s track with a 3 s fade-out the start is "117".
        String cmd = FFmpegKitAudioUtils.audioFadeInOrOut(mAudioBean.filePath,
                savePath, fadeInSecond + "", mTotalTimeSecond - fadeOutSecond + "", fadeOutSecond + "");
        LogerUtils.d("淡入淡出=========cmd========" + cmd);

        // The callbacks can arrive off the main thread, so each one hops to the UI thread before
        // touching views or the dialog.
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete() {
                runOnUiThread(() -> {
                    LogerUtils.d("淡入淡出=============================完成");
                    ToastUtils.showShort(mContext, R.string.fade_complete);
                    // Stores only the output path; the bean, and so the preview source, stays on
                    // the original file here.
                    mFadeFilePath = savePath;
                    WaitDialog.dismiss();
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    LogerUtils.d("淡入淡出==========已取消===================");
                    WaitDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    LogerUtils.d("淡入淡出==========失败===================");
                    WaitDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.fade_error));
                });
            }
        });
    }

    /**
     * Three choices: save opens the name dialog, no-save finishes, and the other button only
     * closes the prompt.
     */
    public void showExitDialog() {
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.not_save)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.yes_save, (baseDialog, v) -> {
                    showSaveDialog(mFadeFilePath);
                    return false;
                }).
                setButtonOrientation(LinearLayout.VERTICAL)
                .setCancelButton(R.string.no_save)
                .setOnCancelButtonClickListener((baseDialog, v) -> {
                    finish();
                    return false;
                }).setOtherButton(R.string.cancel)
                .show();
    }

    /**
     * Reacts only to the exact "dismiss" string; other string events on the bus are ignored.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void dismissDialog(String eventStr) {
        if (TextUtils.equals(eventStr, "dismiss")) {
            WaitDialog.dismiss();
        }
    }

    /**
     * A failed or null event only dismisses the wait dialog and keeps the current state.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void fadeResult(FadeInOrOutEvent event) {
        WaitDialog.dismiss();
        if (event != null && event.isSuccess) {
            ToastUtils.showShort(this, R.string.fade_complete);
            mFadeFilePath = event.filePath;
            // Swaps the bean to the faded file, so later playback and save-name defaults use it;
            // duration, size and format are carried over from the previous bean.
            mAudioBean = new AudioBean(event.filePath, FileUtils.getFileNameWithSuffix(event.filePath),
                    mAudioBean.duration, mAudioBean.fileSize,
                    mAudioBean.format, mAudioBean.size);
            // Stops the player still on the old file so the next play press loads the new one.
            mViewModel.stopPlay();
        }
    }

    public void playMusic() {
        // Passes this activity as the completion listener, so onCompletion resets the UI when the
        // track ends.
        boolean playResult = mViewModel.playMusic(mAudioBean.filePath, this);
        setPlayState(playResult);
    }

    public void setPlayState(boolean isPlay) {
        mPlayBtn.setImageResource(isPlay ? R.drawable.icon_pause_play_music : R.drawable.icon_play_play_music);
    }

    /**
     * 设置时长
     *
     * @param totalTime 音频总时长，单位秒
     */
    private void setDuration(int totalTime) {
        // Takes seconds, unlike the millisecond formatting used for the current time.
        String totalTimeStr = TimeUtils.formatTime(totalTime);
        mPlayTotalTime.setText(totalTimeStr);
    }

    @Override
    public void finish() {
        // Every exit path, including the save thread and the exit dialog, goes through here, so
        // playback always stops when the screen closes.
        super.finish();
        release();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button: an unsaved fade triggers the prompt instead of leaving.
        if (!TextUtils.isEmpty(mFadeFilePath)) {
            showExitDialog();
        } else {
            super.onBackPressed();
            release();
        }
    }

    private void release() {
        if (mViewModel != null) {
            mViewModel.stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        // Removes unsaved fade outputs; saved results were already copied into the audio
        // directory.
        String tempPath = SDCardUtils.getAudioTempPath();
        cleanCatch(tempPath);
    }

    public void cleanCatch(String catchPath) {
        // Runs off the UI thread and deletes only direct children; a non-empty subdirectory stays
        // because File.delete fails on it.
        ThreadUtils.startThread(() -> {
            File catchDir = new File(catchPath);
            if (!catchDir.exists() || !catchDir.isDirectory()) {
                return;
            }

            // list returns null if the directory cannot be read, which this check handles.
            String[] catchList = catchDir.list();
            if (catchList != null && catchList.length > 0) {
                for (String fileStr : catchList) {
                    File file = new File(catchDir, fileStr);
                    file.delete();
                }
            }
        });
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime playTime) {
        if (playTime != null) {
            // currentTime is milliseconds, the same unit as the playback bar's max, so it maps
            // straight to progress.
            int currTime = (int) playTime.currentTime;
            mPlayCurrTime.setText(TimeUtils.formatTimeRorLong(currTime));
            mProgressBar.setProgress(currTime);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Shows the play icon and rewinds the bar so the next press starts a fresh playback.
        setPlayState(false);
        mProgressBar.setProgress(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Keeps each fade label in step with its bar for both drags and setProgress calls; the
        // playback bar needs no label here.
        switch (seekBar.getId()) {
            case R.id.inseekbar:
                mFadeInSecond.setText(getString(R.string.fade_time, "" + seekBar.getProgress()));
                break;
            case R.id.outseekbar:
                mFadeOutSecond.setText(getString(R.string.fade_time, "" + seekBar.getProgress()));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses while the user drags the playback bar so playback does not advance under the
        // thumb.
        if (seekBar.getId() == R.id.progressBar) {
            if (mViewModel.isPlaying()) {
                mViewModel.pause();
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Each case seeks to the dropped position: a playing player just seeks, a paused one seeks
        // and resumes, and an idle one seeks and then starts playback.
        if (seekBar.getId() == R.id.progressBar) {
            if (mViewModel.isPlaying()) {
                mViewModel.seekTo(seekBar.getProgress());
            } else {
                if (mViewModel.isRunning()) {
                    mViewModel.seekTo(seekBar.getProgress());
                    mViewModel.resume();
                } else {
                    mViewModel.seekTo(seekBar.getProgress());
                    playMusic();
                }
            }
        }
    }
}
