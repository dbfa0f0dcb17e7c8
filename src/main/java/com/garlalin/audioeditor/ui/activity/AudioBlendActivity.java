/*
 * Lets the user pick up to two audio files, reorder them by long-press drag, and blend them into
 * one new file with FFmpeg. The starting list arrives in the intent bundle and later picks arrive
 * through the RxBus subscription; both paths cut the adapter's list down to its first two entries.
 * Pressing blend checks the count and the user's access, asks for an output name, and then runs
 * the blend command asynchronously. The command's listener drives the progress dialog and opens
 * the player on the finished file.
 */
package com.garlalin.audioeditor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.garlalin.audioeditor.ui.audiolist.AudioBlendAdapter;
import com.garlalin.audioeditor.ui.fragment.SelectAudioFragment;
import com.garlalin.audioeditor.ui.viewmodel.AudioBlendViewModel;
import com.garlalin.audioeditor.ui.widget.BuyVipDialog;
import com.garlalin.audioeditor.ui.widget.FFmpegExecuteProgressDialog;
import com.garlalin.audioeditor.utils.DialogUtils;
import com.garlalin.audioeditor.utils.FileUtils;
import com.garlalin.audioeditor.utils.StringUtils;
import com.garlalin.audioeditor.utils.ViewUtils;
import com.garlalin.base.lib.base.AbsLifecycleActivity;
import com.garlalin.base.lib.utils.AppUtils;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.SelectorUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AudioBlendActivity extends AbsLifecycleActivity<AudioBlendViewModel> implements View.OnClickListener,
        BaseQuickAdapter.OnItemLongClickListener {
    RecyclerView mRecyclerView;
    ImageView mBack;
    TextView mTitleName;
    TextView mBlend;
    private List<AudioBean> mAduioList;
    private ItemTouchHelper mItemTouchHelper;
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private AudioBlendAdapter mAdapter;
    /**
     * Created once per activity, so the same dialog instance is shown when a blend starts and
     * dismissed by the complete, cancel, error and user-cancel paths.
     */
    private final FFmpegExecuteProgressDialog mProgressDialog = new FFmpegExecuteProgressDialog();

    /**
     * The list is put under the key "audiolist" inside a bundle passed as the extra "bundle";
     * initView reads back exactly these two keys. The cast needs the list's runtime class to be
     * Serializable.
     */
    public static void start(Context context, List<AudioBean> list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audiolist", (Serializable) list); // 注意集合对象必须序列化
        IntentUtils.startActivity(context, AudioBlendActivity.class, bundle, "bundle");
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_blend;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mBlend = findViewById(R.id.blend);
        mRecyclerView = findViewById(R.id.recyclerview);
        mBack.setOnClickListener(this);
        mBlend.setOnClickListener(this);
        findViewById(R.id.inputaudio).setOnClickListener(this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAduioList = (List<AudioBean>) bundle.getSerializable("audiolist");
        }
        // An empty or missing list closes the screen before any view setup runs, so mAdapter and
        // mItemTouchHelper are left unset in that case.
        if (mAduioList == null || mAduioList.isEmpty()) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        // Only the first two rows are kept. For example, three picked files [a, b, c] become [a,
        // b] after a long toast, and c never reaches the adapter.
        if (mAduioList.size() > 2) {
            ToastUtils.showLong(this, R.string.blend_audio_2_support);
            mAduioList = mAduioList.subList(0, 2);
        }
        SelectorUtils.selectorBackground(R.color.color_c65450, R.color.color_fe5050, R.color.white, R.color.white, 5, mBlend);
        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_blend);
        mAdapter = new AudioBlendAdapter(mAduioList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemLongClickListener(this);
        //拖动效果
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter) {
            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                return true;
            }
        };
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Audio picked in the selector is appended after the existing rows. With two rows already
     * present, the new picks fall outside the first two and are dropped. A list of anything but
     * audio (the bus hands every List to this method) is left alone.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onSelectAudio(List<AudioBean> list) {
        if (list != null && !list.isEmpty() && ((List<?>) list).get(0) instanceof AudioBean) {
            List<AudioBean> beanList = mAdapter.getData();
            beanList.addAll(list);
            if (beanList.size() > 2) {
                ToastUtils.showLong(this, R.string.blend_audio_2_support);
            }
            // With exactly two rows the sublist equals the whole list, and with more it keeps only
            // the first two. findLongestAudio is run on the trimmed list before it is handed back
            // to the adapter, so the longest-audio record always matches the rows shown.
            if (beanList.size() >= 2) {
                beanList = beanList.subList(0, 2);
            }
            mAdapter.findLongestAudio(beanList);
            mAdapter.setNewData(beanList);
        }
    }

    /**
     * The default name is a fixed prefix plus the base name of the longest audio, so
     * showSaveDialog relies on findLongestAudio having run on the current data.
     */
    public void showSaveDialog() {
        //混合_原文件名
        final String defValue = "混合_" + FileUtils.getFileNameByFileName(mAdapter.getLongestAudio().fileName);
        View contentView = ViewUtils.inflateView(this, R.layout.dialog_separate);
        LinearLayout.LayoutParams layoutParams = ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);
        InputDialog.build(this).setInputText(defValue)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(contentView)
                .setOkButton(R.string.ok, (baseDialog, v, inputStr) -> {
                    // Both validation failures return true while the success path returns false,
                    // so bad input gets a different dialog outcome from a started blend.
                    if (TextUtils.isEmpty(inputStr)) {
                        ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
                        return true;
                    }
                    if (!com.garlalin.base.lib.utils.FileUtils.isFileNameValid(inputStr)) {
                        ToastUtils.showShort(this, R.string.lllegal_file_name, 2, 0, 0);
                        return true;
                    }
                    // The output keeps the longest file's extension and goes into the app's audio
                    // folder.
                    String fileSuffix = FileUtils.getFileSuffix(mAdapter.getLongestAudio().filePath);
                    File outFile = new File(SDCardUtils.getAduioPath() + "/" + inputStr + fileSuffix);
                    int index = 1;
                    // A taken name gets a numbered suffix that climbs until a free one is found.
                    // For example, if song.mp3 and song(1).mp3 both exist, the loop tries
                    // song(1).mp3, then song(2).mp3, and uses that one.
                    while (outFile.exists()) {
                        outFile = new File(SDCardUtils.getAduioPath() + "/" + inputStr + "(" + index + ")" + fileSuffix);
                        index++;
                    }
                    mixAudio(outFile.getAbsolutePath());
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * Blends the longest audio with the other entry. The adapter data is copied first so that
     * removing the longest bean does not change the rows on screen. Whatever is left at index 0
     * becomes the overlay, and its startTime is passed to the command.
     */
    public void mixAudio(String out) {
        List<AudioBean> beans = new ArrayList<>();
        beans.addAll(mAdapter.getData());
        if (beans.isEmpty() || beans.size() < 2) {
            ToastUtils.showLong(this, R.string.blend_audio_2_support);
            return;
        }
        AudioBean maxBean = mAdapter.getLongestAudio();
        beans.remove(maxBean);
        // If getLongestAudio returned a bean that is not in the list, nothing is removed and index
        // 0 is still used. A null longest bean stops the call before any dialog appears.
        AudioBean minBean = beans.isEmpty() ? null : beans.get(0);
        if (maxBean == null || minBean == null) {
            return;
        }
        // The progress dialog's cancel action first asks for confirmation. Only after that does it
        // dismiss the dialog and stop the running FFmpeg command, and onCancel then reports the
        // stop.
        mProgressDialog.showProgressDialog(this, () ->
                DialogUtils.showCancelDialog(this, () -> {
                    mProgressDialog.dismiss();
                    FFmpegKitInvoke.stopCommand();
                }));
        executeCmd(maxBean.filePath, minBean.filePath, out, minBean.startTime);
    }

    /**
     * 执行命令
     */
    public void executeCmd(String inputPath, String blendPath, String out, int startTime) {
        String cmd = FFmpegKitAudioUtils.blendAudio(inputPath, blendPath, out, startTime);
        LogerUtils.d("音频混合=========cmd========" + cmd);
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onComplete() {
                LogerUtils.d("音频混合=============================完成");
                mProgressDialog.dismiss();
                // Unlike the other callbacks, onComplete does not switch to the UI thread before
                // dismissing the dialog and starting the player.
                AudioPlayerUtils.startPlayMusicActivity((Activity) mContext, out);
            }

            @Override
            public void onProgress(int time) {
                runOnUiThread(() -> {
                    AudioBean maxBean = mAdapter.getLongestAudio();
                    long totalTime = maxBean.getAudioTime();
                    // Progress is measured against the longest audio's length and capped one unit
                    // below it, so the bar does not show full before onComplete. For example, with
                    // totalTime 60000 a reported time of 61000 becomes 59999, while 30000 passes
                    // through unchanged.
                    long progress = time > totalTime ? totalTime - 1 : time;
                    mProgressDialog.updateProgress(progress, totalTime);
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    LogerUtils.d("音频混合==========已取消===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    LogerUtils.d("音频混合==========失败===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.export_fail));
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.inputaudio) {
            SelectAudioTabActivity.start(this, SelectAudioFragment.FROM_AUDIO_BLEND_INPUT);
        } else if (id == R.id.blend) {
            // The checks run in order: nothing selected, fewer than two, more than two, then the
            // access check from getUserInfoManager. Only a pair that passes all four opens the
            // save dialog.
            List<AudioBean> data = mAdapter.getData();
            if (data == null || data.isEmpty()) {
                ToastUtils.showLong(this, R.string.please_choise_audio);
                return;
            }
            if (data.size() < 2) {
                ToastUtils.showLong(this, R.string.blend_need_2_audio);
                return;
            }
            if (data != null && data.size() > 2) {
                ToastUtils.showLong(this, R.string.blend_audio_2_delete);
                return;
            }
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mContext);
                return;
            }
            showSaveDialog();
        }
    }

    /**
     * Any String posted on the bus reaches this method, but only the exact value "dismiss" closes
     * the wait dialog.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void dismissDialog(String action) {
        if (TextUtils.equals(action, "dismiss")) {
            WaitDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // The short vibration confirms the long press, and dragging then starts on the holder of
        // the pressed row so the pair can be reordered.
        AppUtils.shake(60);
        mItemTouchHelper.startDrag(mRecyclerView.getChildViewHolder(view));
        return false;
    }

}
