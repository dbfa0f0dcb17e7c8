/*
 * Opens one audio file in a waveform cutting screen. The bean passed through the intent is used in
 * place when it is an app file; otherwise it is first copied into a temporary folder. The view
 * model is asked for waveform data, which comes back through RxBus as a list of volume objects and
 * is handed to the cut layout helper. Leaving the screen asks for confirmation when the helper's
 * step manager reports that it should, releases the view model, and clears the temporary folder on
 * destroy.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.event.FinishCutEvent;
import com.garlalin.audioeditor.ui.viewmodel.AudioClipViewModel;
import com.garlalin.audioeditor.ui.widget.BackWarnDialog;
import com.garlalin.audioeditor.ui.widget.waveform.AudioCutLayoutHelper;
import com.garlalin.audioeditor.utils.AudioBeanUtils;
import com.garlalin.audioeditor.utils.AudioCatchUtils;
import com.garlalin.base.lib.base.AbsLifecycleActivity;
import com.garlalin.base.lib.utils.FileUtils;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Audio剪辑页面
 */
public class AudioClipActivity extends AbsLifecycleActivity<AudioClipViewModel> {

    AudioCutLayoutHelper mCutLayoutHelper;
    private AudioBean mAudioBean;

    /**
     * The bean is stored under "file_path" inside the extra "key_bundle", and initView reads these
     * two keys back.
     */
    public static void start(Context context, AudioBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("file_path", bean); //注意集合对象必须序列化
        IntentUtils.startActivity(context, AudioClipActivity.class, bundle, "key_bundle");
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_clip_new;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void initView() {
        mCutLayoutHelper = findViewById(R.id.cutLayout);
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.color_0f1426).statusBarDarkFont(false).init();
        //设置音频文件
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("key_bundle");
        if (bundle != null) {
            mAudioBean = (AudioBean) bundle.getSerializable("file_path");
        }
        // Without a bean the screen closes right away, before the cut layout is set up or any copy
        // starts.
        if (mAudioBean == null) {
            ToastUtils.showLong(this, R.string.get_audio_fail);
            finish();
            return;
        }
        //初始化数据
        mCutLayoutHelper.initAudioCutLayout(this, mAudioBean);
        mCutLayoutHelper.setActivity(this);
        //复制文件到临时目录
        copyFileToTemp();
    }

    /**
     * copy文件到临时目录,并获取波形
     */
    private void copyFileToTemp() {
        // The temporary folder is emptied before each copy, so files left by an earlier cutting
        // session are gone before the new one is written there.
        AudioCatchUtils.cleanCatch(SDCardUtils.getAudioTempPath());
        if (!mAudioBean.isAppFile) {
            LogerUtils.d("不是私有目录===================================path===" + mAudioBean.filePath);
            final String newPath = SDCardUtils.getAudioTempPath() + File.separator + mAudioBean.fileName;
            LogerUtils.d("新文件目录  ===================================path===" + newPath);
            long start = System.currentTimeMillis();
            //自制拷贝文件
            FileUtils.copyFileTo(mAudioBean.filePath, newPath);
            LogerUtils.d("自制文件耗时======================================" + (System.currentTimeMillis() - start));
            // The new bean's filePath is pointed at the temporary copy, so later cutting works on
            // that copy rather than on the file at the original location.
            mAudioBean = AudioBeanUtils.createAudioBean(mAudioBean);
            mAudioBean.filePath = newPath;
            //获取波形
            mViewModel.getWaveformData(mContext, mAudioBean.filePath);
        } else {
            mViewModel.getWaveformData(mContext, mAudioBean.filePath);
        }
    }

    /**
     * Confirm goes to the export screen, cancel closes the cutting screen without exporting, and
     * close only hides the dialog.
     */
    public void showExitDialog() {
        BackWarnDialog dialog = new BackWarnDialog(this);
        dialog.setOkClickListener(v -> {
            ExportAudioActivity.start(mContext);
            dialog.dismiss();
        });
        dialog.setCancelClickListener(v -> finish());
        dialog.setCloseClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public AudioClipViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * 更新波形界面
     *
     * @param list 音量数据集合
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(CopyOnWriteArrayList<HAEAudioVolumeObject> list) {
        mCutLayoutHelper.setWaveData(list);
    }

    @Override
    public void onBackPressed() {
        // The confirmation dialog appears only when the step manager asks for it; otherwise the
        // view model is released and the screen closes at once.
        if (mCutLayoutHelper.mStepManager.showExitDialog()) {
            showExitDialog();
        } else {
            mViewModel.release();
            finish();
        }
    }

    @Override
    public void finish() {
        mViewModel.release();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The temporary folder is cleared again here, so a copy made in copyFileToTemp does not
        // outlive the screen.
        AudioCatchUtils.cleanCatch(SDCardUtils.getAudioTempPath());
        mCutLayoutHelper.releaseView();
        mViewModel.release();
        super.onDestroy();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * A FinishCutEvent on the bus closes this screen unless it is already finishing, which keeps
     * finish from running twice for the same event.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void doFinish(FinishCutEvent evnet) {
        if (evnet != null) {
            if (!isFinishing()) {
                LogerUtils.d("======================================剪辑页面已关闭");
                mViewModel.release();
                finish();
            }
        }
    }
}
