/*
 * Shows a list of audio entries that the caller passes in, lets the user check some of them, and
 * then merges, deletes or copies the checked ones. The list travels in a nested Bundle: start()
 * writes it and initView reads it back into the adapter. Clicks are handled in onClick, and a
 * permission check comes before both merging and copying. The title shows how many entries are
 * checked; subscriberSelectCount recounts them, either when called directly or when a
 * SelectCountEvent arrives on RxBus. Every finish() posts a CancelSelectorEvent, so other
 * listeners can clear their own selection state.
 */
package com.garlalin.audioeditor.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.event.CancelSelectorEvent;
import com.garlalin.audioeditor.event.SelectCountEvent;
import com.garlalin.audioeditor.ui.audiolist.AudioListEditorAdapter;
import com.garlalin.audioeditor.ui.viewmodel.EditorAudioListViewModel;
import com.garlalin.audioeditor.utils.FileUtils;
import com.garlalin.base.lib.base.AbsLifecycleActivity;
import com.garlalin.base.lib.permissions.PermissionsUtils;
import com.garlalin.base.lib.ui.UniversalDialog;
import com.garlalin.base.lib.utils.HandlerUtils;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.ThreadUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class EditorAudioListActivity extends AbsLifecycleActivity<EditorAudioListViewModel> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Key for the audio list inside the nested Bundle; the Bundle itself is stored under the extra
     * name "bundle", which initView reads back.
     */
    public static final String KEY_INTENT_AUDIO_LIST = "audio_list";

    /**
     * The cast to Serializable throws ClassCastException if the list passed in is not
     * serializable. The enter animation pair is the same one that finish() uses on the way out.
     */
    public static void start(Activity activity, List<AudioBean> audios) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_INTENT_AUDIO_LIST, (Serializable) audios);
        IntentUtils.startActivity(activity, EditorAudioListActivity.class, bundle, "bundle");
        activity.overridePendingTransition(R.anim.anim_in_editor_list, R.anim.anim_out_editor_list);
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    ImageView mBack;
    TextView mTitleName;
    RecyclerView mRecyclerView;
    /**
     * Stays null when the intent carries no bundle, and is handed to the adapter as is.
     */
    private List<AudioBean> mAudioList = null;
    private AudioListEditorAdapter mAdapter;
    TextView mDeleteBtn;
    TextView mSelectorAllBtn;

    /**
     * The click listeners are wired before the data is loaded. The direct call to
     * subscriberSelectCount at the end sets the first title from any entries that arrive already
     * checked.
     */
    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mDeleteBtn = findViewById(R.id.delete);
        mSelectorAllBtn = findViewById(R.id.selectall);
        mRecyclerView = findViewById(R.id.recyclerview);
        mBack.setOnClickListener(this);
        mSelectorAllBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        findViewById(R.id.merge_audio).setOnClickListener(this);
        findViewById(R.id.copy).setOnClickListener(this);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAudioList = (List<AudioBean>) bundle.getSerializable(KEY_INTENT_AUDIO_LIST);
        }

        mBack.setVisibility(View.VISIBLE);
        // The file-name title is replaced by the count text below whenever the adapter returns a
        // non-null data list.
        mTitleName.setText(FileUtils.getFileName(""));
        mAdapter = new AudioListEditorAdapter(mAudioList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemClickListener(this);

        subscriberSelectCount(new SelectCountEvent());
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_editor_audio_list;
    }

    /**
     * Tracks only the state of the select-all button, not whether every row is checked; single
     * taps in onItemClick never change it.
     */
    private boolean selectAll = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectall:
                if (mAdapter != null) {
                    // The assignment flips the flag before the call, so the first tap passes true
                    // (check all) and the second passes false.
                    mAdapter.selectorAll(selectAll = !selectAll);
                    updataSelectAllUi();
                    // Recounts right away so the title matches the state the adapter was just
                    // given.
                    subscriberSelectCount(new SelectCountEvent());
                }
                break;
            case R.id.delete:
                if (mAdapter != null) {
                    mAdapter.delete(this);
                }
                break;
            case R.id.merge_audio:
                // Merging needs media read permission; without it, the request flow calls merge()
                // itself once the permission is granted.
                if (!PermissionsUtils.hasMediaPermission(mContext)) {
                    requestMediaPermission();
                } else {
                    merge();
                }
                break;
            case R.id.copy:
                // Copying needs all-files access. If the user denies it, only a log line is
                // written, so the tap has no further effect.
                if (!PermissionsUtils.hasPermission(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            LogerUtils.d("audioeditor_dev", "用户同意了访问所有文件权限============================");
                            export();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                LogerUtils.d("audioeditor_dev", "被永久拒绝授权============================");
                            } else {
                                LogerUtils.d("audioeditor_dev", "用户拒绝了权限============但是没有永久拒绝第二次还可以弹出权限框");
                            }
                        }
                    }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                } else {
                    export();
                }
                break;
            default:
                break;
            // Case order does not matter in a switch, so this back case is still reached even
            // though it comes after default.
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * The system dialog is not shown again after a permanent denial, so in that case a dialog that
     * leads to settings is shown instead. That check runs only after the flag records an earlier
     * request. Because the flag is set after any result, a permanent denial on the very first
     * request shows no guide dialog; only later taps reach it.
     */
    public void requestMediaPermission() {
        if(PermissionsUtils.isRequestedMediaPermission()) {
            if(PermissionsUtils.isPermanentDenied((Activity) mContext, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)) {
                LogerUtils.d("audioeditor_dev", "被永久拒绝授权============================弹出对话框引导用户到设置中打开权限");
                showNoMediaPermissionDialog();
                return;
            } else {
                LogerUtils.d("audioeditor_dev", "没有永久拒绝授权============================可以弹出权限框");
            }
        }
        PermissionsUtils.requestMediaPermission(mContext, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                merge();
                // The flag is set after merge() has been started, so it is recorded even though
                // merge may finish the activity.
                PermissionsUtils.setIsRequestedMediaPermission(true);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    LogerUtils.d("audioeditor_dev", "被永久拒绝授权============================不用弹出引导对话框");
                } else {
                    LogerUtils.d("audioeditor_dev", "用户拒绝了权限============但是没有永久拒绝第二次还可以弹出权限框");
                }
                PermissionsUtils.setIsRequestedMediaPermission(true);
            }
        });
    }

    /**
     * Picks the permission wording by SDK: Android 13 (TIRAMISU) and later get the
     * media-permission text, earlier versions get the read-storage text. The OK button closes the
     * dialog and opens the permission settings for the three media permissions.
     */
    private void showNoMediaPermissionDialog() {
        UniversalDialog dialog = new UniversalDialog(mContext);
        dialog.setTitle(getString(R.string.common_permission_get_fail));
        String permissionName = getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? R.string.read_media_permission:
                R.string.read_permission);
        dialog.setMessage(getString(R.string.common_permission_manual_assign_fail_hint, permissionName));
        dialog.setOkText(mContext.getString(R.string.to_open_file_permission));
        dialog.setOkClickListener(v -> {
            dialog.dismiss();
            PermissionsUtils.startPermissionActivity(mContext, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        });
        dialog.setCancelClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * If nothing is checked, a toast is shown and the activity stays open. Otherwise the merge
     * screen opens and this activity finishes, which also posts CancelSelectorEvent.
     */
    private void merge() {
        if (mAdapter != null) {
            List<AudioBean> selectList = mAdapter.getSelectList();
            if (selectList == null || selectList.size() < 1) {
                ToastUtils.showLong(mContext, R.string.select_merge_list);
                return;
            } else {
                AudioMergeActivity.start(this, selectList);
                finish();
            }
        }
    }

    /**
     * Uses the same empty-selection check as merge, but it ends in a choice of where to copy
     * instead of a new screen.
     */
    private void export() {
        if (mAdapter != null) {
            List<AudioBean> selectList = mAdapter.getSelectList();
            if (selectList == null || selectList.size() < 1) {
                ToastUtils.showLong(mContext, R.string.please_check_copy_file);
                return;
            } else {
                showCopyDialog(selectList);
            }
        }
    }

    /**
     * OK copies into the public Music directory. The Cancel-labelled button opens a folder browser
     * that starts at the external storage root. The third button does nothing beyond its click.
     */
    private void showCopyDialog(final List<AudioBean> mAudios) {
        MessageDialog.build(this)
                .setMessage(R.string.select_directory)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.save_local_music)
                .setCancelButton(R.string.save_local_d)
                .setOtherButton(R.string.cancel)
                .setButtonOrientation(LinearLayout.VERTICAL)
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        copyToMusic(mAudios);
                        return false;
                    }
                })
                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // The path stays null when external storage is not mounted, and
                        // FileListActivity then receives null.
                        String path = null;
                        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                            path = Environment.getExternalStorageDirectory().getPath();
                        }
                        FileListActivity.startFileListActivity(mContext, path, mAudios);
                        return false;
                    }
                })
                .setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        return false;
                    }
                })
                .show();
    }

    /**
     * Creates the Music directory if needed, shows a wait dialog, and copies each file on a worker
     * thread. A file whose name already exists in the target is skipped with a toast; for example,
     * if a.mp3 is already in Music, it is not overwritten. Once the loop ends, a summary toast is
     * shown and the dialog is closed on the main thread, whether or not some files were skipped or
     * failed. An empty or null list does nothing at all.
     */
    public void copyToMusic(List<AudioBean> mAudios) {
        if(mAudios != null && !mAudios.isEmpty()) {
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
            File file = new File(filePath);
            if(!file.exists()) {
                file.mkdirs();
            }
            WaitDialog.show(this, mContext.getString(R.string.saveing));
            ThreadUtils.startThread(() -> {
                for(AudioBean bean : mAudios) {
                    String targetPath = filePath + "/" + bean.fileName;
                    if(new File(targetPath).exists()) {
                        showToast(getString(R.string.file_exists_skeep, bean.fileName), false);
                    } else {
                        // A copy counts as successful only when copyFileTo returns a non-empty
                        // path; an empty result leads to the error toast.
                        String path = com.garlalin.base.lib.utils.FileUtils.copyFileTo(bean.filePath, targetPath);
                        if (!TextUtils.isEmpty(path)) {
                            if (new File(path).exists()) {
                                // Called only for a copied file that exists on disk, and it passes
                                // the target path rather than the returned path.
                                FileUtils.updataAudio(mContext, targetPath);
                            }
                        } else {
                            showToast(getString(R.string.save_error), false);
                        }
                    }
                }
                HandlerUtils.post(() -> {
                    ToastUtils.showShort(this, getString(R.string.copy_to_file, filePath));
                    WaitDialog.dismiss();
                });
            });
        }
    }

    /**
     * Posts to the main thread, so the copy worker thread can call it directly.
     */
    public void showToast(String msg, boolean longToast) {
        HandlerUtils.post(() -> {
            if (longToast) {
                ToastUtils.showLong(this, msg);
            } else {
                ToastUtils.showShort(this, msg);
            }
        });
    }

    /**
     * Switches the label to "unselect all" while selectAll is true.
     */
    private void updataSelectAllUi() {
        if (mSelectorAllBtn != null) {
            mSelectorAllBtn.setText(selectAll ? R.string.un_selector_all : R.string.selector_all);
        }
    }

    /**
     * Counts the checked flags over the adapter's whole data set, not just the visible rows. For
     * example, with 3 of 5 rows checked, the title is formatted with 3. Bus events are delivered
     * on the main thread, so touching the view here is allowed.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberSelectCount(SelectCountEvent event) {
        if (mAdapter != null && event != null) {
            List<AudioBean> audioList = mAdapter.getData();
            if (audioList != null) {
                int count = 0;
                for (AudioBean audioBean : audioList) {
                    if (audioBean.isChecked) {
                        count++;
                    }
                }
                if (mTitleName != null) {
                    mTitleName.setText(getString(R.string.select_audio_count, count));
                }
            }
        }
    }

    /**
     * The exit animation uses the same pair as start(). CancelSelectorEvent is posted on every
     * finish, whether it comes from back, merge or any other path.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_in_editor_list, R.anim.anim_out_editor_list);
        cancelSelect();
    }

    private void cancelSelect() {
        RxBus.getDefault().post(new CancelSelectorEvent(true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Toggles the tapped row's flag and redraws only that row; the title count is not recomputed
     * here.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AudioBean audioBean = (AudioBean) adapter.getItem(position);
        audioBean.isChecked = !audioBean.isChecked;
        mAdapter.notifyItemChanged(position);
    }
}
