/*
 * Lists audio entries with a checkbox each, for multi-select deletion. A checkbox tap writes its
 * state into the bean's isChecked and posts a SelectCountEvent, while selectorAll sets every bean
 * at once; getSelectList and delete both read those flags. delete gathers the checked beans and
 * asks for confirmation. deleteAudio then removes the files on a worker thread and updates the
 * list on the main thread, posting the reload event and finishing the activity once the list is
 * empty.
 */
package com.garlalin.audioeditor.ui.audiolist;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.event.SelectCountEvent;
import com.garlalin.audioeditor.utils.AudioConstants;
import com.garlalin.base.lib.utils.DensityUtil;
import com.garlalin.base.lib.utils.FileUtils;
import com.garlalin.base.lib.utils.HandlerUtils;
import com.garlalin.base.lib.utils.ThreadUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;

import java.util.ArrayList;
import java.util.List;

public class AudioListEditorAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> {

    public AudioListEditorAdapter(List<AudioBean> data) {
        super(R.layout.layout_audio_list_editor_item, data);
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

    /**
     * Cards get 10 dp margins on the left, top and right, plus a 10 dp bottom margin on the last
     * row only.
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

        //checkBox
        AppCompatCheckBox checkBox = helper.itemView.findViewById(R.id.checkbox);
        // The state is set from the bean before the listener runs, and a click listener does not
        // fire on setChecked, so rebinding a recycled row posts no event.
        checkBox.setChecked(item.isChecked);
        checkBox.setOnClickListener(v -> {
            item.isChecked = checkBox.isChecked();
            RxBus.getDefault().post(new SelectCountEvent());
        });
    }

    /**
     * Sets every flag and then redraws all rows; an empty list returns without redrawing.
     */
    public void selectorAll(boolean isChecked) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        for (AudioBean data : mData) {
            data.isChecked = isChecked;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null for an empty list but an empty list when nothing is checked, so callers must
     * handle both cases.
     */
    public List<AudioBean> getSelectList() {
        if (mData == null || mData.isEmpty()) {
            return null;
        }
        List<AudioBean> selectData = new ArrayList<>();
        for (AudioBean data : mData) {
            if (data.isChecked) {
                selectData.add(data);
            }
        }
        return selectData;
    }

    /**
     * When nothing is checked it shows a toast instead of the confirmation dialog.
     */
    public void delete(AppCompatActivity activity) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        List<AudioBean> selectData = new ArrayList<>();
        for (AudioBean data : mData) {
            if (data.isChecked) {
                selectData.add(data);
            }
        }
        if (selectData.isEmpty()) {
            ToastUtils.showShort(mContext, R.string.delete_not_null);
            return;
        }
        showCancelDialog(activity, selectData);
    }

    public void showCancelDialog(AppCompatActivity activity, List<AudioBean> selectedData) {
        // The message includes the count, e.g. 3 for three checked beans.
        MessageDialog.build(activity).setTitle(R.string.notice)
                .setMessage(mContext.getString(R.string.delete_x_audio, selectedData.size()))
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, (baseDialog, v) -> {
                    deleteAudio(activity, selectedData);
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * Works on the list that delete collected before the dialog opened, so changes to the ticks
     * while it is open don't change which entries are removed.
     */
    private void deleteAudio(AppCompatActivity activity, List<AudioBean> selectedData) {
        WaitDialog.show(activity, mContext.getString(R.string.deleting));
        ThreadUtils.startThread(() -> {
            for (AudioBean data : selectedData) {
                FileUtils.deleteFile(data.filePath);
            }
            // The beans leave the list (removeAll matches by equals()), then redraw, tip and
            // reload event run, all on the main thread, where the list view reads the list.
            HandlerUtils.post(() -> {
                mData.removeAll(selectedData);
                notifyDataSetChanged();
                TipDialog.show(activity, mContext.getString(R.string.deleted), TipDialog.TYPE.SUCCESS).setOnDismissListener(() -> {
                });

                RxBus.getDefault().post(AudioConstants.EVENT_KEY_GET_AUDIO_LIST);
                // Finishes the host activity once no audio remains in the list.
                if (mData == null || mData.isEmpty()) {
                    activity.finish();
                }
            });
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
