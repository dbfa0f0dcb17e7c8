/*
 * Binds audio entries into selectable cards and filters them by a typed query, matching either the
 * file name or any of its pinyin spellings. The constructor and setNewData build pinyinList, which
 * holds one spelling set per entry in the same order as the data. The first filter run after that
 * copies the data into mOriginalValues, and later runs search that copy. ArrayFilter computes
 * matches in performFiltering and replaces mData in publishResults, so the shown list is the last
 * filter result until setNewData resets it. Checkbox clicks update the entry and are reported to
 * SearchAudioActivity.clickItem.
 */
package com.garlalin.audioeditor.ui.audiolist;

import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.pinying.PinYin4j;
import com.garlalin.audioeditor.ui.activity.SearchAudioActivity;
import com.garlalin.audioeditor.utils.TimeUtils;
import com.garlalin.base.lib.utils.DensityUtil;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AudioSearchListAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> implements Filterable {
    /**
     * Value of maxMatch that means no limit on results; any value above zero caps how many matches
     * are collected.
     */
    public static final int ALL = -1;
    /**
     * Created on the first getFilter call and reused for every later query.
     */
    private ArrayFilter mFilter;
    private SearchAudioActivity audioActivity;
    private boolean isShowCheckbox;
    /**
     * Spelling sets per entry; performFiltering reads the set for entry i at index i, so this list
     * must stay in the same order as mOriginalValues.
     */
    private List<Set<String>> pinyinList;
    /**
     * Unfiltered copy of the data taken on the first filter run; null means the next run must take
     * a new copy from mData.
     */
    private ArrayList<AudioBean> mOriginalValues;
    /**
     * Guards the copies of mData and mOriginalValues made on the filtering thread.
     */
    private final Object mLock = new Object();
    /**
     * 最大返回条目
     */
    private int maxMatch = ALL;

    public AudioSearchListAdapter(SearchAudioActivity activity, List<AudioBean> list, boolean isShowCheckbox) {
        super(R.layout.layout_audio_select, list);
        this.isShowCheckbox = isShowCheckbox;
        audioActivity = activity;
        // No copy of the data is taken here; mOriginalValues stays null until the first filter
        // run.
        pinyinList = getHanziSpellList(list);
    }

    @Override
    public void setNewData(List<AudioBean> data) {
        // Spellings are rebuilt before the base call so they follow the new data, and the filter
        // takes a new snapshot of it. Null or empty data leaves pinyinList null.
        pinyinList = getHanziSpellList(data);
        mOriginalValues = null;
        super.setNewData(data);
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    /**
     * 把汉字转为汉语拼音
     */
    private List<Set<String>> getHanziSpellList(AudioBean[] bDatas) {
        // Null or empty input yields null rather than an empty list; otherwise there is one set
        // per array element, in order.
        if (null == bDatas || bDatas.length <= 0) {
            return null;
        }

        List<Set<String>> mPinYinList = new ArrayList<Set<String>>();

        PinYin4j pinYin4j = new PinYin4j();
        for (int i = 0; i < bDatas.length; i++) {
            AudioBean ad = bDatas[i];

            // 每个name的拼音，name中存在多音字时为n种组合
            Set<String> nameSpellSet = pinYin4j.getPinyin(ad.fileName);

            mPinYinList.add(nameSpellSet);
        }

        return mPinYinList;
    }

    /**
     * 把汉字转为汉语拼音
     */
    private List<Set<String>> getHanziSpellList(List<AudioBean> bDatas) {
        if (null == bDatas || bDatas.isEmpty()) {
            return null;
        }

        List<Set<String>> mPinYinList = new ArrayList<Set<String>>();

        PinYin4j pinYin4j = new PinYin4j();
        for (int i = 0; i < bDatas.size(); i++) {
            AudioBean ad = bDatas.get(i);
            // Null entries are skipped, so they get no spelling set.
            if (ad != null) {
                Set<String> nameSpellSet = pinYin4j.getPinyin(ad.fileName);

                mPinYinList.add(nameSpellSet);
            }
        }

        return mPinYinList;
    }

    public <T> Set<T> List2Set(List<T> list) {
        // Copying into a HashSet drops duplicates and loses the list order.
        return new HashSet<T>(list);
    }

    public <T> List<T> Set2List(Set<T> set) {
        // The order follows the set's iteration order, which for the HashSet built in filtering is
        // not the data order.
        return new ArrayList<T>(set);
    }

    private boolean isLastItem(AudioBean audioBean) {
        if (audioBean != null && mData != null && !mData.isEmpty()) {
            // Compared by reference, so an equal but different object at the end does not count as
            // last.
            return audioBean == mData.get(mData.size() - 1);
        }
        return false;
    }

    private void setLayoutParams(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            // Views with no layout params are left unchanged.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(left, top, right, bottom);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    private class ArrayFilter extends Filter {

        /**
         * Runs on the Filter's worker thread; publishResults later delivers the result on the main
         * thread.
         */
        @Override
        protected Filter.FilterResults performFiltering(CharSequence prefix) {
            Filter.FilterResults results = new Filter.FilterResults();

            // The first run after setNewData snapshots the current data. Later runs search this
            // snapshot, not mData, because publishResults overwrites mData with the filtered list.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<AudioBean>(mData);
                }
            }

            // A null or empty query returns a copy of the whole saved list, which restores the
            // unfiltered view.
            if (null == prefix || prefix.length() == 0) {
                ArrayList<AudioBean> list;
                synchronized (mLock) {
                    list = new ArrayList<AudioBean>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // The query and both texts it is checked against are lower-cased, so matching is
                // case-insensitive and by substring anywhere, not only at the start.
                String prefixString = prefix.toString().toLowerCase();
                ArrayList<AudioBean> values = mOriginalValues;

                int count = values.size();
                // A set, so an entry matched by several spellings is added once.
                Set<AudioBean> matches = new HashSet<AudioBean>(count);
                for (int i = 0; i < count; i++) {
                    AudioBean value = values.get(i);
                    // 汉字
                    String valueText = value.fileName.toLowerCase();

                    Set<String> spellSet = pinyinList.get(i);
                    for (Object str : spellSet) {

                        // 把得到的有多音字的name全部转为string类型，与关键字进行对比
                        String tempValue = str.toString().toLowerCase();

                        // 如果包含，取出，缓存起来，显示在list中，等待用户选中
                        if (tempValue.contains(prefixString)) {
                            matches.add(value);
                            continue;
                        }

                        // 汉字和prefix进行模糊匹配
                        if (valueText.contains(prefixString)) {
                            matches.add(value);
                        }

                    }


                    // With maxMatch 5 the loop stops right after the fifth distinct match, since 5
                    // > 4; with ALL this check is skipped and every entry is scanned.
                    if (maxMatch > 0) {// 返回数大于0
                        if (matches.size() > (maxMatch - 1)) {// 如果结果中的对象大于最大显示数，结束循环，不再匹配。
                            break;
                        }
                    }
                }

                LogerUtils.d("搜索结果=======================" + matches.size());
                // 结果ui处理，转为list，显示在ui上
                List<AudioBean> newValues = Set2List(matches);
                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        /**
         * Replaces the adapter's data with the filtered list; mOriginalValues keeps the full list,
         * so a later empty query can bring it back.
         */
        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

            // 刷新ui
            mData = (List<AudioBean>) results.values;
            LogerUtils.d("publishResults=======================" + mData.size());
            notifyDataSetChanged();
        }

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AudioBean audioBean) {
        baseViewHolder.setText(R.id.filename, audioBean.fileName);
        baseViewHolder.setText(R.id.duration, mContext.getString(R.string.duration, audioBean.duration));
        baseViewHolder.setText(R.id.filesize, mContext.getString(R.string.size, audioBean.fileSize));
        baseViewHolder.setText(R.id.format, mContext.getString(R.string.form, audioBean.format));
        // The last card gets the 10dp margin on all sides; the rest get no bottom margin, so the
        // gap between cards comes from the next card's top margin.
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
        // Checked state is set again on each bind because item views are reused; the box uses a
        // click listener, so this setChecked call does not fire it.
        checkBox.setChecked(audioBean.isChecked);
        checkBox.setOnClickListener(view -> {
            // An entry whose duration converts to zero or fewer milliseconds cannot be selected:
            // the box is unchecked and the activity is not notified.
            if (TimeUtils.getMsFromTime(audioBean.duration) <= 0) {
                ToastUtils.showLong(mContext, R.string.durtion_0);
                audioBean.isChecked = false;
                checkBox.setChecked(false);
                return;
            }
            audioBean.isChecked = checkBox.isChecked();
            audioActivity.clickItem(audioBean);
        });
    }

}
