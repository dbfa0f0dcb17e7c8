/*
 * Binds audio entries into list rows and turns each row's more button into a grid bottom sheet of
 * editing actions. A tapped action goes through onItemClick. Share, save-to-path, play, rename and
 * delete go straight to toFunction, and every other action first passes a media permission check.
 * toFunction then either starts an editing activity with the bean or opens a delete, rename or
 * save dialog. Deletes and renames post the list reload event on RxBus. Copies to the music folder
 * run on a worker thread, and their toasts and the wait dialog dismissal are posted back to the
 * main thread.
 */
package com.garlalin.audioeditor.ui.audiolist;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.ui.activity.AudioAdjustSpeedActivity;
import com.garlalin.audioeditor.ui.activity.AudioAdjustVolumeActivity;
import com.garlalin.audioeditor.ui.activity.AudioBlendActivity;
import com.garlalin.audioeditor.ui.activity.AudioClipActivity;
import com.garlalin.audioeditor.ui.activity.AudioConvertActivity;
import com.garlalin.audioeditor.ui.activity.AudioDenoisingActivity;
import com.garlalin.audioeditor.ui.activity.AudioFadeInOrOutActivity;
import com.garlalin.audioeditor.ui.activity.FileListActivity;
import com.garlalin.audioeditor.ui.dialog.bottomdialog.BottomDialog;
import com.garlalin.audioeditor.ui.dialog.bottomdialog.Item;
import com.garlalin.audioeditor.utils.AudioConstants;
import com.garlalin.audioeditor.utils.FileUtils;
import com.garlalin.audioeditor.utils.ViewUtils;
import com.garlalin.base.lib.permissions.PermissionsUtils;
import com.garlalin.base.lib.ui.UniversalDialog;
import com.garlalin.base.lib.utils.DensityUtil;
import com.garlalin.base.lib.utils.HandlerUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.ThreadUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.permissions.OnPermissionCallback;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioListAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> {

    /**
     * Host activity used to start some editing screens and to build the rename, save and wait
     * dialogs; the other calls use mContext from the base adapter.
     */
    private AppCompatActivity activity;
    /**
     * The sheet shown last, kept so the menu callback can dismiss it after handling a tap; each
     * call to showBottomDialog replaces it.
     */
    private BottomDialog dialog;

    public AudioListAdapter(AppCompatActivity activity, int layoutResId, List<AudioBean> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    /**
     * Compares by reference with the final element, so an equal but distinct bean does not count
     * as last; returns false on null input or an empty list.
     */
    private boolean isLastItem(AudioBean audioBean) {
        if (audioBean == null || mData == null || mData.isEmpty()) {
            return false;
        }
        return audioBean == mData.get(mData.size() - 1);
    }

    /**
     * Expects the view's params to be RecyclerView.LayoutParams, which holds when the view is the
     * row's root; a null view or null params leaves the margins as they are.
     */
    private void setLayoutParams(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(left, top, right, bottom);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Clears every bean's isChecked on a new thread and returns at once; nothing is redrawn here,
     * so rows show the cleared state only when they are next bound.
     */
    public void cancelSelector() {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        ThreadUtils.startThread(() -> {
            for (AudioBean d : mData) {
                LogerUtils.d("cancelSelect============================");
                d.isChecked = false;
            }
        });
    }

    /**
     * Fills the four text fields and gives the card 10 dp margins on the left, top and right. The
     * bottom margin is 0 except on the last row, so neighbouring rows share a single 10 dp gap and
     * the list ends with one.
     */
    @Override
    protected void convert(BaseViewHolder helper, AudioBean item) {
        helper.setText(R.id.filename, item.fileName);
        helper.setText(R.id.duration, mContext.getString(R.string.duration, item.duration));
        helper.setText(R.id.filesize, mContext.getString(R.string.size, item.fileSize));
        helper.setText(R.id.format, mContext.getString(R.string.form, item.format));
        if (isLastItem(item)) {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, margin);
        } else {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, 0);
        }

        //更多
        helper.itemView.findViewById(R.id.more).setOnClickListener(v -> {
            // The listener is set again on each bind, so a recycled row opens the sheet for the
            // bean it was bound to last.
            showBottomDialog(item, item.fileName, item.filePath);
        });
    }

    public void showBottomDialog(AudioBean audioBean, String fileName, String filePath) {
        // Built from menu_grid with the file name as title; the item callback runs the action
        // first and then dismisses the sheet.
        dialog = new BottomDialog(mContext)
                .title(fileName)
                .layout(BottomDialog.GRID)
                .orientation(LinearLayout.VERTICAL)
                .inflateMenu(R.menu.menu_grid, item -> {
                    onItemClick(item, audioBean, fileName, filePath);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Asks for MANAGE_EXTERNAL_STORAGE. On grant it goes on to the save-location dialog; on denial
     * it only logs, so the save does not happen.
     */
    public void requestStoragePermission(String filePath) {
        PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                LogerUtils.d("audio_debug", "用户同意了访问所有文件权限============================");
                showDirectoryDialog(filePath);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    LogerUtils.d("audio_debug", "被永久拒绝授权============================");
                } else {
                    LogerUtils.d("audio_debug", "用户拒绝了权限============但是没有永久拒绝第二次还可以弹出权限框");
                }
            }
        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /**
     * If media permission was requested before and is now permanently denied, it shows a settings
     * guide instead of the system prompt. Otherwise it requests the permission and runs the action
     * on grant. Both callbacks record that a request was made, and a later call needs that record
     * to detect a permanent denial.
     */
    public void requestMediaPermission(Item item, AudioBean audioBean, String fileName, String filePath) {
        if (PermissionsUtils.isRequestedMediaPermission()) {
            if (PermissionsUtils.isPermanentDenied((Activity) mContext, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)) {
                LogerUtils.d("audio_debug", "被永久拒绝授权============================弹出对话框引导用户到设置中打开权限");
                showNoMediaPermissionDialog();
                return;
            } else {
                LogerUtils.d("audio_debug", "没有永久拒绝授权============================可以弹出权限框");
            }
        }
        PermissionsUtils.requestMediaPermission(mContext, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                toFunction(item, audioBean, fileName, filePath);
                PermissionsUtils.setIsRequestedMediaPermission(true);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    LogerUtils.d("audio_debug", "被永久拒绝授权============================不用弹出引导对话框");
                } else {
                    LogerUtils.d("audio_debug", "用户拒绝了权限============但是没有永久拒绝第二次还可以弹出权限框");
                }
                PermissionsUtils.setIsRequestedMediaPermission(true);
            }
        });
    }

    /**
     * Explains that the permission is missing and offers a button that leads to the system
     * settings page.
     */
    private void showNoMediaPermissionDialog() {
        UniversalDialog universalDialog = new UniversalDialog(mContext);
        universalDialog.setTitle(mContext.getString(R.string.common_permission_get_fail));
        String permission;
        // Picks the label by API level: the media read wording on 33 (TIRAMISU) and later, the
        // generic read wording below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = mContext.getString(R.string.read_media_permission);
        } else {
            permission = mContext.getString(R.string.read_permission);
        }
        String content = mContext.getString(R.string.common_permission_manual_assign_fail_hint, permission);
        universalDialog.setMessage(content);
        universalDialog.setOkText(mContext.getString(R.string.to_open_file_permission));
        universalDialog.setOkClickListener(v -> {
            universalDialog.dismiss();
            // Opens the settings page for the three media read permissions at once.
            PermissionsUtils.startPermissionActivity(mContext, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        });
        universalDialog.setCancelClickListener(v -> {
            universalDialog.dismiss();
        });
        universalDialog.show();
    }

    /**
     * The five ids in the first branch run without a media check. Any other id needs media
     * permission first and may wait for the user's answer before toFunction runs.
     */
    public void onItemClick(Item item, AudioBean audioBean, String fileName, String filePath) {
        if (item.getId() == R.id.audioshare || item.getId() == R.id.sendtopath
                || item.getId() == R.id.playmusic || item.getId() == R.id.rename
                || item.getId() == R.id.delete) {
            toFunction(item, audioBean, fileName, filePath);
        } else {
            if (!PermissionsUtils.hasMediaPermission(mContext)) {
                requestMediaPermission(item, audioBean, fileName, filePath);
            } else {
                toFunction(item, audioBean, fileName, filePath);
            }
        }
    }

    /**
     * Dispatches by menu id; an id with no matching case does nothing.
     */
    public void toFunction(Item item, AudioBean audioBean, String fileName, String filePath) {
        switch (item.getId()) {
            case R.id.audio_fade://音量渐变
                AudioFadeInOrOutActivity.start(mContext, audioBean);
                break;
            case R.id.audioadjustvolume://音量调节
                AudioAdjustVolumeActivity.start(activity, audioBean);
                break;
            case R.id.audiocovert://音频格式转换
                AudioConvertActivity.start(activity, audioBean);
                break;
            case R.id.audiocut://音频剪切
                AudioClipActivity.start(mContext, audioBean);
                break;
            case R.id.audioshare://音频分享
                // Sharing takes a list of files, so the single path is wrapped in a one-element
                // list.
                List<File> data = new ArrayList<>();
                data.add(new File(filePath));
                FileUtils.seneAudioFile(activity, data);
                break;
            case R.id.audiospeed://音频变速
                AudioAdjustSpeedActivity.start(activity, audioBean);
                break;
            case R.id.blend://音频混合
                // Mixing takes a list of beans, so this one bean is wrapped as the first entry.
                List<AudioBean> audios = new ArrayList<>();
                audios.add(audioBean);
                AudioBlendActivity.start(mContext, audios);//音频合成
                break;
            case R.id.delete://删除音频

                showDeleteDialog(audioBean);
                break;
            case R.id.denoise://降噪
                AudioDenoisingActivity.start(mContext, audioBean);
                break;
            case R.id.playmusic://试听音频
                FileUtils.playMusicRorOther(mContext, filePath);
                break;
            case R.id.rename://重命名
                showReNameDialog(filePath);
                break;
            case R.id.sendtopath://保存到：音乐/本地存储
                // Saving needs all-files access; without it, the location dialog opens only after
                // the permission callback reports a grant.
                if (!PermissionsUtils.hasPermission(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    requestStoragePermission(filePath);
                } else {
                    showDirectoryDialog(filePath);
                }
                break;
        }
    }

    public void showDeleteDialog(AudioBean audioBean) {
        // Casts mContext to AppCompatActivity, so this dialog needs the adapter to run inside one.
        MessageDialog.build((AppCompatActivity) mContext).setTitle(R.string.notice)
                .setMessage(R.string.delete_audio)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        baseDialog.doDismiss();
                        // The file is deleted before the list reload event and the toast, so the
                        // reload no longer finds it.
                        com.garlalin.base.lib.utils.FileUtils.deleteFile(audioBean.filePath);
                        RxBus.getDefault().post(AudioConstants.EVENT_KEY_GET_AUDIO_LIST);
                        ToastUtils.showLong(mContext, R.string.delete_ed);
                        return false;
                    }
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * 重命名对话框
     */
    public void showReNameDialog(String filePath) {
        // The custom view carries the prompt text, because setMessage(null) leaves the dialog
        // without its own message.
        View customView = ViewUtils.inflateView(activity, R.layout.dialog_separate);
        customView.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView notice = customView.findViewById(R.id.notice);
        notice.setText(R.string.please_input_file_name);
        // Pre-fills the input with the current name including its extension, e.g. song.mp3, so the
        // user edits the whole name.
        String fileNameWithSuffix = FileUtils.getFileNameWithSuffix(filePath);
        InputDialog.build(activity)
                .setInputText(fileNameWithSuffix)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(customView)
                .setOkButton(R.string.ok, (baseDialog, v, text) -> {
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.showShort(activity, R.string.file_name_not_null, 2, 0, 0);
                        // Returning true keeps the input dialog open so the name can be corrected.
                        // The checks run in order: an empty name, then a name flagged by
                        // correctName, then a name that already exists.
                        return true;
                    }
                    if (com.garlalin.base.lib.utils.FileUtils.correctName(text)) {
                        ToastUtils.showShort(activity, R.string.lllegal_file_name, 2, 0, 0);
                        return true;
                    }

                    // The target is the SDCardUtils audio directory plus the typed name; typing
                    // song.mp3 checks <audio dir>/song.mp3.
                    String target = SDCardUtils.getAduioPath() + "/" + text;
                    if (new File(target).exists()) {
                        ToastUtils.showShort(activity, R.string.file_name_exists, 2, 0, 0);
                        return true;
                    }
                    // renameFile takes the new name first and the existing path second; the reload
                    // event that follows refreshes the list with the new name.
                    com.garlalin.base.lib.utils.FileUtils.renameFile(text, filePath);
                    ToastUtils.showShort(activity, R.string.rename_file_success);
                    RxBus.getDefault().post(AudioConstants.EVENT_KEY_GET_AUDIO_LIST);
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * Shows three buttons stacked vertically: OK copies into the public Music folder, Cancel opens
     * the file browser with the source path, and the third button only closes the dialog.
     */
    private void showDirectoryDialog(String path) {
        MessageDialog.build(activity)
                .setMessage(R.string.select_directory)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.save_local_music)
                .setCancelButton(R.string.save_local_d)
                .setOtherButton(R.string.cancel)
                .setButtonOrientation(LinearLayout.VERTICAL)
                .setOnOkButtonClickListener((baseDialog, v) -> {
                    copyToMusic(path);

                    return false;
                }).setOnCancelButtonClickListener((baseDialog, v) -> {
                    // extPath stays null when external storage is not mounted, and the null is
                    // passed on to the file browser as it is.
                    String extPath = null;
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        File extDir = Environment.getExternalStorageDirectory();
                        extPath = extDir.getPath();
                    }
                    FileListActivity.startFileListActivity(mContext, extPath, path);
                    return false;
                }).setOnOtherButtonClickListener((baseDialog, v) -> false)
                .show();
    }

    /**
     * Copies the file into the public Music directory under its own name, e.g. song.mp3 becomes
     * Music/song.mp3. If that name already exists there, it stops before any copying and shows a
     * toast.
     */
    public void copyToMusic(String path) {
        String musicPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
        File musicFile = new File(musicPath);
        // Creates the Music folder if it is missing, before the target path is checked.
        if (!musicFile.exists()) {
            musicFile.mkdirs();
        }
        File file = new File(path);
        String target = musicPath + "/" + file.getName();
        File targetFile = new File(target);
        if (targetFile.exists()) {
            ToastUtils.showShort(mContext, R.string.file_exists);
            return;
        }
        WaitDialog.show(activity, mContext.getString(R.string.saveing));
        ThreadUtils.startThread(() -> {
            String copyTo = com.garlalin.base.lib.utils.FileUtils.copyFileTo(path, target);
            // Success needs a non-empty path back from copyFileTo and an existing file at that
            // path; only then is updataAudio called with the target.
            if (TextUtils.isEmpty(copyTo)) {
                showToast(activity.getString(R.string.save_error), false);
            } else {
                File copiedFile = new File(copyTo);
                if (copiedFile.exists()) {
                    showToast(mContext.getString(R.string.save_to, target), true);
                    FileUtils.updataAudio(mContext, target);
                } else {
                    showToast(mContext.getString(R.string.save_error), false);
                }
            }
            // Dismissal is queued after the outcome toast, whatever the result.
            HandlerUtils.post(() -> {
                WaitDialog.dismiss();
            });
        });
    }

    /**
     * Posts through HandlerUtils so the worker thread in copyToMusic can show toasts; showLong
     * picks the long duration over the short one.
     */
    public void showToast(String text, boolean showLong) {
        HandlerUtils.post(() -> {
            if (showLong) {
                ToastUtils.showLong(activity, text);
            } else {
                ToastUtils.showShort(activity, text);
            }
        });
    }
}
