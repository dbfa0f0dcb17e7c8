/*
 * Binds each AudioBean to a row with its name, duration, a start seek bar and a delete button that
 * drops the entry. mLongestAudio is found by comparing durations in ms, once at construction and
 * again after each delete. The longest audio gets no seek bar and a start of 0. Every other row's
 * seek bar spans the base track's seconds and writes its value into the bean as it moves.
 */
package com.garlalin.audioeditor.ui.audiolist;

import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.utils.TimeUtils;

import java.util.List;

/**
 * Draggable list of the two audios to mix. The longest one is the base track; each other one gets
 * the second of the base track at which it starts (AudioBean.startTime).
 */
public class AudioBlendAdapter extends BaseItemDraggableAdapter<AudioBean, BaseViewHolder> {

    private AudioBean mLongestAudio;

    public AudioBlendAdapter(List<AudioBean> data) {
        super(R.layout.layout_audio_blend, data);
        findLongestAudio(mData);
    }

    public void findLongestAudio(List<AudioBean> list) {
        // Reset first, so an empty list leaves no longest audio; on a tie the earlier entry stays,
        // because only a strictly longer one replaces it.
        mLongestAudio = null;
        for (AudioBean bean : list) {
            if (mLongestAudio == null || TimeUtils.getMsFromTime(bean.duration) > TimeUtils.getMsFromTime(mLongestAudio.duration)) {
                mLongestAudio = bean;
            }
        }
    }

    public AudioBean getLongestAudio() {
        return mLongestAudio;
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioBean item) {
        helper.setText(R.id.filename, item.fileName);
        helper.setText(R.id.duration, mContext.getString(R.string.duration, item.duration));
        View startLayout = helper.getView(R.id.startTime);
        SeekBar seekBar = helper.getView(R.id.seekBar);
        // The old listener is removed before the progress is set, so a reused row cannot write
        // this item's progress into the bean it was bound to before.
        seekBar.setOnSeekBarChangeListener(null);
        if (item == mLongestAudio) {
            // The base track always starts at second 0, whatever start it held before.
            item.startTime = 0;
            startLayout.setVisibility(View.GONE);
        } else {
            startLayout.setVisibility(View.VISIBLE);
            // The max is the base track's whole seconds: a base of 95400 ms allows starts from 0
            // to 95.
            seekBar.setMax((int) (TimeUtils.getMsFromTime(mLongestAudio.duration) / 1000));
            // Set while no listener is attached, so a start above the max shows clamped on the bar
            // but stays unchanged in the bean.
            seekBar.setProgress(item.startTime);
            helper.setText(R.id.time, mContext.getString(R.string.blend_start_time, TimeUtils.formatTimeForS(item.startTime)));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Written on every change, whether from the user or not, so the bean always
                    // holds the start the label shows.
                    item.startTime = progress;
                    helper.setText(R.id.time, mContext.getString(R.string.blend_start_time, TimeUtils.formatTimeForS(progress)));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        AppCompatImageView delete = helper.getView(R.id.delete);
        delete.setOnClickListener(v -> {
            // Only the entry leaves the list; the file stays.
            getData().remove(item);
            findLongestAudio(getData());
            notifyDataSetChanged();
        });
    }
}
