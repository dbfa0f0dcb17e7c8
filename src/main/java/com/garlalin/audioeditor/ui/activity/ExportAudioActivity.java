/*
 * Lets the user name the edited audio, choose a format and sample rate, and export it through the
 * HuaweiAudioEditor singleton into the app's audio folder. The two radio-group listeners keep
 * mAudioFormat, mAudioFormatId and mSampleRate in step with the checked buttons. The save button
 * calls saveAudio, which shows a progress dialog on the main thread and runs exportAudio on an io
 * thread. exportAudio checks the name and the target file, registers an ExportAudioCallback and
 * starts the export. The callback posts each event to the UI thread, where it updates the bar,
 * opens the player or reports failure; isCancelExport, set from the dialog, decides on finish
 * whether the new file is deleted.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.event.FinishCutEvent;
import com.garlalin.audioeditor.ui.viewmodel.ExportViewModel;
import com.garlalin.audioeditor.utils.AudioBeanUtils;
import com.garlalin.audioeditor.utils.AudioConstants;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
import com.garlalin.audioeditor.utils.ViewUtils;
import com.garlalin.base.lib.app.ViewManager;
import com.garlalin.base.lib.base.AbsLifecycleActivity;
import com.garlalin.base.lib.utils.FileUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.SelectorUtils;
import com.garlalin.base.lib.utils.SettingUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioProperty;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.threshold.rxbus2.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExportAudioActivity extends AbsLifecycleActivity<ExportViewModel> implements View.OnClickListener {

    SeekBar mSeekBar;
    TextView mSaveBtn;

    EditText mAudioNameEditor;
    RadioGroup mFormatGroup;
    RadioGroup mRateGroup;
    RadioButton mFormatMp3;
    RadioButton mFormatWav;
    RadioButton mFormatFlac;
    RadioButton mRate44100;
    RadioButton mRate48000;

    private TextView mProgress;
    private MessageDialog mProgressDialog;
    private ProgressBar mCutProgressBar;
    /**
     * The three defaults equal what the listeners assign for format_mp3 and rate_44100, so an
     * export made without touching either group uses that pair.
     */
    private String mAudioFormat = "mp3";
    /**
     * Passed unchanged to HAEAudioProperty.setEncodeFormat; it must always change together with
     * mAudioFormat, which only supplies the file extension.
     */
    private int mAudioFormatId = 86017;
    private int mSampleRate = 44100;
    /**
     * Set by the progress dialog's cancel button: the export that ends afterwards leaves no file.
     */
    private boolean isCancelExport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * No extras are passed: the export works on whatever the HuaweiAudioEditor singleton holds
     * when save is pressed.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ExportAudioActivity.class));
    }


    @Override
    public void initView() {
        mSeekBar = findViewById(R.id.seekBar);
        mSaveBtn = findViewById(R.id.savebtn);
        mAudioNameEditor = findViewById(R.id.editor);
        mFormatGroup = findViewById(R.id.format_group);
        mRateGroup = findViewById(R.id.rate_group);
        mFormatMp3 = findViewById(R.id.format_mp3);
        mFormatWav = findViewById(R.id.format_wav);
        mFormatFlac = findViewById(R.id.format_flac);
        mRate44100 = findViewById(R.id.rate_44100);
        mRate48000 = findViewById(R.id.rate_48000);
        findViewById(R.id.seekBar).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);

        ImmersionBar.with(this)
                .fitsSystemWindows(true, R.color.color_0f1426)
                .statusBarDarkFont(false)
                .init();

        loadManager.showSuccess();
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D,
                R.color.white, R.color.white,
                10, mSaveBtn);
        mSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);
        // Each branch sets the extension and the encode id as a pair; a checked id matching no
        // branch leaves the previous pair in place.
        mFormatGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.format_mp3) {
                mAudioFormat = "mp3";
                mAudioFormatId = 86017;
            } else if (checkedId == R.id.format_wav) {
                mAudioFormat = "wav";
                mAudioFormatId = 65536;
            } else if (checkedId == R.id.format_flac) {
                mAudioFormat = "flac";
                mAudioFormatId = 86028;
            }
        });
        mRateGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rate_44100) {
                mSampleRate = 44100;
            } else if (checkedId == R.id.rate_48000) {
                mSampleRate = 48000;
            }
        });

        // Pre-fills the name from the audio_clip_ string, formatted with the current time by
        // ConvertMp3Utils.getStrDate.
        String audioName = getString(R.string.audio_clip_, ConvertMp3Utils.getStrDate(System.currentTimeMillis()));
        mAudioNameEditor.setText(audioName);
    }

    /**
     * Keeps the dialog's progress text and bar in mProgress and mCutProgressBar for
     * onCompileProgress; until this runs, mProgress is null, so the progress callback skips its
     * updates.
     */
    public void showProgressDialog() {
        View view = ViewUtils.inflateView(this, R.layout.dialog_progress);
        mProgress = view.findViewById(R.id.progress);
        mCutProgressBar = view.findViewById(R.id.progressBar);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mProgressDialog = MessageDialog.build(this).setTitle(R.string.saveing)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.cancel, new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // The running export is not stopped here; the flag only makes
                        // onCompileFinished delete the output instead of opening it.
                        isCancelExport = true;
                        return false;
                    }
                });
        mProgressDialog.show();

    }

    private void saveAudio() {
        // Reset first, so a cancel from an earlier export does not delete this export's file.
        isCancelExport = false;
        // onSubscribe runs on the subscribing main thread before the io work starts, so the dialog
        // exists before exportAudio begins; exportAudio itself runs on Schedulers.io.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            emitter.onNext(exportAudio());
            emitter.onComplete();

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(Boolean success) {
                        LogerUtils.d("onNext================================");
                        mProgressDialog.doDismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mProgressDialog.doDismiss();
                        e.printStackTrace();
                        LogerUtils.d("保存失败=================onError===============" + e.getStackTrace());
                        ToastUtils.showLong(mContext, R.string.save_fail);
                    }

                    @Override
                    public void onComplete() {
                        mProgressDialog.doDismiss();
                        LogerUtils.d("onComplete================================");
                    }
                });
    }

    /**
     * Each validation failure shows a toast and returns before anything is exported. The target is
     * the audio folder plus name plus extension, e.g. name "clip1" with flac gives
     * ".../clip1.flac". The method returns as soon as the export has started; the result arrives
     * later through the callback.
     */
    private boolean exportAudio() {
        String name = mAudioNameEditor.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
            return true;
        }
        // Only the bare name is checked, because the extension is appended afterwards from
        // mAudioFormat.
        if (!FileUtils.correctNameWithoutSuff(name)) {
            ToastUtils.showShort(this, R.string.lllegal_file_name, 2, 0, 0);
            return true;
        }
        File file = new File(SDCardUtils.getAduioPath() + "/" + name + "." + mAudioFormat);
        // An existing file is never overwritten; the user must pick another name.
        if (file.exists()) {
            ToastUtils.showShort(this, R.string.file_name_exists, 2, 0, 0);
            return true;
        }
        HuaweiAudioEditor.ExportAudioCallback exportCallback = new HuaweiAudioEditor.ExportAudioCallback() {
            @Override
            public void onCompileProgress(long timestamp, long totalTimestamp) {
                runOnUiThread(() -> {
                    // A totalTimestamp of 0 is skipped, which avoids dividing by zero. For
                    // example, timestamp 2500 of 10000 gives 25.0, shown as "25%". The bar's max
                    // is reset on every call, and both values are cast to int.
                    if (mProgress != null && totalTimestamp > 0) {
                        double percent = (double) timestamp / (totalTimestamp) * 100;
                        mProgress.setText((int) percent + "%");
                        mCutProgressBar.setMax((int) totalTimestamp);
                        mCutProgressBar.setProgress((int) timestamp);
                    }

                });
            }

            @Override
            public void onCompileFinished() {
                // Order: close the dialog, drop the file of a cancelled export, build the bean for
                // the new file, open the player, post "get_audio_list" so listeners reload, count
                // the use, then close the export and clip screens.
                runOnUiThread(() -> {
                    mProgressDialog.doDismiss();
                    // The return skips the player, the list event, the use count and saveSuccess,
                    // leaving the user on this screen.
                    if (isCancelExport) {
                        file.delete();
                        return;
                    }
                    AudioBean audioBean = AudioBeanUtils.createAudioBean(file);
                    List<AudioBean> audioList = new ArrayList<>();
                    audioList.add(audioBean);
                    PlayMusicActivity.start(mContext, audioBean.filePath, true);
                    RxBus.getDefault().post(AudioConstants.EVENT_KEY_GET_AUDIO_LIST);
                    LogerUtils.d("保存成功=========================================================" + file.getAbsolutePath());
                    SettingUtils.addUseCount();
                    saveSuccess();
                });

            }

            @Override
            public void onCompileFailed(int taskId, String errorMsg) {
                runOnUiThread(() -> {
                    LogerUtils.d("保存失败===================errCode=============" + taskId + ", errorMsg=====" + errorMsg);
                    mProgressDialog.doDismiss();
                    ToastUtils.showLong(mContext, R.string.save_fail);
                });

            }
        };
        // The callback is installed on the singleton before exportAudio starts, so no event is
        // missed; it replaces any callback set by an earlier export.
        HuaweiAudioEditor.getInstance().setExportAudioCallback(exportCallback);
        HAEAudioProperty audioProperty = new HAEAudioProperty();
        audioProperty.setEncodeFormat(mAudioFormatId);
        audioProperty.setSampleRate(mSampleRate);
        // Channels are fixed at 2 whatever the source has.
        audioProperty.setChannels(2);
        HuaweiAudioEditor.getInstance().exportAudio(audioProperty, file.getAbsolutePath());
        return true;
    }

    /**
     * Closes this screen and the AudioClipActivity instance through ViewManager, then posts
     * FinishCutEvent for any other subscriber of that clip flow.
     */
    private void saveSuccess() {
        ToastUtils.showLong(mContext, "已保存");
        finish();
        ViewManager.getInstance().finishActivity(AudioClipActivity.class);
        RxBus.getDefault().post(new FinishCutEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back and save ids have branches; any other clicked view does nothing.
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.savebtn) {
            LogerUtils.d("mAudioFormat====================" + mAudioFormat + ", mSampleRate=========" + mSampleRate);
            saveAudio();
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_export;
    }
}
