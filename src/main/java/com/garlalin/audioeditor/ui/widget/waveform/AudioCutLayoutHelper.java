/*
 * Hosts the audio-cut screen: it inflates the layout, wires every button to onClick, and keeps a
 * large and a small waveform view on the same time. Scrolling either waveform seeks the other one
 * and passes the time to updateUi, which stores it as the cut point and syncs a lazily created
 * PlayAudioHelper. Cut and delete ask the activity's view model first and change both waveforms
 * only when the model succeeds. Undo and redo go through the HMS HistoryManager and then resync
 * StepManager. initAudioCutLayout must run before scrolling or cutting, because those paths read
 * mClipActivity, and releaseView undoes the RxBus registration made at construction.
 */
package com.garlalin.audioeditor.ui.widget.waveform;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.ui.activity.AudioClipActivity;
import com.garlalin.audioeditor.ui.activity.ExportAudioActivity;
import com.garlalin.audioeditor.ui.activity.PlayVideoActivity;
import com.garlalin.audioeditor.ui.viewmodel.AudioClipViewModel;
import com.garlalin.audioeditor.ui.widget.BuyVipDialog;
import com.garlalin.audioeditor.utils.DurationUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.SelectorUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;
import com.huawei.hms.audioeditor.sdk.history.HistoryCallback;
import com.huawei.hms.audioeditor.sdk.history.HistoryManager;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 截取音乐辅助类
 */
public class AudioCutLayoutHelper extends FrameLayout implements View.OnClickListener, OnAudioPlayListener {

    private ImageView add;
    private TextView current_time;
    private ImageView minus;
    private TextView save_btn;

    /**
     * Host activity that supplies the view model and repository; it stays null until setActivity
     * or initAudioCutLayout is called.
     */
    private AudioClipActivity mClipActivity;
    private WaveformView mWaveformView;
    private WaveformSmallView mSmallWaveformView;
    private ImageView play_audio;

    /**
     * Last time reported by either waveform's scroll listener; the cut button splits the audio at
     * this time.
     */
    private long mCurrentCutTime;

    /**
     * Created on first use by initPlayAudioHelper, because the editor and timeline it needs come
     * from the activity.
     */
    private PlayAudioHelper mPlayAudioHelper;

    public AudioCutLayoutHelper(Context context) {
        this(context, null);
    }

    public AudioCutLayoutHelper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private ImageView back;

    public AudioCutLayoutHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with a null root drops the root layout params, so the next line sets
        // MATCH_PARENT explicitly before adding the view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_audio_cut_new, null);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(view);
        // findViewById on this finds the inflated children only because addView has already run.
        back = findViewById(R.id.back);
        add = findViewById(R.id.add);
        current_time = findViewById(R.id.currTime);
        minus = findViewById(R.id.reduce);
        play_audio = findViewById(R.id.playAudio);
        save_btn = findViewById(R.id.save);
        mWaveformView = view.findViewById(R.id.waveform);
        mSmallWaveformView = view.findViewById(R.id.smallWaveform);
        SelectorUtils.selectorBackground(R.color.color_27FCB5,
                R.color.color_24AD9D, R.color.white, R.color.white, 20, save_btn);
        back.setVisibility(View.VISIBLE);
        cut = view.findViewById(R.id.cut);
        cut.setOnClickListener(this);
        delete = view.findViewById(R.id.delete);
        delete.setOnClickListener(this);
        btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(this);
        add.setOnClickListener(this);
        back.setOnClickListener(this);
        minus.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        play_audio.setOnClickListener(this);
        previousStop = view.findViewById(R.id.previousStop);
        previousStop.setOnClickListener(this);
        nextStep = view.findViewById(R.id.nextStep);
        nextStep.setOnClickListener(this);
        // Registers with RxBus so updateTime receives UpdateStepEvent; releaseView removes the
        // registration.
        RxBus.getDefault().register(this);
        // StepManager shares both waveform views and also handles cut and delete gestures from the
        // small view.
        mStepManager = new StepManager(getContext(), mWaveformView, mSmallWaveformView);
        mSmallWaveformView.setWaveformCutListener(mStepManager);
        mSmallWaveformView.setWaveformDeleteListener(mStepManager);
        // Sets the initial enabled or disabled icons for undo and redo.
        setStepState();
    }

    private ImageView btn;

    public void setActivity(AudioClipActivity clipActivity) {
        mClipActivity = clipActivity;
    }

    private AudioBean mAudioBean;

    /**
     * Each scroll listener seeks the opposite view and then calls updateUi, so both views, the
     * time label and the player follow whichever view the user drags.
     */
    public void initAudioCutLayout(AudioClipActivity clipActivity, AudioBean audioBean) {
        mClipActivity = clipActivity;
        mAudioBean = audioBean;
        mWaveformView.setAudioBean(audioBean);
        mWaveformView.setWaveformOnScrollerListener((position, time, isEnd) -> {
            mSmallWaveformView.seekTime(time);
            updateUi(isEnd, time);
        });
        mSmallWaveformView.setAudioBean(mAudioBean);
        mSmallWaveformView.setWaveformOnScrollerListener((position, time, isEnd) -> {
            mWaveformView.seekTime(time);
            updateUi(isEnd, time);
        });
    }

    /**
     * Formats the time with ceiling rounding and stores it as the cut point. When isEnd is true
     * (the scroll has finished), it shows the play icon and pauses if audio is playing; otherwise
     * it shows the pause icon. The player is moved only when it is IDLE or SEEK. For example,
     * dragging to 3200 while idle seeks the player to 3200, while dragging during playback leaves
     * the player where it is.
     */
    private void updateUi(boolean isEnd, long time) {
        String currentTime = DurationUtils.stringForTimeWithCeil(time);
        mCurrentCutTime = time;
        current_time.setText(currentTime);
        if (mPlayAudioHelper == null) {
            initPlayAudioHelper();
        }

        HuaweiAudioEditor.State state = mPlayAudioHelper.getState();
        LogerUtils.d("updateUi=========state================" + state);
        if (isEnd) {
            setPlayBtn(R.drawable.icon_editor_play);
        } else {
            setPlayBtn(R.drawable.icon_editor_pause);
        }
        if (isEnd && state == HuaweiAudioEditor.State.PLAY) {
            mPlayAudioHelper.pauseTimeLine();
        }
        if (state == HuaweiAudioEditor.State.IDLE || state == HuaweiAudioEditor.State.SEEK) {
            mPlayAudioHelper.seekTime(mCurrentCutTime);
        }
    }

    /**
     * A null list is ignored; otherwise both views get the same list instance.
     */
    public void setWaveData(CopyOnWriteArrayList<HAEAudioVolumeObject> waveData) {
        if (waveData != null) {
            mWaveformView.setWaveData(waveData);
            mSmallWaveformView.setWaveData(waveData);
        }
    }

    public void showVideoDialog() {
        MessageDialog.build(mClipActivity)
                .setTitle(R.string.how_to_cut_audio)
                .setMessage(R.string.how_to_cut_audio_video)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.play, (baseDialog, v) -> {
                    // Opens the tutorial video bundled as a raw resource.
                    PlayVideoActivity.start(mClipActivity, R.raw.video_how_to_cut);
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    private ImageView previousStop;
    private TextView cut;
    private TextView delete;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn:
                showVideoDialog();
                break;
            case R.id.playAudio:
                // Playback needs the activity's repository, so it is skipped until an activity is
                // attached.
                if (mClipActivity != null) {
                    play();
                }
                break;
            case R.id.add:
                // Fine-adjusts only the large waveform; the small view and label follow through
                // its scroll listener if that listener fires.
                mWaveformView.addOneHundredMs();
                break;
            case R.id.reduce:
                mWaveformView.reduceOneHundredMs();
                break;
            case R.id.back:
                // StepManager decides whether there is work to confirm. If so, the activity shows
                // its own exit dialog; otherwise the screen closes at once.
                if (mClipActivity != null && !mClipActivity.isFinishing()) {
                    boolean exitDialog = mStepManager.showExitDialog();
                    if (exitDialog) {
                        mClipActivity.showExitDialog();
                    } else {
                        mClipActivity.finish();
                    }
                }
                break;
            case R.id.save:
                // Users who fail the canUse check get the purchase dialog and return early, so
                // export never starts for them.
                if (!AppApplication.getUserInfoManager().canUse()) {
                    BuyVipDialog.showDialog(getContext());
                    return;
                }
                ExportAudioActivity.start(mClipActivity);
                break;
            case R.id.cut:
                // Splits the audio in the model at the current cut time, using the small view's
                // offset for that time. Both views are updated with the same returned asset list
                // only when it is non-empty, so the views never show a split the model rejected.
                AudioClipViewModel viewModel = mClipActivity.getViewModel();
                List<HAEAsset> splitAudios = viewModel.splitAudio(mCurrentCutTime, mSmallWaveformView.getDiffer(mCurrentCutTime));
                if (splitAudios != null && !splitAudios.isEmpty()) {
                    mWaveformView.cutAudio(mCurrentCutTime, splitAudios);
                    mSmallWaveformView.cutAudio(mCurrentCutTime, splitAudios);
                }
                break;
            case R.id.delete:
                // Delete needs a segment selected in the small view; otherwise a toast is shown
                // and nothing changes.
                HAEAsset selectAudio = mSmallWaveformView.getSelectAudio();
                if (selectAudio == null) {
                    ToastUtils.showLong(mClipActivity, R.string.please_check_delete_audio);
                    return;
                }
                // The model deletes first. On success the small view is rebuilt from the large
                // view's wave data, and both views are then seeked to the removed segment's start
                // time.
                boolean deleteAudio = mClipActivity.getViewModel().deleteAudio(selectAudio);
                if (deleteAudio) {
                    mWaveformView.deleteAudio(selectAudio);
                    mSmallWaveformView.deleteAudio(selectAudio, mWaveformView.getWaveData());
                    mWaveformView.seekTime(selectAudio.getStartTime());
                }
                break;
            case R.id.previousStop:
                // Checks StepManager before calling HistoryManager, so an empty undo history only
                // produces a toast.
                boolean canPreviousStep = mStepManager.canPreviousStep();
                if (!canPreviousStep) {
                    ToastUtils.showLong(mClipActivity, R.string.not_previous_step);
                    return;
                }
                // The callback gets the name of the undone step. Only the split step resyncs
                // StepManager with the repository's current asset list.
                HistoryManager.getInstance().undo(new HistoryCallback() {
                    @Override
                    public void success(String stepName) {
                        LogerUtils.d("====================================返回上一步成功-华为====" + stepName);
                        if (TextUtils.equals(stepName, "裁剪")) {//裁剪
                        } else if (TextUtils.equals(stepName, "分割")) {//分割
                            mStepManager.doPreviousStep(mClipActivity.getViewModel().mRepository.getCurrentHEAAssetList());
                        }
                    }

                    @Override
                    public void onFailed() {
                        LogerUtils.d("====================================返回上一步失败-华为");
                    }
                });
                break;
            case R.id.nextStep:
                // Mirrors the undo path: StepManager gates the call, and only a redone split step
                // resyncs StepManager from the repository.
                boolean canNextStep = mStepManager.canNextStep();
                if (!canNextStep) {
                    ToastUtils.showLong(mClipActivity, R.string.not_next_step);
                    return;
                }
                HistoryManager.getInstance().redo(new HistoryCallback() {
                    @Override
                    public void success(String stepName) {
                        LogerUtils.d("====================================下一步成功-华为====" + stepName);
                        if (TextUtils.equals(stepName, "裁剪")) {//裁剪
                        } else if (TextUtils.equals(stepName, "分割")) {//分割
                            mStepManager.doNextStep(mClipActivity.getViewModel().mRepository.getCurrentHEAAssetList());
                        }
                    }

                    @Override
                    public void onFailed() {
                        LogerUtils.d("====================================下一步失败-华为");
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Public, so code holding this layout can query the step state directly.
     */
    public StepManager mStepManager;

    private ImageView nextStep;

    /**
     * Swaps each icon between its available and unavailable image according to StepManager's
     * current undo and redo ability.
     */
    private void setStepState() {
        if (mStepManager != null) {
            nextStep.setImageResource(mStepManager.canNextStep() ? R.drawable.icon_editor_next_step : R.drawable.icon_editor_next_step_unavailable);
            previousStop.setImageResource(mStepManager.canPreviousStep() ? R.drawable.icon_editor_previous_step : R.drawable.icon_editor_previous_step_unavailable);
        }
    }

    /**
     * Delivered on the main thread, so the image views can be updated directly.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(UpdateStepEvent event) {
        setStepState();
    }

    /**
     * Builds the player from the repository's editor and timeline, which requires mClipActivity to
     * be set, and registers this layout for playback callbacks.
     */
    private void initPlayAudioHelper() {
        if (mPlayAudioHelper == null) {
            mPlayAudioHelper = new PlayAudioHelper(mClipActivity.getViewModel().mRepository.getEditor(), mClipActivity.getViewModel().mRepository.getTimeLine());
            mPlayAudioHelper.setOnPlayListener(this);
        }
    }

    /**
     * Pauses when playing; in any other state it resumes playback from the timeline's current
     * position.
     */
    private void play() {
        if (mPlayAudioHelper == null) {
            initPlayAudioHelper();
        }
        if (mPlayAudioHelper.isPlay()) {
            mPlayAudioHelper.pauseTimeLine();
        } else if (mPlayAudioHelper.isStop()) {
            mPlayAudioHelper.continuePlayAudio();
        } else {
            mPlayAudioHelper.continuePlayAudio();
        }
    }

    @Override
    public void onPlayProgress(long time) {
        LogerUtils.d("onPlayProgress=========================");
        setPlayBtn(R.drawable.icon_editor_pause);
        if (mClipActivity != null) {
            mClipActivity.runOnUiThread(() -> {
                if (mWaveformView != null) {
                    mWaveformView.seekTime(time);
                }
                if (mSmallWaveformView != null) {
                    mSmallWaveformView.seekTime(time);
                }
            });
        }
    }

    @Override
    public void onPlayStopped() {
        LogerUtils.d("onPlayStopped===========thread==============" + Thread.currentThread().getName());
        setPlayBtn(R.drawable.icon_editor_play);
    }

    @Override
    public void onPlayFinished() {
        LogerUtils.d("onPlayFinished=========================");
        setPlayBtn(R.drawable.icon_editor_play);
    }

    @Override
    public void onPlayFailed() {
        LogerUtils.d("onPlayFailed=========================");
        setPlayBtn(R.drawable.icon_editor_play);
    }

    /**
     * Compares the calling thread's looper with the main looper. Off the main thread, the icon
     * change is posted to the activity, and it is dropped if no activity is attached.
     */
    private void setPlayBtn(int resId) {
        LogerUtils.d("设置播放按钮=========================");
        Looper looper = Looper.myLooper();
        if(looper==Looper.getMainLooper()){
            play_audio.setImageResource(resId);
        }else {
            if(mClipActivity!=null){
                mClipActivity.runOnUiThread(() -> {
                    if(play_audio!=null){
                        play_audio.setImageResource(resId);
                    }
                });
            }
        }
    }

    /**
     * Releases both waveform views and the player, then unregisters from RxBus. The isRegistered
     * check makes a second call harmless.
     */
    public void releaseView() {
        if (mWaveformView != null) {
            mWaveformView.release();
        }
        if (mSmallWaveformView != null) {
            mSmallWaveformView.release();
        }
        if (mPlayAudioHelper != null) {
            mPlayAudioHelper.release();
        }
        if (RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().unregister(this);
        }
    }
}
