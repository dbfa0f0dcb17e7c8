/*
 * Cuts segments out of an audio file and saves the result under a new name. initView clears the
 * cache and temp folders, reads the AudioBean and, for FLAC input, offers to convert it through
 * AudioConvertActivity instead. loadAudioData sets up AudioCutLayout with the duration and path,
 * then asks the view model for the waveform, which comes back over RxBus to soundFileResult.
 * interceptMultAudio sends the segments to the view model, and the AudioCutCompleteEvent it posts
 * reaches deleteFinish, which reloads from the new file and marks the work unsaved. While
 * isNeedSave is set, leaving goes through showExitDialog and the save input dialog, whose handler
 * waits for a CutAudioEvent before opening the player.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.bean.AudioSegmentBean;
import com.garlalin.audioeditor.cut.AudioCutLayout;
import com.garlalin.audioeditor.cut.SoundFile;
import com.garlalin.audioeditor.event.AudioCutCompleteEvent;
import com.garlalin.audioeditor.event.CutAudioEvent;
import com.garlalin.audioeditor.ui.data.AudioListRepository;
import com.garlalin.audioeditor.ui.viewmodel.AudioCutViewModel;
import com.garlalin.audioeditor.utils.AudioConstants;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
import com.garlalin.audioeditor.utils.ViewUtils;
import com.garlalin.base.lib.base.AbsLifecycleActivity;
import com.garlalin.base.lib.utils.FileUtils;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.io.File;
import java.util.List;

/**
 * 音频剪切时间
 */
public class AudioCutActivity extends AbsLifecycleActivity<AudioCutViewModel> implements View.OnClickListener {

    /**
     * The intent extra holding the Bundle; start and initView must use the same keys.
     */
    public static final String KEY_INTENT_BUNDLE = "key_bundle";

    /**
     * Despite the key name, this holds the whole serialized AudioBean, not just a path.
     */
    public static final String KEY_INTENT_FILE_PATH = "file_path";

    ImageView mBack;

    TextView mTitleName;

    TextView mFileName;

    AudioCutLayout mAudioCutLayout;

    /**
     * Duration in milliseconds from ConvertMp3Utils; the layout and the view model are given it in
     * whole seconds.
     */
    private long mAudioTotalTime;

    private AudioBean mAudioBean;

    /**
     * 是否删除了音频片段，没有保存
     */
    public boolean isNeedSave = false;

    /**
     * 启动音频裁剪页面
     * @param context
     * @param audioBean 裁剪的音频文件地址
     */
    public static void start(Context context, AudioBean audioBean){
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_INTENT_FILE_PATH, audioBean);
        IntentUtils.startActivity(context, AudioCutActivity.class,
                bundle, KEY_INTENT_BUNDLE);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_cut;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mFileName = findViewById(R.id.filename);
        mAudioCutLayout = findViewById(R.id.audiocutlayout);
        mBack.setOnClickListener(this);

        // Both working folders are cleared before any loading, and onDestroy clears them again on
        // exit.
        mViewModel.cleanCatch(SDCardUtils.getAudioCatchPath());
        mViewModel.cleanCatch(SDCardUtils.getAudioTempPath());

        Bundle bundle = getIntent().getBundleExtra(KEY_INTENT_BUNDLE);
        if (bundle != null){
            mAudioBean = (AudioBean) bundle.getSerializable(KEY_INTENT_FILE_PATH);
        }
        if (mAudioBean == null){
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }

        // Lower-casing first means names such as "Song.FLAC" also match. The return skips
        // loadAudioData, so no waveform is loaded for such files.
        if (mAudioBean.fileName.toLowerCase().endsWith("flac")) {

            showChangeDialog();

            return;
        }

        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_cut);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));

        loadAudioData();
    }

    public void showChangeDialog(){
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.not_support_flac)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.change, (baseDialog, v) -> {
                    AudioConvertActivity.start(mContext, mAudioBean);
                    finish();
                    return false;
                }).setCancelButton(R.string.cancel).setOnCancelButtonClickListener((baseDialog, v) -> {
                    finish();
                    return false;
                }).show();
    }

    private void loadAudioData(){
        // Worked example: 185400 ms gives a layout total of 185 seconds, while the label uses the
        // bean's own duration string.
        mAudioTotalTime = ConvertMp3Utils.getAudioDurationRorMs(mAudioBean.filePath);
        LogerUtils.d("mAudioTotalTime============================"+mAudioTotalTime);
        mAudioCutLayout.setTotalTime(mAudioTotalTime / 1000);
        mAudioCutLayout.setTotalTimeText(mAudioBean.duration);
        mAudioCutLayout.setFilePaht(mAudioBean.filePath);
        mAudioCutLayout.initAudioTimeLayout(this);
        // The load is asynchronous; the result arrives in soundFileResult on the main thread.
        getSoundFile(mAudioBean.filePath);
    }

    /**
     * Runs after a segment deletion finishes. The bean is rebuilt from the new file so later cuts
     * and saves act on the edited audio, and the old selection positions are cleared before the
     * layout reloads.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void deleteFinish(AudioCutCompleteEvent event){
        if (event != null){

            isNeedSave = true;

            LogerUtils.d("删除成功新文件名============================"+event.path);

            WaitDialog.dismiss();
            mAudioBean = AudioListRepository.createAudioBean(new File(event.path));

            mAudioCutLayout.cleanPosition();

            loadAudioData();
        }
    }

    public void getSoundFile(String filePath){
        mViewModel.loadSoundFile(this, filePath);
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void soundFileResult(SoundFile soundFile){
        // A null SoundFile leaves the layout without a waveform.
        if (soundFile != null){
            mAudioCutLayout.setSoundFile(this, soundFile);
        }
    }

    /**
     * 删除多个音频片段
     * @param partAudio
     */
    public void interceptMultAudio(List<AudioSegmentBean> partAudio){

        WaitDialog.show(this, R.string.deleteing);

        // The cast applies before the division, so 185400 ms becomes the int 185000 and then 185
        // seconds.
        mViewModel.interceptMultAudio(mAudioBean.filePath, partAudio,
                (int) mAudioTotalTime / 1000);
    }

    /**
     * The field is pre-filled with fileName, and the caller's listener decides whether the OK
     * press closes the dialog.
     */
    public void showSaveDialog(String fileName, OnInputDialogButtonClickListener onInputDialogButtonClickListener){
        View view = ViewUtils.inflateView(this,
                R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog.build(this)
                .setInputText(fileName)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.ok, onInputDialogButtonClickListener)
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * Validates the typed name in order: not empty, accepted by FileUtils.correctName, and no
     * existing file. Each failure shows a toast and returns true, which keeps the input dialog
     * open for correction. The name is used exactly as typed, so it must include its extension, as
     * the default from getOuntFileName does.
     */
    public boolean OnInputDialogButtonClickListener(BaseDialog baseDialog, View v, String inputStr){
        if (TextUtils.isEmpty(inputStr)){
            ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
            return true;
        }

        if (FileUtils.correctName(inputStr)){
            ToastUtils.showShort(this, R.string.lllegal_file_name, 2, 0, 0);
            return true;
        }

        File file = new File(SDCardUtils.getAduioPath() + "/" + inputStr);
        if (file.exists()){
            ToastUtils.showShort(this, R.string.file_name_exists, 2, 0, 0);
            return true;
        }

        WaitDialog.show(this, R.string.saveing);

        mViewModel.saveFile(mAudioBean.filePath, file.getAbsolutePath());

        // When the copy reports isFinish, this opens the player on the saved file, posts the
        // list-refresh event and closes this screen.
        registerSubscriber(AudioConstants.EVENT_KEY_CUT_AUDIO_PROGRESS, CutAudioEvent.class)
                .observe(this, cutAudioEvent -> {
                    if (cutAudioEvent != null && cutAudioEvent.isFinish){
                        WaitDialog.dismiss();
                        PlayMusicActivity.start(mContext, cutAudioEvent.fielPath, false);
                        RxBus.getDefault().post(AudioConstants.EVENT_KEY_GET_AUDIO_LIST);
                        LogerUtils.d("保存成功========================================================="+file.getAbsolutePath());
                        finish();
                    }
                });
        // Returning false closes the input dialog once saving has started.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                // With an unsaved deletion, back goes through the confirmation dialog instead of
                // closing.
                if (isNeedSave) {
                    showExitDialog();
                    return;
                }
                finish();
                break;
        }
    }

    public void showExitDialog(){

        // Offers three buttons: save opens the name dialog with a generated name, don't save
        // closes the screen, and cancel only closes this dialog.
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.not_save)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.yes_save, (baseDialog, v) -> {
                    showSaveDialog(getOuntFileName(), this::OnInputDialogButtonClickListener);
                    return false;
                }).setButtonOrientation(LinearLayout.VERTICAL)
                .setCancelButton(R.string.no_save)
                .setOnCancelButtonClickListener((baseDialog, v) -> {
                    finish();
                    return false;
                }).setOtherButton(R.string.cancel)
                .show();
    }

    /**
     * Builds "AC_" plus the date string from ConvertMp3Utils plus the source file's format as the
     * extension.
     */
    public String getOuntFileName(){
        return "AC" + "_" + ConvertMp3Utils.getStrDate(System.currentTimeMillis())
                + "." + mAudioBean.format;
    }

    /**
     * The same generated name placed in the audio folder.
     */
    public String getOutFilePath(){
        return SDCardUtils.getAduioPath() + File.separator + getOuntFileName();
    }

    @Override
    public void onBackPressed() {

        if (isNeedSave) {
            showExitDialog();
            return;
        }

        finish();
    }

    @Override
    protected void onDestroy() {

        // The null check covers a screen that finished before its views were set up.
        if (mAudioCutLayout != null){
            mAudioCutLayout.releaseView();
        }

        super.onDestroy();
        // The view model is still used after super.onDestroy to clear both working folders.
        mViewModel.cleanCatch(SDCardUtils.getAudioCatchPath());
        mViewModel.cleanCatch(SDCardUtils.getAudioTempPath());
    }
}
