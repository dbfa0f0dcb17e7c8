/*
 * Shows a list of plain strings, one name per row.
 */
package com.garlalin.audioeditor.ui.audiolist;

import com.garlalin.audioeditor.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DirectoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public DirectoryAdapter(int layoutResId, List<String> list) {
        super(layoutResId, list);
    }

    @Override
    public void addData(String s) {
        // Appends at the end by inserting at index size.
        addData(mData.size(), s);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        baseViewHolder.setText(R.id.name, s);
    }
}
