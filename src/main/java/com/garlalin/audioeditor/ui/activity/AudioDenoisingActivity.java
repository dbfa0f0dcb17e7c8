/*
 * Screen that removes noise from one audio file passed in through the intent bundle, lets the user
 * preview the original, and saves the result under a name they choose. Denoising runs as a chain:
 * audioToPcm uses FFmpeg to write raw PCM and hands it to DenoiseHelper; denoiseResult receives a
 * DenoiseEvent over RxBus and passes its PCM path to pcmToAudio, which encodes it back with FFmpeg
 * into the temp folder. When that succeeds, mDenoiseFilePath and isNoise are set; these gate the
 * save button, the exit prompt and repeat denoising. The temp folder is emptied at startup and
 * again in onDestroy, so a result survives only if the save dialog copies it into the audio folder
 * first.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.event.DenoiseEvent;
import com.garlalin.audioeditor.event.PlayTime;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitAudioUtils;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitInvoke;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitListener;
import com.garlalin.audioeditor.ui.viewmodel.AudioDenoisingViewModel;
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
import com.webrtc.jni.DenoiseHelper;

import java.io.File;

/*
 * 音频降噪
 * */
public class AudioDenoisingActivity extends AbsLifecycleActivity<AudioDenoisingViewModel> implements View.OnClickListener, MediaPlayer.OnCompletionListener {

    ImageView mBack;
    TextView mTitleName;
    ProgressBar mProgressBar;
    TextView mSaveBtn;
    TextView mFileName;
    ImageView mPlayBtn;
    TextView mPlayCurrTime;
    TextView mPlayTotalTime;
    TextView mDenoise;

    /**
     * Source audio read from the "bundle" extra; initView finishes the screen when it is null, so
     * later methods assume it is set.
     */
    private AudioBean mAudioBean;
    /**
     * Source duration in milliseconds, the same unit used for the progress bar maximum.
     */
    private long mAudioTotalTime;
    /**
     * Path of the encoded denoised file in the temp folder; stays null until pcmToAudio completes,
     * and a non-empty value means there is an unsaved result.
     */
    private String mDenoiseFilePath;
    /**
     * Set once the whole denoise chain succeeds, after which the denoise button only shows a toast
     * instead of running again.
     */
    private boolean isNoise = false;


    /**
     * Opens the screen without an audio bean, in which case initView shows a failure toast and
     * finishes immediately.
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioDenoisingActivity.class);
    }

    /**
     * The bean goes into a nested Bundle under the "bundle" key because initView reads it back
     * with getBundleExtra("bundle").
     */
    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", audioBean);
        IntentUtils.startActivity(context, AudioDenoisingActivity.class, bundle, "bundle");
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_denoising;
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
        mFileName = findViewById(R.id.filename);
        mPlayBtn = findViewById(R.id.play);
        mPlayCurrTime = findViewById(R.id.currTime);
        mPlayTotalTime = findViewById(R.id.totalTime);
        mProgressBar = findViewById(R.id.progressBar);
        mDenoise = findViewById(R.id.denoise);


        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mDenoise.setOnClickListener(this);

        //清理缓存文件
        cleanCatch(SDCardUtils.getAudioTempPath());

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAudioBean = (AudioBean) bundle.getSerializable("audioBean");
        }

        // Covers both a missing bundle and a bundle without "audioBean"; the early return keeps
        // the rest of setup from dereferencing a null bean.
        if (mAudioBean == null) {
            ToastUtils.showShort(AudioDenoisingActivity.this, R.string.get_audio_fail);
            finish();
            return;
        }
        //按钮颜色
        SelectorUtils.selectorBackground(R.color.color_c65450, R.color.color_fe5050, R.color.white, R.color.white, 5, mSaveBtn);
        //按钮颜色
        SelectorUtils.selectorBackground(R.color.color_c65450, R.color.color_fe5050, R.color.white, R.color.white, 5, mDenoise);

        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_denoising);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));
        // The maximum is in milliseconds so that updateTime can pass PlayTime.currentTime straight
        // to setProgress.
        mProgressBar.setMax((int) ConvertMp3Utils.getAudioDurationRorMs(mAudioBean.filePath));
        mAudioTotalTime = ConvertMp3Utils.getAudioDurationRorMs(mAudioBean.filePath);
        // Converts milliseconds to whole seconds for the label, e.g. 185400 ms becomes 185 s and
        // the fraction is dropped.
        setDuration((int) (mAudioTotalTime / 1000));
    }


    /*
     * 显示保存对话框
     * @params  denoisedPath  降噪后的文件路径
     * */
    public void showSaveDialog(String denoisedPath) {

        // The proposed name and the suffix come from the temp file, so a temp name like 降噪_song(1)
        // is offered as the default.
        String name = FileUtils.getFileName(mDenoiseFilePath);
        String suffix = FileUtils.getFileSuffix(mDenoiseFilePath);
        View view = ViewUtils.inflateView(this, R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog inputDialog = InputDialog.build(this);
        inputDialog.setInputText(name);
        inputDialog.setMessage(null);
        inputDialog.setTheme(DialogSettings.THEME.LIGHT);
        inputDialog.setCancelable(false);
        inputDialog.setStyle(DialogSettings.STYLE.STYLE_IOS);
        inputDialog.setCustomView(view);
        inputDialog.setOkButton(R.string.ok, (baseDialog, v, inputName) -> {
            // Returning true from this listener keeps the input dialog open so the user can
            // correct the name.
            if (TextUtils.isEmpty(inputName)) {
                ToastUtils.showShort(AudioDenoisingActivity.this, R.string.file_name_not_null, 2, 0, 0);
                return true;
            }
            if (!com.garlalin.base.lib.utils.FileUtils.isFileNameValid(inputName)) {
                ToastUtils.showShort(AudioDenoisingActivity.this, R.string.lllegal_file_name, 2, 0, 0);
                return true;
            }
            // Avoids overwriting an existing file by appending a counter: with name x and suffix s
            // it tries x+s, then x(1)+s, x(2)+s and so on until a free path is found.
            File denoiseFile = new File(SDCardUtils.getAduioPath() + "/" + inputName + suffix);
            int number = 1;
            while (denoiseFile.exists()) {
                denoiseFile = new File(SDCardUtils.getAduioPath() + "/" + inputName + "(" + number + ")" + suffix);
                number = number + 1;
            }
            LogerUtils.d("保存文件名为==============================" + inputName);
            File finalDenoiseFile = denoiseFile;
            // The copy runs off the main thread; only after it finishes does the player open, the
            // list refresh event go out, the use count increase and this screen close.
            ThreadUtils.startThread(() -> {
                com.garlalin.base.lib.utils.FileUtils.copyFileTo(denoisedPath, finalDenoiseFile.getAbsolutePath());
                PlayMusicActivity.start(mContext, finalDenoiseFile.getAbsolutePath(), false);

                RxBus.getDefault().post(AudioConstants.EVENT_KEY_GET_AUDIO_LIST);
                //使用次数 +1
                SettingUtils.addUseCount();
                finish();
            });
            // Returning false lets the dialog close while the copy continues in the background.
            return false;
        });
        inputDialog.setCancelButton(R.string.cancel);
        inputDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // A non-empty result path means denoising finished but nothing has been saved yet,
                // so the user is asked before leaving.
                if (!TextUtils.isEmpty(mDenoiseFilePath)) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;
            case R.id.denoise:
                // Runs the chain only once per screen; the wait dialog stays up until pcmToAudio
                // reports completion, cancel or error, or a "dismiss" message arrives.
                if (!isNoise) {
                    //判断权限
                    if (!AppApplication.getUserInfoManager().canUse()) {
                        //去购买
                        BuyVipDialog.showDialog(mContext);
                        return;
                    }
                    WaitDialog.show(AudioDenoisingActivity.this, R.string.denoiseing);
                    audioToPcm();
                } else {
                    ToastUtils.showShort(AudioDenoisingActivity.this, R.string.denoise_complete);
                }
                break;
            case R.id.play:

                // Three states: playing pauses, paused-but-running resumes, and anything else
                // starts playback of the original file from the beginning.
                if (mViewModel.isPlaying()) {
                    mViewModel.pause();
                    setPlayState(mViewModel.isPlaying());
                } else if (mViewModel.isRunning()) {
                    mViewModel.resume();
                    setPlayState(mViewModel.isPlaying());
                } else {
                    playMusic();
                }
                break;
            case R.id.savebtn:
                // Saving needs a finished denoise result; before that only a toast is shown.
                if (TextUtils.isEmpty(mDenoiseFilePath)) {
                    ToastUtils.showLong(AudioDenoisingActivity.this, R.string.do_not_denoise);
                    return;
                }
                showSaveDialog(mDenoiseFilePath);
                break;
        }
    }

    /**
     * Three choices: save opens the name dialog, no-save closes the screen without keeping the
     * result, and the other button only closes this prompt.
     */
    public void showExitDialog() {
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.not_save)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.yes_save, (baseDialog, v) -> {
                    showSaveDialog(mDenoiseFilePath);
                    return false;
                })
                .setButtonOrientation(LinearLayout.VERTICAL)
                .setCancelButton(R.string.no_save)
                .setOnCancelButtonClickListener((baseDialog, v) -> {
                    finish();
                    return false;
                })
                .setOtherButton(R.string.cancel)
                .show();
    }

    /*
     * 降噪结果
     * @params  DenoiseEvent  降噪结果事件类
     * */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void denoiseResult(DenoiseEvent event) {
        if (event != null) {
            pcmToAudio(event.filePath);
        }
    }


    /*
     * 消息通知关闭等待对话框
     * @params  message  通知事件类
     * */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void dismissDialog(String message) {
        if (TextUtils.equals(message, "dismiss")) {
            WaitDialog.dismiss();
        }
    }

    /*
     * pcm转音频
     * @params  pcmPath  pcm文件路径
     * */
    public void pcmToAudio(String pcmPath) {
        // The output keeps the source name and suffix with a 降噪_ prefix; if it exists, a counter
        // is inserted before the suffix, as in 降噪_a(1) then 降噪_a(2).
        String fileName = FileUtils.getFileName(mAudioBean.filePath);
        String fileSuffix = FileUtils.getFileSuffix(mAudioBean.filePath);
        String denoisePath = SDCardUtils.getAudioTempPath() + "/降噪_" + fileName + fileSuffix;
        int number = 1;
        File denoiseFile = new File(denoisePath);
        while (denoiseFile.exists()) {
            denoiseFile = new File(SDCardUtils.getAudioTempPath() + "/降噪_" + fileName + "(" + number + ")" + fileSuffix);
            number = number + 1;
        }
        String cmd = FFmpegKitAudioUtils.pcmToAudio(pcmPath, denoiseFile.getAbsolutePath());

        LogerUtils.d("pcm 转音频=========cmd========" + cmd);
        File finalDenoiseFile = denoiseFile;
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onProgress(int time) {
            }

            @Override
            public void onComplete() {
                // Callbacks may arrive off the main thread, so state updates and UI work are
                // posted to it.
                runOnUiThread(() -> {
                    isNoise = true;
                    WaitDialog.dismiss();
                    // Setting this path is what enables saving and the exit prompt.
                    mDenoiseFilePath = finalDenoiseFile.getAbsolutePath();
                    LogerUtils.d("降噪流程处理完成===================" + mDenoiseFilePath);
                    ToastUtils.showShort(mContext, R.string.denoise_complete);
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    LogerUtils.d("pcm 转音频==========已取消===================");
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                    WaitDialog.dismiss();
                });
            }

            @Override
            public void onError(String errorMessage) {
                runOnUiThread(() -> {
                    LogerUtils.d("pcm 转音频==========失败===================");
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.denoise_error));
                    WaitDialog.dismiss();
                });
            }
        });
    }

    /*
     * 将音频转pcm
     * */
    public void audioToPcm() {

        // Playback is stopped first so the source is not being played while it is converted.
        mViewModel.stopPlay();
        // The timestamp gives each run its own PCM file inside the temp folder, which is cleared
        // on destroy.
        String outPcmPath = SDCardUtils.getAudioTempPath() + "/temp_pcm_" + System.currentTimeMillis() + ".pcm";
        String cmd = FFmpegKitAudioUtils.audioToPcm(mAudioBean.filePath, outPcmPath);
        LogerUtils.d("音频转pcm=========cmd========" + cmd);
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onProgress(int time) {
            }

            @Override
            public void onComplete() {
                // Unlike the cancel and error callbacks, this one is not posted to the main
                // thread, so DenoiseHelper starts on whichever thread delivers the FFmpeg
                // completion.
                LogerUtils.d("音频转pcm完成=======================" + outPcmPath);
                // The denoised PCM path uses a jz_ prefix and the source name without its suffix.
                String denoisePath = SDCardUtils.getAudioTempPath() + "/jz_" + FileUtils.getFileName(mAudioBean.filePath);
                DenoiseHelper helper = new DenoiseHelper(AudioDenoisingActivity.this);
                helper.denoise(new File(outPcmPath), denoisePath);
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    LogerUtils.d("音频转pcm==========已取消===================");
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                    WaitDialog.dismiss();
                });
            }

            @Override
            public void onError(String errorMessage) {
                runOnUiThread(() -> {
                    LogerUtils.d("音频转pcm==========失败===================");
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.denoise_error));
                    WaitDialog.dismiss();
                });
            }
        });
    }

    /*
     * 播放音乐
     * */
    public void playMusic() {
        // playMusic returns whether playback actually started, and that value sets the button
        // icon.
        setPlayState(mViewModel.playMusic(mAudioBean.filePath, this));
    }

    /*
     * 设置播放状态
     * @param  playState 播放状态
     * */
    public void setPlayState(boolean playState) {
        // True shows the pause icon for active playback; false shows the play icon.
        if (playState) {
            //播放中
            mPlayBtn.setImageResource(R.drawable.icon_pause_play_music);
        } else {
            //暂停中
            mPlayBtn.setImageResource(R.drawable.icon_play_play_music);
        }
    }

    /*
     * 设置音频总时长
     * */
    private void setDuration(int mAudioLength) {
        // Takes seconds, unlike the progress bar, which works in milliseconds.
        String totalTime = TimeUtils.formatTime(mAudioLength);
        mPlayTotalTime.setText(totalTime);
    }

    @Override
    public void finish() {
        super.finish();
        // Stops playback whenever the screen closes, including when finish is called from the
        // background save thread.
        release();
    }


    @Override
    public void onBackPressed() {
        // Matches the back button in the title bar: an unsaved result triggers the exit prompt
        // instead of closing.
        if (!TextUtils.isEmpty(mDenoiseFilePath)) {
            showExitDialog();
        } else {
            super.onBackPressed();
            release();
        }
    }

    private void release() {
        // The view model may be null if the screen closes before setup completes.
        if (mViewModel != null) {
            mViewModel.stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        //清理缓存
        cleanCatch(SDCardUtils.getAudioTempPath());
    }

    /**
     * 清理缓存文件
     */
    public void cleanCatch(String path) {
        // Deletes only the direct children of the folder; File.delete does not remove non-empty
        // subfolders, and a missing path or empty folder returns early.
        ThreadUtils.startThread(() -> {
            File dir = new File(path);
            if (!dir.exists()) {
                return;
            }
            if (dir.isDirectory()) {
                String[] children = dir.list();
                if (children == null || children.length <= 0) {
                    return;
                }
                for (String child : children) {
                    File f = new File(dir, child);
                    f.delete();
                }
            }
        });
    }


    /*
     * 更新播放进度
     * @params  playTime  播放进度事件类
     * */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime playTime) {
        if (playTime != null) {
            // currentTime is cast to int for both the label and the progress bar, so the
            // millisecond value has to fit in an int.
            mPlayCurrTime.setText(TimeUtils.formatTimeRorLong((int) playTime.currentTime));
            mProgressBar.setProgress((int) playTime.currentTime);
        }
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        setPlayState(false);
        mProgressBar.setProgress(0);
    }

}
