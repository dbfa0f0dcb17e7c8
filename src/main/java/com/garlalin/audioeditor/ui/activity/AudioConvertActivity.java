/*
 * Converts one audio file chosen elsewhere into a new file with a user-chosen format, sample rate,
 * bit rate and channel mode, using FFmpegKit. initView reads the AudioBean from the launching
 * intent and finishes at once if it is missing. Four bottom-menu dialogs each write their pick
 * into a field and a label, and executeCmd reads all four fields to build one command. Saving
 * checks the user's allowance, shows a progress dialog and runs the command asynchronously. The
 * listener callbacks drive that dialog: progress updates it, while cancel, error and completion
 * close it, and completion opens the player on the new file.
 */
package com.garlalin.audioeditor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitAudioUtils;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitInvoke;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitListener;
import com.garlalin.audioeditor.playaudio.AudioPlayerUtils;
import com.garlalin.audioeditor.ui.viewmodel.AudioConvertViewModel;
import com.garlalin.audioeditor.ui.widget.BuyVipDialog;
import com.garlalin.audioeditor.ui.widget.FFmpegExecuteProgressDialog;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
import com.garlalin.audioeditor.utils.DialogUtils;
import com.garlalin.audioeditor.utils.FileUtils;
import com.garlalin.audioeditor.utils.StringUtils;
import com.garlalin.audioeditor.utils.TimeUtils;
import com.garlalin.base.lib.base.AbsLifecycleActivity;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.SelectorUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.BottomMenu;

import java.io.File;
import java.util.Arrays;

public class AudioConvertActivity extends AbsLifecycleActivity<AudioConvertViewModel> implements View.OnClickListener {

    /**
     * Channel modes passed to FFmpegKitAudioUtils.getConvertAudio; the menu in
     * showSoundChannelDialog lists them in a different order, so its index is mapped rather than
     * used directly.
     */
    public static final int SOUNT_CHANNEL_ORIGINAL = 0;

    public static final int SOUNT_CHANNEL_SINGLE = 1;

    public static final int SOUNT_CHANNEL_STEREO = 2;

    ImageView mBack;

    TextView mSaveBtn;

    TextView mFileName, mOutPutType,
            mSampleRate, mBitRate, mSoundChannel;

    FrameLayout mOutPutLayout, mSampleRateLayout,
            mBitRateLayout, mSoundChannelLayout;

    private AudioBean mAudioBean;

    /**
     * The conversion settings start at these values and are used as-is if the user never opens the
     * matching menu; each default is also one of the items in its menu.
     */
    private int mSoundChannelData = SOUNT_CHANNEL_ORIGINAL;

    private String mSampleRateDate = "44100";

    private String mBitRateData = "192";

    private String mFormat = "mp3";

    /**
     * One dialog instance is reused for every save, and all listener callbacks and the cancel path
     * close it.
     */
    private final FFmpegExecuteProgressDialog mProgressDialog  = new FFmpegExecuteProgressDialog();

    /**
     * Launches with no bundle, so initView finds no AudioBean, shows a toast and finishes.
     */
    public static void start(Context context){
        IntentUtils.startActivity(context, AudioConvertActivity.class);
    }

    /**
     * The bean goes into a Bundle under "audioBean", and that Bundle goes into the intent extra
     * "bundle"; initView reads both keys back, so they must stay in step.
     */
    public static void start(Context context, AudioBean audioBean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", audioBean);
        IntentUtils.startActivity(context, AudioConvertActivity.class, bundle, "bundle");
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_convert;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mSaveBtn = findViewById(R.id.savebtn);
        mFileName = findViewById(R.id.filename);
        mOutPutType = findViewById(R.id.outputtype);
        mSampleRate = findViewById(R.id.samplerate);
        mBitRate = findViewById(R.id.bitrate);
        mSoundChannel = findViewById(R.id.soundchannel);
        mOutPutLayout = findViewById(R.id.outputlayout);
        mSampleRateLayout = findViewById(R.id.sampleratelayout);
        mBitRateLayout = findViewById(R.id.bitratelayout);
        mSoundChannelLayout = findViewById(R.id.soundchannellayout);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mOutPutLayout.setOnClickListener(this);
        mSampleRateLayout.setOnClickListener(this);
        mBitRateLayout.setOnClickListener(this);
        mSoundChannelLayout.setOnClickListener(this);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null){
            mAudioBean = (AudioBean) bundle.getSerializable("audioBean");
        }
        // The return matters because every later step reads mAudioBean.fileName or filePath.
        if (mAudioBean == null){
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        SelectorUtils.selectorBackground(R.color.color_c65450, R.color.color_fe5050,
                R.color.white, R.color.white, 5, mSaveBtn);
        mBack.setVisibility(View.VISIBLE);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));

        LogerUtils.d("sound channel===================================="+ConvertMp3Utils.getSoundChannel(mAudioBean.filePath));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.outputlayout:
                showRomatDialog();
                break;

            case R.id.sampleratelayout:
                showSampleRateDialog();
                break;

            case R.id.bitratelayout:
                showBitRateDialog();
                break;

            case R.id.soundchannellayout:
                showSoundChannelDialog();
                break;

            case R.id.savebtn:
                // Users for whom canUse() is false get the purchase dialog, and no conversion
                // starts.
                if (!AppApplication.getUserInfoManager().canUse()){
                    BuyVipDialog.showDialog(mContext);
                    return;
                }

                // The dialog's cancel action first asks for confirmation; only on confirm is the
                // dialog closed and the running FFmpeg command stopped, after which the listener's
                // onCancel shows the toast.
                mProgressDialog.showProgressDialog(this,
                        () -> DialogUtils.showCancelDialog(AudioConvertActivity.this, () -> {
                            mProgressDialog.dismiss();
                            FFmpegKitInvoke.stopCommand();
                        }));

                executeCmd();
                break;
        }
    }

    public void executeCmd(){
        // Picks a free output name in the audio folder by adding a counter. For example, with base
        // name "song" and format mp3, if song.mp3 and song(1).mp3 both exist, the loop stops at
        // song(2).mp3.
        String outFileName = FileUtils.getFileNameByFileName(mAudioBean.fileName);
        String outPath = SDCardUtils.getAduioPath() + "/" + outFileName + "." + mFormat;
        File outFile = new File(outPath);
        int i = 1;
        while (outFile.exists()){
            outFile = new File(SDCardUtils.getAduioPath() + "/" + outFileName + "(" + i + ")." + mFormat);
            i++;
        }
        String cmd = FFmpegKitAudioUtils.getConvertAudio(mAudioBean.filePath, mSampleRateDate,
                mBitRateData, outFile.getAbsolutePath(), mSoundChannelData);
        LogerUtils.d("音频转换========="+"cmd========"+cmd);
        // Stored in an effectively final local so the anonymous listener can hand it to the
        // player.
        String resultPath = outFile.getAbsolutePath();
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onComplete() {
                LogerUtils.d("音频转换============================="+"完成");
                mProgressDialog.dismiss();
                // Casts mContext to Activity, so this relies on mContext being this activity.
                AudioPlayerUtils.startPlayMusicActivity((Activity) mContext, resultPath);
            }

            @Override
            public void onProgress(int progress) {
                // Progress is compared in milliseconds against the duration parsed from the bean,
                // and UI work is posted to the main thread.
                runOnUiThread(() -> {
                    long totalTime = TimeUtils.getMsFromTime(mAudioBean.duration);
                    long time = progress;
                    // Clamps the reported position to stay below the total. For example, with a
                    // total of 60000 and a progress of 60500, the dialog receives 59999.
                    if (time > totalTime){
                        time = totalTime - 1;
                    }
                    mProgressDialog.updateProgress(time, totalTime);
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    LogerUtils.d("音频转换=========="+"已取消"+"===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                });
            }

            @Override
            public void onError(String errorMessage) {
                runOnUiThread(() -> {
                    LogerUtils.d("音频转换=========="+"失败"+"===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(),
                            StringUtils.getString(R.string.export_fail));
                });
            }
        });
    }

    public void showRomatDialog(){
        // The chosen string serves as the label, the mFormat value and the output file extension
        // in executeCmd.
        String[] format = new String[]{"mp3", "flac", "aac", "wav", "m4a", "ogg", "mkv"};
        TextInfo textInfo = new TextInfo();
        textInfo.setFontSize(17);
        BottomMenu.build(this)
                .setTitle(getString(R.string.chose_format))
                .setTheme(DialogSettings.THEME.LIGHT)
                .setStyle(DialogSettings.STYLE.STYLE_KONGZUE)
                .setMenuTextStringList(Arrays.asList(format))
                .setMenuTitleTextInfo(textInfo)
                .setOnMenuItemClickListener((text, index) -> {
                    mOutPutType.setText(text);
                    mFormat = text;
                }).show();
    }

    public void showBitRateDialog(){
        // Values are kept as strings and passed unchanged into the command builder.
        String[] bitRate = new String[]{"16", "32", "96", "128", "160", "192", "224", "320"};
        TextInfo textInfo = new TextInfo();
        textInfo.setFontSize(17);
        BottomMenu.build(this)
                .setTitle(getString(R.string.chose_bit_rate))
                .setTheme(DialogSettings.THEME.LIGHT)
                .setStyle(DialogSettings.STYLE.STYLE_KONGZUE)
                .setMenuTextStringList(Arrays.asList(bitRate))
                .setMenuTitleTextInfo(textInfo)
                .setOnMenuItemClickListener((text, index) -> {
                    mBitRate.setText(text);
                    mBitRateData = text;
                }).show();
    }

    public void showSampleRateDialog(){
        // The sample-rate choice is stored as a string and passed unchanged to getConvertAudio.
        String[] sampleRate = new String[]{"8000", "11025", "22050", "32000", "44100", "48000"};
        TextInfo textInfo = new TextInfo();
        textInfo.setFontSize(17);
        BottomMenu.build(this)
                .setTitle(getString(R.string.chose_sample_rate))
                .setTheme(DialogSettings.THEME.LIGHT)
                .setStyle(DialogSettings.STYLE.STYLE_KONGZUE)
                .setMenuTextStringList(Arrays.asList(sampleRate))
                .setMenuTitleTextInfo(textInfo)
                .setOnMenuItemClickListener((text, index) -> {
                    mSampleRate.setText(text);
                    mSampleRateDate = text;
                }).show();
    }

    public void showSoundChannelDialog(){
        BottomMenu.show(this, new String[]{getString(R.string.stereo),
                getString(R.string.single), getString(R.string.original)},
                (text, index) -> {
                    mSoundChannel.setText(text);
                    // menu order: stereo, single, original
                    switch (index){
                        case 0:
                            mSoundChannelData = SOUNT_CHANNEL_STEREO;
                            break;

                        case 1:
                            mSoundChannelData = SOUNT_CHANNEL_SINGLE;
                            break;

                        case 2:
                            mSoundChannelData = SOUNT_CHANNEL_ORIGINAL;
                            break;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
