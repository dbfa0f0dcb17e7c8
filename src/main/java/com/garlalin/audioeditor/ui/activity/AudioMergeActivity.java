/*
 * Lets the user put several audio clips in order by dragging, add more clips from a picker, and
 * merge them into one mp3 with FFmpeg. The starting list comes in through the intent bundle that
 * start() builds, and the screen closes if there is none. Clips picked later come back as an RxBus
 * event and are inserted at the top of the adapter. Saving checks that there are at least two
 * clips and that the user may use the feature, then asks for a file name and checks it. It then
 * runs an asynchronous FFmpeg command whose callbacks drive the progress dialog and, on success,
 * pass the output path to AudioPlayerUtils.startPlayMusicActivity.
 */
package com.garlalin.audioeditor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitAudioUtils;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitInvoke;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitListener;
import com.garlalin.audioeditor.playaudio.AudioPlayerUtils;
import com.garlalin.audioeditor.ui.audiolist.AudioMergeAdapter;
import com.garlalin.audioeditor.ui.fragment.SelectAudioFragment;
import com.garlalin.audioeditor.ui.viewmodel.AudioMergeViewModel;
import com.garlalin.audioeditor.ui.widget.BuyVipDialog;
import com.garlalin.audioeditor.ui.widget.FFmpegExecuteProgressDialog;
import com.garlalin.audioeditor.utils.DialogUtils;
import com.garlalin.audioeditor.utils.StringUtils;
import com.garlalin.audioeditor.utils.TimeUtils;
import com.garlalin.audioeditor.utils.ViewUtils;
import com.garlalin.base.lib.base.AbsLifecycleActivity;
import com.garlalin.base.lib.utils.AppUtils;
import com.garlalin.base.lib.utils.FileUtils;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class AudioMergeActivity extends AbsLifecycleActivity<AudioMergeViewModel> implements View.OnClickListener, BaseQuickAdapter.OnItemLongClickListener {

    RecyclerView mRecyclerView;
    private AudioMergeAdapter mAdapter;
    private List<AudioBean> mAudioList;
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private ItemTouchHelper mItemTouchHelper;
    TextView mSaveBtn;
    /**
     * One dialog instance is shared by the name dialog's OK handler, which shows it, and by every
     * FFmpeg callback, which updates or dismisses it.
     */
    private final FFmpegExecuteProgressDialog mProgressDialog = new FFmpegExecuteProgressDialog();
    ImageView mBack;

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mSaveBtn = findViewById(R.id.savebtn);
        mRecyclerView = findViewById(R.id.recyclerview);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        findViewById(R.id.inputaudio).setOnClickListener(this);

        // The keys "bundle" and "list" must match the ones start() writes. When the bundle is
        // missing, mAudioList stays null and the screen shows a toast and finishes.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAudioList = (List<AudioBean>) bundle.getSerializable("list");
            LogerUtils.d("mAudioList====================================" + mAudioList.size());
        }
        if (mAudioList == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        mBack.setVisibility(View.VISIBLE);
        mAdapter = new AudioMergeAdapter(mAudioList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemLongClickListener(this);

        // canDropOver always returns true, so a dragged row can be dropped over any other row.
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter) {
            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                //设置是否能拖动到目标位置
                return true;
            }
        };
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Drags start only from a long press. The pressed row's holder is handed to the
        // ItemTouchHelper that initView attached to the same RecyclerView.
        AppUtils.shake(60);
        mItemTouchHelper.startDrag(mRecyclerView.getChildViewHolder(view));
        return false;
    }

    public static void start(Context context, List<AudioBean> list) {
        Bundle bundle = new Bundle();
        // The cast needs the caller's list class to be serializable, as ArrayList is. initView
        // reads the list back under the same two keys.
        bundle.putSerializable("list", (Serializable) list);
        IntentUtils.startActivity(context, AudioMergeActivity.class, bundle, "bundle");
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_merge;
    }

    @Override
    protected boolean registerRxBus() {
        // Returning true registers the activity on the bus, which is how onSelectAudio receives
        // picks from SelectAudioTabActivity.
        return true;
    }

    /**
     * Newly picked clips go to the top of the list; a null or empty pick, or a list of anything
     * but audio (the bus hands every List to this method), changes nothing.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onSelectAudio(List<AudioBean> event) {
        if (event == null || event.isEmpty() || !(((List<?>) event).get(0) instanceof AudioBean)) {
            return;
        }
        mAdapter.addData(0, event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.inputaudio:
                SelectAudioTabActivity.start(this, SelectAudioFragment.FROM_AUDIO_MERGE_INPUT);
                break;
            case R.id.savebtn:
                // The two checks give different messages. 0 clips shows select_merge_list, 1 clip
                // shows select_merge_more_2, and 2 or more go on to the permission check.
                if (mAdapter == null || mAdapter.getData().isEmpty()) {
                    ToastUtils.showLong(this, R.string.select_merge_list);
                    return;
                }
                if (mAdapter == null || mAdapter.getData().size() <= 1) {
                    ToastUtils.showLong(this, R.string.select_merge_more_2);
                    return;
                }
                if (!AppApplication.getUserInfoManager().canUse()) {
                    BuyVipDialog.showDialog(mContext);
                    return;
                }
                // The suggested name is "拼接_" plus the current milliseconds, so each save proposes
                // a different name. The method reference makes the name validator the OK-button
                // handler.
                showMergeDialog(this, "拼接_" + System.currentTimeMillis(), this::OnInputDialogButtonClickListener);
                break;
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside it. Whether it closes after OK depends on
     * the boolean the listener returns.
     */
    public void showMergeDialog(AppCompatActivity activity, String defaultName, OnInputDialogButtonClickListener listener) {
        View view = ViewUtils.inflateView(activity, R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog dlg = InputDialog.build(activity);
        dlg.setInputText(defaultName)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.ok, listener)
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * Each rejected name returns true and an accepted name returns false. With this dialog
     * library, true keeps the input dialog open so the user can type a new name.
     */
    public boolean OnInputDialogButtonClickListener(BaseDialog baseDialog, View v, String inputStr) {
        if (TextUtils.isEmpty(inputStr)) {
            ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
            return true;
        }
        if (!FileUtils.isFileNameValid(inputStr)) {
            ToastUtils.showShort(this, R.string.lllegal_file_name);
            return true;
        }
        // The output is always <audio dir>/<name>.mp3. An existing file of that name is refused
        // rather than overwritten.
        File file = new File(SDCardUtils.getAduioPath() + "/" + inputStr + ".mp3");
        if (file.exists()) {
            ToastUtils.showShort(this, R.string.file_name_exists, 2, 0, 0);
            return true;
        }
        // The progress dialog is shown before the command starts. Its cancel action asks for
        // confirmation, then closes the dialog and stops the running FFmpeg command.
        mProgressDialog.showProgressDialog(this, () -> DialogUtils.showCancelDialog(this, () -> {
            mProgressDialog.dismiss();
            FFmpegKitInvoke.stopCommand();
        }));
        executeCmd(file.getPath());
        return false;
    }

    public void executeCmd(final String resultPath) {
        // The command is built from the adapter's current data, so the order the user dragged the
        // rows into decides the order of the clips in the output.
        String cmd = FFmpegKitAudioUtils.getConnectAudioCmd(mAdapter.getData(), resultPath);
        LogerUtils.d("音频拼接=========cmd========" + cmd);
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {

            @Override
            public void onComplete() {
                LogerUtils.d("音频拼接=============================完成");
                mProgressDialog.dismiss();
                AudioPlayerUtils.startPlayMusicActivity((Activity) mContext, resultPath);
            }

            @Override
            public void onProgress(int progress) {
                runOnUiThread(() -> {
                    long total = getTotalTime();
                    // If reported progress goes past the summed duration, it is clamped to one
                    // below the total, so the bar does not read full before onComplete. For
                    // example, with total 90000 and progress 95000, the dialog gets 89999.
                    long current = progress > total ? total - 1 : progress;
                    mProgressDialog.updateProgress(current, total);
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    LogerUtils.d("音频拼接==========已取消===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    LogerUtils.d("音频拼接==========失败===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.export_fail));
                });
            }
        });

    }

    /**
     * Adds up each clip's duration as converted by TimeUtils.getMsFromTime, returning 0 for a null
     * or empty list. For example, clips converting to 30000 and 45000 give 75000. It reads
     * mAudioList, not the adapter's data.
     */
    private long getTotalTime() {
        long total = 0;
        if (mAudioList == null || mAudioList.isEmpty()) {
            return total;
        }
        for (AudioBean audioBean : mAudioList) {
            total = total + TimeUtils.getMsFromTime(audioBean.duration);
        }
        return total;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
