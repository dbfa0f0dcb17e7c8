/*
 * Browses folders below a root path and pastes into the folder on screen either one file (the
 * filepath extra) or several AudioBeans (the audiolist extra). refreshDirectory splits a path into
 * the horizontal breadcrumb list, and refreshList fills the file list from FileManager.listFiles.
 * mDirectory holds the folder shown, and mParent holds where back goes, with null meaning finish.
 * mPositions keeps each folder's scroll position, saved on entering a subfolder and restored when
 * refreshList shows that folder again. Copies run off the main thread behind a WaitDialog, and
 * their toasts and list refresh are posted back to the main thread.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.bean.FileBean;
import com.garlalin.audioeditor.bean.PositionBean;
import com.garlalin.audioeditor.filemanager.FileManager;
import com.garlalin.audioeditor.ui.audiolist.DirectoryAdapter;
import com.garlalin.audioeditor.ui.audiolist.FileListAdapter;
import com.garlalin.audioeditor.utils.OpenFileUtil;
import com.garlalin.base.lib.ui.activity.BaseActivity;
import com.garlalin.base.lib.utils.FileUtils;
import com.garlalin.base.lib.utils.HandlerUtils;
import com.garlalin.base.lib.utils.ThreadUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kongzue.dialog.v3.WaitDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileListActivity extends BaseActivity implements View.OnClickListener {
    Toolbar mToolbar;
    RecyclerView mRecycleView;
    RecyclerView dirRecyclerView;
    TextView mBackToParent;
    private List<FileBean> mFileList;
    private List<AudioBean> mAudioList;
    /**
     * Keyed by a folder's absolute path; a folder gets an entry only when the user opens one of
     * its subfolders.
     */
    private Map<String, PositionBean> mPositions = new HashMap<>();
    public FileListAdapter mFileListAdapter;
    private LinearLayoutManager mLayoutManager;
    private DirectoryAdapter mDirectoryAdapter;
    /**
     * Upper bound for navigation: back finishes here instead of going higher.
     */
    private String rootPath = null;
    private File mDirectory = null;
    /**
     * Null makes back finish; refreshList sets it from the folder it loads, and the breadcrumb
     * click may clear it again.
     */
    private File mParent = null;
    private FileManager mFileManager;
    private String mFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each starter supplies only one of filepath or audiolist, so the other field stays null;
        // a non-null mAudioList selects list mode in onClick.
        rootPath = getIntent().getStringExtra("rootpath");
        mFilePath = getIntent().getStringExtra("filepath");
        mAudioList = (List<AudioBean>) getIntent().getSerializableExtra("audiolist");
        super.onCreate(savedInstanceState);
    }

    public static void startFileListActivity(Context context, String rootPath, String filepath) {
        Intent intent = new Intent(context, FileListActivity.class);
        intent.putExtra("rootpath", rootPath);
        intent.putExtra("filepath", filepath);
        context.startActivity(intent);

    }

    public static void startFileListActivity(Context context, String rootPath, List<AudioBean> audioList) {
        Intent intent = new Intent(context, FileListActivity.class);
        intent.putExtra("rootpath", rootPath);
        // The list must be Serializable at runtime for this cast and the intent extra to work.
        intent.putExtra("audiolist", (Serializable) audioList);
        context.startActivity(intent);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mToolbar = findViewById(R.id.toolbar);
        mRecycleView = findViewById(R.id.recyclerView);
        dirRecyclerView = findViewById(R.id.dirRecyclerView);
        mBackToParent = findViewById(R.id.backtoparent);
        findViewById(R.id.past).setOnClickListener(this);
        findViewById(R.id.backtoparent).setOnClickListener(this);
        mDirectoryAdapter = new DirectoryAdapter(R.layout.item_directory_list, null);
        dirRecyclerView.setAdapter(mDirectoryAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        dirRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        refreshDirectory(rootPath);
        // The first and last crumbs are ignored. For data [storage, emulated, 0, Music], tapping
        // position 2 takes subList(0, 3) and rebuilds "/storage/emulated/0", with the leading
        // slash restored by the loop.
        mDirectoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position == 0 || position == adapter.getItemCount() - 1) {
                return;
            }
            List<String> data = adapter.getData();
            List<String> dirs = data.subList(0, position + 1);
            if (dirs == null || dirs.isEmpty()) {
                return;
            }
            String path = "";
            for (String dir : dirs) {
                path = path + "/" + dir;
            }
            refreshDirectory(path);
            mDirectory = new File(path);
            mParent = mDirectory.getParentFile();
            refreshList(mDirectory);
            // This must come after refreshList, which sets mParent itself. Clearing it for a folder
            // at or above the root makes back finish instead of leaving rootPath.
            if (rootPath.contains(mDirectory.getAbsolutePath())) {
                mParent = null;
            }
        });
        mFileManager = new FileManager(this);
        mToolbar.setTitle(getString(R.string.out_put_d));
        mToolbar.setNavigationOnClickListener(v -> finish());
        // An empty rootPath gives a null root. If nothing is listed, the method returns before the
        // adapter, layout manager and item listener exist, and refreshList then does nothing.
        File root = TextUtils.isEmpty(rootPath) ? null : new File(rootPath);
        mDirectory = root;
        mFileList = mFileManager.listFiles(root);
        if (mFileList == null || mFileList.isEmpty()) {
            return;
        }
        mFileListAdapter = new FileListAdapter(this, R.layout.item_file_list, mFileList);
        mRecycleView.setAdapter(mFileListAdapter);
        mLayoutManager = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(mLayoutManager);
        mFileListAdapter.setOnItemClickListener(new OnItemClickListenerImpl());
    }

    /**
     * Empty pieces are dropped, so a leading or doubled slash adds no crumb:
     * "/storage/emulated/0/Music" becomes [storage, emulated, 0, Music]. An empty path sets null
     * data.
     */
    public void refreshDirectory(String path) {
        String[] dirs = TextUtils.isEmpty(path) ? null : path.split("/");
        List<String> data = null;
        if (dirs != null && dirs.length > 0) {
            data = new ArrayList<>();
            for (String dir : dirs) {
                if (!TextUtils.isEmpty(dir)) {
                    data.add(dir);
                }
            }
        }
        mDirectoryAdapter.setNewData(data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Scroll is restored by mDirectory's path, not by folder's, so callers set mDirectory to the
     * same folder before calling. mParent is overwritten here on every call.
     */
    public void refreshList(File folder) {
        if (mFileListAdapter == null) {
            return;
        }
        mParent = folder.getParentFile();
        mFileList = mFileManager.listFiles(folder);
        mFileListAdapter.setNewData(mFileList);
        String thisPath = mDirectory.getAbsolutePath();
        if (mPositions.containsKey(thisPath)) {
            PositionBean positionBean = mPositions.get(thisPath);
            mLayoutManager.scrollToPositionWithOffset(positionBean.position, positionBean.offset);
        }
    }

    /**
     * Records the adapter position and pixel offset of the first laid-out child; it expects at
     * least one child to be on screen.
     */
    public PositionBean getPositionBean() {
        View topView = mLayoutManager.getChildAt(0);
        int offset = topView.getTop();
        int position = mLayoutManager.getPosition(topView);
        PositionBean positionBean = new PositionBean(position, offset);
        return positionBean;
    }

    @Override
    public void onBackPressed() {
        backParentFiel();
    }

    public void backParentFiel() {
        // Back finishes when there is no parent or the folder is exactly rootPath; otherwise it
        // goes up one level and redraws both lists. refreshList then sets mParent to the
        // grandparent.
        if (mParent == null || TextUtils.equals(mDirectory.getAbsolutePath(), rootPath)) {
            finish();
        } else {
            mDirectory = mParent;
            refreshDirectory(mDirectory.getAbsolutePath());
            refreshList(mDirectory);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backtoparent) {
            backParentFiel();
        } else if (id == R.id.past) {
            // In single-file mode the target keeps the source's name inside the current folder; an
            // existing target stops the copy with a toast.
            if (mAudioList != null) {
                copyToMusic(mAudioList);
            } else {
                String file = mDirectory.getAbsolutePath() + "/" + new File(mFilePath).getName();
                if (new File(file).exists()) {
                    ToastUtils.showShort(this, R.string.file_exists);
                    return;
                }
                copyFile(mFilePath, file);
            }
        }
    }

    class OnItemClickListenerImpl implements BaseQuickAdapter.OnItemClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            // Files open through OpenFileUtil. For a folder, the scroll position of the folder
            // being left is saved first, so returning to it restores the same place.
            FileBean fileBean = (FileBean) adapter.getItem(position);
            if (fileBean == null) {
                return;
            }
            if (!fileBean.isDirectory) {
                OpenFileUtil.openFile(FileListActivity.this, fileBean.path);
            } else {
                mPositions.put(mDirectory.getAbsolutePath(), getPositionBean());
                refreshDirectory(fileBean.path);
                mDirectory = fileBean.file;
                mParent = mDirectory.getParentFile();
                refreshList(mDirectory);
            }
        }
    }


    /**
     * Runs on a worker thread, so each toast goes through showToast. Names that already exist are
     * skipped. A non-empty result path that exists is registered through updataAudio, and an empty
     * result counts as an error. After the loop, the main thread dismisses the dialog and reloads
     * the folder.
     */
    public void copyToMusic(List<AudioBean> audios) {
        if (audios == null || audios.isEmpty()) {
            return;
        }

        WaitDialog.show(this, mContext.getString(R.string.saveing));
        ThreadUtils.startThread(() -> {
            for (AudioBean audioBean : audios) {
                String newfilePath = mDirectory.getAbsolutePath() + "/" + audioBean.fileName;
                if (new File(newfilePath).exists()) {
                    showToast(getString(R.string.file_exists_skeep, audioBean.fileName), true);
                    continue;
                }
                String result = FileUtils.copyFileTo(audioBean.filePath, newfilePath);
                if (!TextUtils.isEmpty(result)) {
                    if (new File(result).exists()) {
                        com.garlalin.audioeditor.utils.FileUtils.updataAudio(mContext, newfilePath);
                    }
                } else {
                    showToast(getString(R.string.save_error), false);
                }
            }
            HandlerUtils.post(() -> {
                ToastUtils.showShort(this, getString(R.string.copy_to_file, mDirectory.getAbsolutePath()));
                WaitDialog.dismiss();
                refreshList(mDirectory);
            });
        });
    }

    public void showToast(String msg, boolean isLong) {
        // Posting through HandlerUtils lets worker threads such as the copyToMusic loop show
        // toasts.
        HandlerUtils.post(() -> {
            if (isLong) {
                ToastUtils.showLong(this, msg);
            } else {
                ToastUtils.showShort(this, msg);
            }
        });
    }

    /**
     * The copy runs on Schedulers.io. The subscription is registered with addDisposable when it
     * starts. The result string in onNext is ignored: completion shows the target path, registers
     * it through updataAudio and closes the screen, and a thrown error shows save_error instead.
     */
    private void copyFile(String oldPath, String newFile) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String result = com.garlalin.base.lib.utils.FileUtils.copyFile(oldPath, newFile);
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                        WaitDialog.show(FileListActivity.this, mContext.getString(R.string.saveing));
                    }

                    @Override
                    public void onNext(String result) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtils.showShort(FileListActivity.this, R.string.save_error);
                    }

                    @Override
                    public void onComplete() {
                        WaitDialog.dismiss();
                        ToastUtils.showLong(FileListActivity.this, getString(R.string.save_to, newFile));
                        com.garlalin.audioeditor.utils.FileUtils.updataAudio(mContext, newFile);
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_file_list;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

}
