/*
 * Shows FileBean entries for FileListActivity with their icon, name and a detail line. Directories
 * show their child count followed by the modification date; files show the date followed by their
 * formatted size. removeData drops entries and redraws the whole list.
 */
package com.garlalin.audioeditor.ui.audiolist;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.bean.FileBean;
import com.garlalin.audioeditor.ui.activity.FileListActivity;
import com.garlalin.base.lib.utils.DateUtils;
import com.garlalin.base.lib.utils.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;

public class FileListAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {
    private FileListActivity activity;

    public FileListAdapter(FileListActivity activity, int layoutResId, List<FileBean> list) {
        super(layoutResId, list);
        this.activity = activity;
    }

    @Override
    public void addData(FileBean s) {
        // Appends at the end by inserting at index size.
        addData(mData.size(), s);
    }


    public void removeData(List<FileBean> list) {
        if (mData != null && !mData.isEmpty()) {
            if (list != null && !list.isEmpty()) {
                // removeAll matches by equals and removes every occurrence; one full refresh then
                // covers removals at any positions.
                mData.removeAll(list);
                notifyDataSetChanged();
            }
        }
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, FileBean fileBean) {
        baseViewHolder.getView(R.id.icon).setBackgroundResource(fileBean.icon);
        baseViewHolder.setText(R.id.name, fileBean.fileName);
        // The date comes from the file on disk at path, not from the bean; File.lastModified gives
        // 0 when the file does not exist.
        File file = new File(fileBean.path);
        if (fileBean.isDirectory) {
            // The child count is passed as a string into the file_count format, and the date is
            // joined to it with no separator.
            baseViewHolder.setText(R.id.time,
                    baseViewHolder.itemView.getContext().getString(R.string.file_count, "" + fileBean.childCount) + DateUtils.formatterDate(file.lastModified()));
        } else {
            baseViewHolder.setText(R.id.time,
                    DateUtils.formatterDate(file.lastModified()) + " " + FileUtils.formatFileSize(baseViewHolder.itemView.getContext(), fileBean.size));
        }
    }
}
