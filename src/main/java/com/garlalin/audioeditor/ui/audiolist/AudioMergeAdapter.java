/*
 * Shows the audio files chosen for merging in a list whose rows can be dragged to reorder them.
 * Each row has a delete icon that removes the entry from the adapter's list only. Rows bind four
 * text fields and get 10 dp card margins, with a bottom margin on the last row only.
 */
package com.garlalin.audioeditor.ui.audiolist;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.base.lib.utils.DensityUtil;
import com.garlalin.base.lib.utils.LogerUtils;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AudioMergeAdapter extends BaseItemDraggableAdapter<AudioBean, BaseViewHolder> {

    public AudioMergeAdapter(List<AudioBean> data) {
        super(R.layout.layout_audio_merge, data);
    }

    private boolean isLastItem(AudioBean audioBean) {
        if (audioBean == null || mData == null || mData.isEmpty()) {
            return false;
        }
        return audioBean == mData.get(mData.size() - 1);
    }

    private void setLayoutParams(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(left, top, right, bottom);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioBean item) {
        helper.setText(R.id.filename, item.fileName);
        helper.setText(R.id.duration, mContext.getString(R.string.duration, item.duration));
        helper.setText(R.id.filesize, mContext.getString(R.string.size, item.fileSize));
        helper.setText(R.id.format, mContext.getString(R.string.form, item.format));
        LogerUtils.d("adapter=============================");
        if (isLastItem(item)) {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, margin);
        } else {
            int margin = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, 0);
        }

        //delete
        AppCompatImageView delete = helper.itemView.findViewById(R.id.delete);
        delete.setOnClickListener(v -> {
            // Removes the bean from the backing list, not the file on disk. Then every row is
            // redrawn so the new last row gets its bottom margin.
            getData().remove(item);
            notifyDataSetChanged();
        });
    }

    /**
     * Returns -1 for an empty list or a bean that isn't present; indexOf matches by equals().
     */
    public int getPosition(AudioBean audioBean) {
        List<AudioBean> data = getData();
        if (data == null || data.isEmpty()) {
            return -1;
        }
        return data.indexOf(audioBean);
    }
}
