/*
 * Drives a list that browses folders. setList shows one folder's subdirectories in a RecyclerView
 * through CopyMusicDialogAdapter and scrolls back to any position saved in mPositions for that
 * folder. listFiles gathers only subdirectories as FileBean entries and sorts them by name. sort
 * flips the shared sortByDesc flag before sorting again. setList stores the layout manager and
 * current directory in fields, so getPositionBean works only after setList has bound a list.
 */
package com.garlalin.audioeditor.filemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.bean.FileBean;
import com.garlalin.audioeditor.bean.PositionBean;
import com.garlalin.audioeditor.ui.audiolist.CopyMusicDialogAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileManager implements View.OnClickListener {
    /**
     * Saved scroll state for each folder, keyed by the folder's absolute path. setList reads it
     * when that folder is shown.
     */
    private Map<String, PositionBean> mPositions;
    private Context mContext;
    private File mParent;
    private File mDirectory;
    /**
     * Read by FileNameComparator at each compare call. It starts false, so listFiles sorts in
     * ascending order until sort has flipped it.
     */
    private boolean sortByDesc = false;
    private LinearLayoutManager manager;
    private AlertDialog mCopyDialog;
    private MaterialDialog mDeleteDialog;

    public FileManager(Context context) {
        this.mContext = context;
        mPositions = new HashMap<>();
    }

    /**
     * manager is the list's, set by setList, and must show at least one child. The first visible
     * row's adapter position and top offset are saved so setList can restore the same scroll.
     */
    public PositionBean getPositionBean() {
        View v = manager.getChildAt(0);
        // top is negative when the first row is partly scrolled off. Passing it back as the offset
        // reproduces that partial scroll.
        int top = v.getTop();
        int position = manager.getPosition(v);
        return new PositionBean(position, top);
    }

    /**
     * file must be an existing directory; otherwise listFiles returns null and the loop below
     * throws NullPointerException. listView must use a LinearLayoutManager, or the cast throws
     * ClassCastException.
     */
    public void setList(File file, TextView rootPath, CopyMusicDialogAdapter adapter, RecyclerView listView) {
        this.manager = (LinearLayoutManager) listView.getLayoutManager();
        this.mParent = file.getParentFile();
        this.mDirectory = file;
        String path = file.getAbsolutePath();
        rootPath.setText(path);
        // The adapter receives plain File objects in the same name-sorted order.
        List<FileBean> list = listFiles(file);
        List<File> newList = new ArrayList<>();
        for (FileBean bean : list) {
            newList.add(bean.file);
        }
        adapter.setNewData(newList);

        // With no saved entry, the scroll is left wherever the RecyclerView keeps it.
        String pathKey = mDirectory.getAbsolutePath();
        if (mPositions.containsKey(pathKey)) {
            PositionBean position = mPositions.get(pathKey);
            manager.scrollToPositionWithOffset(position.position, position.offset);

        }
    }

    /**
     * Each call flips the order before sorting, so the first call sorts in descending order and
     * the next in ascending order. A null or empty list returns without flipping the flag.
     */
    public void sort(List<FileBean> list) {
        // 文件按名称排序
        if (list == null || list.isEmpty()) {
            return;
        }
        sortByDesc = !sortByDesc;
        Collections.sort(list, new FileNameComparator());
    }

    /**
     * An inner class, so it reads the outer sortByDesc at compare time. String.compareTo is
     * case-sensitive, so Beta sorts before alpha in ascending order.
     */
    class FileNameComparator implements Comparator<FileBean> {

        @Override
        public int compare(FileBean o1, FileBean o2) {
            if (sortByDesc) {
                return o2.fileName.compareTo(o1.fileName);
            } else {
                return o1.fileName.compareTo(o2.fileName);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Returns null for a null or missing dir. It returns an empty list when there are no
     * subdirectories or when dir cannot be read, because listFiles then yields null.
     */
    public List<FileBean> listFiles(File dir) {
        if (dir == null || !dir.exists()) {
            return null;
        }
        List<FileBean> list = new ArrayList<>();
        // 只列出目录
        File[] directories = dir.listFiles(f -> f.isDirectory());
        if (directories != null && directories.length > 0) {
            for (File f : directories) {
                FileBean bean = new FileBean();
                bean.isDirectory = true;
                bean.file = f;
                bean.fileName = f.getName();
                bean.path = f.getAbsolutePath();
                // Counts both files and folders inside. An unreadable folder gives null, which is
                // counted as 0.
                String[] sub = f.list();
                bean.childCount = sub != null ? sub.length : 0;
                bean.icon = R.drawable.icon_file_doc;
                bean.time = f.lastModified();
                // File.length is unspecified for directories, so size carries no reliable meaning
                // here.
                bean.size = f.length();
                list.add(bean);
            }
            Collections.sort(list, new FileNameComparator());
        }
        return list;
    }

    /**
     * 显示复制弹框
     */
    public void showCopyDialog(int position) {

    }

    private void showCopyDialog(File file, int position) {

    }

    /**
     * 显示删除弹框
     */
    public void showDeleteDialog(List<FileBean> fileBeanList) {

    }

    public void sendFile(Context context, List<FileBean> selectedFile) {

    }


}
