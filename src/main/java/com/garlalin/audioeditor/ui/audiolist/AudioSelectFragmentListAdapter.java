/*
 * Binds audio entries into the same selectable card layout for SelectAudioFragment and collects
 * the checked ones. A checkbox click stores its state on the AudioBean itself, so getSelectList
 * finds selections by scanning mData for isChecked. The fragment's clickItem can refuse a
 * selection by returning false, in which case the check is undone.
 */
package com.garlalin.audioeditor.ui.audiolist;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.ui.fragment.SelectAudioFragment;
import com.garlalin.audioeditor.utils.TimeUtils;
import com.garlalin.base.lib.utils.DensityUtil;
import com.garlalin.base.lib.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AudioSelectFragmentListAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> {
    private SelectAudioFragment fragment;
    private boolean isShowCheckbox;

    public AudioSelectFragmentListAdapter(SelectAudioFragment fragment, List<AudioBean> list, boolean isShowCheckbox) {
        super(R.layout.layout_audio_select, list);
        this.isShowCheckbox = isShowCheckbox;
        this.fragment = fragment;
    }

    private boolean isLastItem(AudioBean audioBean) {
        if (audioBean != null && mData != null && !mData.isEmpty()) {
            // Reference comparison with the last element; the last card gets a full margin in
            // convert.
            return audioBean == mData.get(mData.size() - 1);
        }
        return false;
    }

    /**
     * 获取选中列表
     */
    public List<AudioBean> getSelectList(boolean self) {
        // Returns null when there is no data. With self false, at least two checked entries are
        // needed: none shows select_merge_list, one shows select_merge_more_2, and both cases
        // return null. With self true the checked list is returned even if it is empty.
        if (mData != null && !mData.isEmpty()) {
            List<AudioBean> list = new ArrayList<>();
            for (AudioBean audioBean : mData) {
                if (audioBean.isChecked) {
                    list.add(audioBean);
                }
            }
            boolean checkFileCount = !self;
            if (checkFileCount) {
                if (list.isEmpty()) {
                    ToastUtils.showShort(mContext, R.string.select_merge_list);
                    return null;
                } else if (list.size() <= 1) {
                    ToastUtils.showShort(mContext, R.string.select_merge_more_2);
                    return null;
                }
            }
            return list;
        }
        return null;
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

    public int getPosition(AudioBean audioBean) {
        List<AudioBean> data = getData();
        if (data != null && !data.isEmpty()) {
            // indexOf compares with equals and returns -1 when the entry is absent, the same value
            // as for empty data.
            return data.indexOf(audioBean);
        }
        return -1;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AudioBean audioBean) {
        baseViewHolder.setText(R.id.filename, audioBean.fileName);
        baseViewHolder.setText(R.id.duration, mContext.getString(R.string.duration, audioBean.duration));
        baseViewHolder.setText(R.id.filesize, mContext.getString(R.string.size, audioBean.fileSize));
        baseViewHolder.setText(R.id.format, mContext.getString(R.string.form, audioBean.format));
        if (isLastItem(audioBean)) {
            int margins = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(baseViewHolder.itemView.findViewById(R.id.cardView), margins, margins, margins, margins);
        } else {
            int margins = DensityUtil.dip2px(mContext, 10);
            setLayoutParams(baseViewHolder.itemView.findViewById(R.id.cardView), margins, margins, margins, 0);
        }
        AppCompatCheckBox checkBox = baseViewHolder.itemView.findViewById(R.id.checkbox);
        if (isShowCheckbox) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        checkBox.setChecked(audioBean.isChecked);
        checkBox.setOnClickListener(view -> {
            // Entries whose duration converts to zero or fewer milliseconds are refused before the
            // fragment is asked.
            if (TimeUtils.getMsFromTime(audioBean.duration) <= 0) {
                ToastUtils.showLong(mContext, R.string.durtion_0);
                audioBean.isChecked = false;
                checkBox.setChecked(false);
                return;
            }
            audioBean.isChecked = checkBox.isChecked();
            // A false return from the fragment rejects the selection, so both the bean and the box
            // go back to unchecked.
            if (!fragment.clickItem(audioBean)) {
                audioBean.isChecked = false;
                checkBox.setChecked(false);
            }
        });
    }
}
