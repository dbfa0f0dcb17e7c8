/*
 * Plays one audio file whose path arrives in an intent bundle, and offers delete, details, share
 * and save actions on that file. PlayMusicViewModel does the actual playback. This activity turns
 * its isPlaying and isRunning answers into the play icon and the background animation. Elapsed
 * time arrives as PlayTime events over RxBus and moves the seek bar. The seek bar hands its
 * position back to the view model on release. The release step stops playback and clears pending
 * handler tasks. finish, back press and onDestroy all call it, so it can run more than once for a
 * single close.
 */
package com.garlalin.audioeditor.ui.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.event.PlayTime;
import com.garlalin.audioeditor.ui.viewmodel.PlayMusicViewModel;
import com.garlalin.audioeditor.utils.AppMarketUtils;
import com.garlalin.audioeditor.utils.AudioConstants;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
import com.garlalin.audioeditor.utils.FileUtils;
import com.garlalin.audioeditor.utils.ViewUtils;
import com.garlalin.base.lib.base.AbsLifecycleActivity;
import com.garlalin.base.lib.permissions.PermissionsUtils;
import com.garlalin.base.lib.utils.HandlerUtils;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.SettingUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayMusicActivity extends AbsLifecycleActivity<PlayMusicViewModel> implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener {

    /**
     * The bundle is attached to the intent under this key, and initView reads it back with the
     * same key.
     */
    public static final String KEY_INTENT_BUNDLE = "key_bundle";
    public static final String KEY_INTENT_FILE_PATH ="file_path";
    public static final String KEY_INTENT_START ="key_start";
    /**
     * When "isfrom" holds this value, finish opens MainActivity before closing, so the user lands
     * inside the app.
     */
    public static final String FROM_OUT_APP ="out_app";
    public static final String FROM_SEPARATE ="separate";

    /**
     * No "isfrom" entry is written here, so isFrom stays null and finish does not open
     * MainActivity.
     */
    public static void start(Context mContext, String filePath,boolean isStart){
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_INTENT_FILE_PATH,filePath);
        bundle.putBoolean(KEY_INTENT_START,isStart);
        IntentUtils.startActivity(mContext, PlayMusicActivity.class,bundle,KEY_INTENT_BUNDLE);
    }

    public static void start(Context mContext, String filePath, boolean isStart,String fromIntent){
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_INTENT_FILE_PATH,filePath);
        bundle.putBoolean(KEY_INTENT_START,isStart);
        // The literal "isfrom" must match the key that initView reads back.
        bundle.putString("isfrom",fromIntent);
        IntentUtils.startActivity(mContext, PlayMusicActivity.class,bundle,KEY_INTENT_BUNDLE);
    }


    ImageView mBack;
    TextView mTitleName;
    ImageView mInfo;
    ImageView mPlay;
    ImageView mShare;
    ImageView mPlayBg;
    ImageView mDelete;
    TextView mCuttTime;
    SeekBar mProgressBar;
    TextView mTotalTime;

    /**
     * Must be non-empty: initView finishes at once when it is missing.
     */
    private String mFilePath;
    private boolean start;
    /**
     * Formatted total duration, kept so the detail dialog can show it without recomputing.
     */
    private String mDuration;

    private int startCount = 0;


    @Override
    protected int getLayoutView() {
        return R.layout.activity_play_music;
    }


    @Override
    public void initView() {
        this.mBack = findViewById(R.id.back);
        this.mTitleName = findViewById(R.id.titleName);
        this.mInfo = findViewById(R.id.info);
        this.mPlay = findViewById(R.id.play);
        this.mShare = findViewById(R.id.share);
        this.mPlayBg = findViewById(R.id.playbg);
        this.mDelete = findViewById(R.id.btn);
        this.mCuttTime = findViewById(R.id.currTime);
        this.mProgressBar = findViewById(R.id.progressBar);
        this.mTotalTime = findViewById(R.id.totalTime);

        mBack.setOnClickListener(this);
        mInfo.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);

        startCount = SettingUtils.getStartPlayMusicCount();

        mProgressBar.getThumb().setColorFilter(getResources().getColor(R.color.color_fe5050), PorterDuff.Mode.SRC_ATOP);

        mProgressBar.setOnSeekBarChangeListener(this);

        // A missing bundle leaves mFilePath null, so the empty check below closes the screen with
        // a failure toast.
        final Bundle bundle = getIntent().getBundleExtra(KEY_INTENT_BUNDLE);
        if(bundle!=null){
            mFilePath = bundle.getString(KEY_INTENT_FILE_PATH);
            start = bundle.getBoolean(KEY_INTENT_START,false);
            isFrom = bundle.getString("isfrom",null);
        }
        if(TextUtils.isEmpty(mFilePath)){
            ToastUtils.showShort(this,R.string.get_audio_fail);
            finish();
            return;
        }

        // 显示隐藏
        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(FileUtils.getFileNameWithSuffix(mFilePath));
        // The assignment inside the call also stores the text in mDuration for showDetialDialog.
        mTotalTime.setText(mDuration = mViewModel.getTotalTime(mFilePath));

        // The bar's maximum comes from the audio duration. updateTime sets progress from
        // PlayTime.currentTime, and seeking passes progress back to the view model, so all three
        // must use the same time unit.
        mProgressBar.setMax((int) ConvertMp3Utils.getAudioDurationRorMs(mFilePath));

        // Playback always starts from position 0 here; the start flag read from the bundle does
        // not change that.
        playMusic();

        // The rating prompt is scheduled only while the setting is unset. The handler is kept in a
        // field so release can drop the pending prompt if the screen closes within that second.
        if(!SettingUtils.getIsShowedDiscuss()){
            mHandler = HandlerUtils.getHandler();
            mHandler.postDelayed(()->{
                showOpinionDialog();
            },1000);
        }
    }

    private Handler mHandler;

    public void showOpinionDialog(){
        // The flag is set before the dialog is shown, so the prompt counts as shown even if the
        // user cancels.
        SettingUtils.setIsShowDiscuss(true);
        TextInfo textInfo = new TextInfo();
        textInfo.setFontSize(15);
        MessageDialog.build(this)
                .setBackgroundColor(getResources().getColor(R.color.white))
                .setTitle(R.string.notice)
                .setMessage(R.string.to_discuss)
                .setMessageTextInfo(textInfo)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setOnCancelButtonClickListener((baseDialog, v) -> false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.discuss, (baseDialog, v) -> {
                    // Opens the app market page for this app's own package name.
                    AppMarketUtils.openAppMarket(mContext, AppApplication.getInstance().getPackageName());
                    return false;
                }).setCancelButton(R.string.cancel)
                .show();
    }


    public void setPlayState(boolean isPlaying){
        // The icon shows pause while playing and play otherwise, so a tap on it always offers the
        // opposite action.
        mPlay.setImageResource(isPlaying? R.drawable.icon_pause_play_music_8a8a8a:R.drawable.icon_play_play_music_8a8a8a);
        if(isPlaying){
            mViewModel.startAnimation(this,mPlayBg);
        }else{
            // Only this branch checks mPlayBg for null; the playing branch passes it straight to
            // the view model.
            if(mPlayBg!=null)mPlayBg.clearAnimation();
        }
    }

    //显示删除对话框
    public void showDeleteDialog(){
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.delete_audio)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok,this::onDeleteDialogClickListener)
                .setCancelButton(R.string.cancel)
                .show();
    }

    // 删除音频
    public boolean onDeleteDialogClickListener(BaseDialog baseDialog, View v) {
       // Order matters: dismiss, delete, post "get_audio_list" so subscribers
       // reload their lists, then close. The event string must match what subscribers listen for.
       if(baseDialog!=null){
           baseDialog.doDismiss();
           // Uses the base library's FileUtils, not the app's FileUtils imported at the top.
           com.garlalin.base.lib.utils.FileUtils.deleteFile(mFilePath);
           RxBus.getDefault().post(AudioConstants.EVENT_KEY_GET_AUDIO_LIST);
           ToastUtils.showLong(this,R.string.delete_ed);
           finish();
       }
        // The dialog is dismissed explicitly above, and the method returns false in every case.
        return false;
    }

    // 显示详细信息
    public void showDetialDialog() {

        View view = ViewUtils.inflateView(this, R.layout.dialog_detial);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView filenametx = view.findViewById(R.id.filename);
        TextView durationtx = view.findViewById(R.id.duration);
        TextView formtx = view.findViewById(R.id.form);
        TextView sizetx = view.findViewById(R.id.size);
        TextView pathtx = view.findViewById(R.id.path);

        filenametx.setText(getString(R.string.file_name,FileUtils.getFileName(mFilePath)));
        durationtx.setText(getString(R.string.duration,mDuration));
        formtx.setText(getString(R.string.form,FileUtils.getExtension(mFilePath)));
        // The size text comes from the base library's FileUtils, while name and extension come
        // from the app's FileUtils.
        sizetx.setText(getString(R.string.size, com.garlalin.base.lib.utils.FileUtils.getFileSize(mFilePath)));
        pathtx.setText(getString(R.string.path,mFilePath));

        // The dialog is not cancelable, so only the OK button closes it.
        MessageDialog.build(this)
                .setTitle(R.string.audio_info)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.ok)
                .show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.info:
                showDetialDialog();
                break;
            case R.id.btn:
                showDeleteDialog();
                break;
            // There are three cases. Playing means pause. Running but not playing means paused, so
            // resume from the same spot. Neither means stopped or never started, so playMusic
            // starts again from 0.
            case R.id.play:
                if(mViewModel.isPlaying()){ //正在播放暂停
                    mViewModel.pause();
                    setPlayState(mViewModel.isPlaying());
                }else{
                    if(mViewModel.isRunning()){//已经暂停恢复播放
                        mViewModel.resume();
                        setPlayState(mViewModel.isPlaying());
                    }else{ //没有播放重新播放
                       playMusic();
                    }
                }
                break;
            case R.id.save:
                // Saving needs all-files access. Without it, the code requests the permission and
                // returns. The directory dialog then opens only from onGranted; a denial only
                // logs.
                if(!PermissionsUtils.hasPermission(mContext,Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
                    if(!PermissionsUtils.hasPermission(mContext,Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
                        PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {

                                LogerUtils.d("devlog","用户同意了访问所有文件权限============================");
                                showDirectoryDialog(mFilePath);
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                if (never) {
                                    LogerUtils.d("devlog","被永久拒绝授权============================");
                                } else {
                                    LogerUtils.d("devlog","用户拒绝了权限============"+"但是没有永久拒绝第二次还可以弹出权限框");
                                }
                            }
                        },Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    }
                    return;
                }
                showDirectoryDialog(mFilePath);
                break;
            case R.id.share:
                // Shares a one-element list so the same multi-file send helper can be reused.
                List<File> listFiles = new ArrayList<>();
                listFiles.add(new File(mFilePath));
                FileUtils.seneAudioFile(this,listFiles);
                break;
            default:
                break;
        }
    }


    /**
     * Comes from the bundle's "isfrom" entry. It is null when the activity is started without it.
     */
    private String isFrom;
    /**
     * Three buttons. OK copies into the public Music folder. Cancel opens FileListActivity to pick
     * a folder. Other only closes the dialog.
     */
    private void showDirectoryDialog(String mFilePath) {
        MessageDialog.build(this)
                .setMessage(R.string.select_directory)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.save_local_music)
                .setCancelButton(R.string.save_local_d)
                .setOtherButton(R.string.cancel)
                .setButtonOrientation(LinearLayout.VERTICAL)
                .setOnOkButtonClickListener((baseDialog, v) -> {
                    copyToMusic(mFilePath);
                    return false;
                }).setOnCancelButtonClickListener((baseDialog, v) -> {
                    String localPath = null;
                    // localPath stays null when external storage is not mounted, and
                    // FileListActivity receives that null.
                    if(android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())){
                        localPath = android.os.Environment.getExternalStorageDirectory().getPath();
                    }
                    FileListActivity.startFileListActivity(mContext,localPath,mFilePath);
                    return false;
                }).setOnOtherButtonClickListener((baseDialog, v) -> {
                    return false;
                })
                .show();
    }

    //保存到Music目录
    public void copyToMusic(String mFilePath) {
        // The public Music directory is created if missing. A file with the same name already
        // there aborts the save with a toast instead of overwriting it.
        String musicDir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC).getAbsolutePath();

        File localDirF = new File(musicDir);
        if(!localDirF.exists()){
            localDirF.mkdirs();
        }
        final String desPath = musicDir+"/"+ (new File(mFilePath).getName());
        if(new File(desPath).exists()){
            ToastUtils.showShort(mContext,R.string.file_exists);
            return;
        }
        // The copy runs on the io scheduler, and the callbacks run on the main thread. A
        // WaitDialog covers the copy, and both onError and onComplete dismiss it.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
                        // The string copyFile returns is emitted but ignored by onNext. Any
                        // exception it throws ends the stream in onError with a save-error toast.
                        emitter.onNext(com.garlalin.base.lib.utils.FileUtils.copyFile(mFilePath,desPath));
                        emitter.onComplete();

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        WaitDialog.show(PlayMusicActivity.this,mContext.getString(R.string.saveing));
                    }

                    @Override
                    public void onNext(String o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtils.showShort(PlayMusicActivity.this,R.string.save_error);
                    }

                    @Override
                    public void onComplete() {
                        WaitDialog.dismiss();
                        ToastUtils.showLong(PlayMusicActivity.this,mContext.getString(R.string.save_to,desPath));
                        // The copied file is passed to updataAudio after the success toast.
                        FileUtils.updataAudio(mContext,desPath);
                    }
                });
    }

    public void playMusic() {
       // The view model's return value drives the icon and animation. Position 0 means from the
       // start.
       setPlayState(mViewModel.playMusic(mFilePath,this,0));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    /**
     * Seeking happens only on release, since onProgressChanged is empty. Playing and paused seek;
     * paused then resumes, and stopped restarts from the chosen place.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(mViewModel.isPlaying()){
           mViewModel.seekTo(seekBar.getProgress());
        }else{
            if(mViewModel.isRunning()){
                mViewModel.seekTo(seekBar.getProgress());
                mViewModel.resume();
                setPlayState(mViewModel.isPlaying());
            }else{
                // When stopped, the released bar position becomes the start position for a fresh
                // playMusic call.
                setPlayState(mViewModel.playMusic(mFilePath,this,seekBar.getProgress()));
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // On completion the icon resets and the bar returns to 0.
        setPlayState(false);
        mProgressBar.setProgress(0);
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    /**
     * Runs on the main thread per the annotation. registerRxBus returning true is what this
     * activity sets for PlayTime events to reach it.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime playTime){
        if(playTime!=null){
            // currentTime is cast to int for both the time text and the bar progress.
            mCuttTime.setText(mViewModel.stringForTime((int) playTime.currentTime));
            mProgressBar.setProgress((int) playTime.currentTime);
        }
    }

    @Override
    public void finish() {
        // MainActivity is opened before super.finish when the player was launched from outside the
        // app.
        if(TextUtils.equals(isFrom, FROM_OUT_APP)){
            IntentUtils.startActivity(mContext,MainActivity.class);
        }
        super.finish();
        release();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, which already calls release through
        // finish; this call runs it once more.
        super.onBackPressed();
        release();
    }

    private void release(){
        // Both calls are null-checked. The handler is only set when the rating prompt was
        // scheduled.
        if(mViewModel!=null)mViewModel.stopPlay();
        if(mHandler!=null)mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        // SettingUtils.setStartPlayMusicCount is called on every destroy of this screen.
        SettingUtils.setStartPlayMusicCount();
    }
}
