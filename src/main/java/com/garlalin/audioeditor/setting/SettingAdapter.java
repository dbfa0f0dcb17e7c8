/*
 * Binds setting items to rows inflated from R.layout.layout_setting through a draggable adapter
 * base. convert writes each item's name text and icon resource into the row. Two private helpers
 * test whether an item is the last element and set a view's margins.
 */
package com.garlalin.audioeditor.setting;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.bean.SettingItemBean;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SettingAdapter extends BaseItemDraggableAdapter<SettingItemBean, BaseViewHolder> {

    public SettingAdapter(List<SettingItemBean> data) {
        super(R.layout.layout_setting, data);
    }


    private boolean isLastItem(SettingItemBean item){
        // Compares by identity against the final element, so an equal but different object is not
        // last; a null item or null or empty data gives false.
        return (item != null && mData != null && !mData.isEmpty() && item == mData.get(mData.size() - 1));
    }

    private void setLayoutParams(View view, int left, int top, int right, int bottom){
        if (view == null) return;
        // The cast requires RecyclerView layout params, as on an item root; null params leave the
        // view unchanged.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (params != null) {
            params.setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingItemBean item) {
        helper.setText(R.id.name, item.name);
        helper.setImageResource(R.id.icon, item.icon);
    }
}
