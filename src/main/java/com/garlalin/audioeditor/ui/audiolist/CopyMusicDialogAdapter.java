/*
 * Shows a list of files and folders, each with an icon and its name. Folders get a fixed folder
 * icon. Files take an icon that MimeTypes chooses from the file extension.
 */
package com.garlalin.audioeditor.ui.audiolist;

import android.widget.ImageView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.filemanager.MimeTypes;
import com.garlalin.audioeditor.utils.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;

public class CopyMusicDialogAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    public CopyMusicDialogAdapter(int layoutResId, List<File> list) {
        super(layoutResId, list);
    }

    @Override
    public void addData(File s) {
        // Appends at the end by inserting at index size through the base class's indexed addData.
        addData(mData.size(), s);
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, File file) {
        ImageView icon = baseViewHolder.getView(R.id.icon);
        if (file.isDirectory()) {
            icon.setImageResource(R.drawable.icon_file_doc);
        } else {
            int iconResId = MimeTypes.getIconForExt(FileUtils.getExtension(file.getName()));
            // A result of 0 means no icon is mapped for the extension, so the unknown-file icon is
            // used.
            if (iconResId == 0) iconResId = R.drawable.icon_file_unkown;
            icon.setImageResource(iconResId);
        }
        baseViewHolder.setText(R.id.name, file.getName());
    }
}
