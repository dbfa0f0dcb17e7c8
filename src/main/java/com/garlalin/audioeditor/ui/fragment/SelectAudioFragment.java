/*
 * Shows audio files from one source (local files or recordings) and acts on a tap according to the
 * editing mode the fragment was opened for. initView builds the list and asks the view model to
 * load it. The result comes back as an AudioListEvent on the RxBus and fills the adapter. In
 * single-file modes a tap opens the matching editor or posts the file onward, then posts
 * FinishActivityEvent. In merge and blend modes taps toggle files into mSelectList, which the host
 * reads through completeClick; source and mode must arrive through newInstance or the two-argument
 * constructor, since onCreate reads them from the arguments.
 */
package com.garlalin.audioeditor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.event.AudioListEvent;
import com.garlalin.audioeditor.event.AudioVideoMixEvent;
import com.garlalin.audioeditor.event.FinishActivityEvent;
import com.garlalin.audioeditor.ui.activity.AudioAdjustSpeedActivity;
import com.garlalin.audioeditor.ui.activity.AudioAdjustVolumeActivity;
import com.garlalin.audioeditor.ui.activity.AudioClipActivity;
import com.garlalin.audioeditor.ui.activity.AudioConvertActivity;
import com.garlalin.audioeditor.ui.activity.AudioDenoisingActivity;
import com.garlalin.audioeditor.ui.activity.AudioFadeInOrOutActivity;
import com.garlalin.audioeditor.ui.audiolist.AudioSelectFragmentListAdapter;
import com.garlalin.audioeditor.ui.viewmodel.SelectAudioViewModel;
import com.garlalin.audioeditor.utils.TimeUtils;
import com.garlalin.audioeditor.utils.ViewUtils;
import com.garlalin.base.lib.base.AbsLifecycleFragment;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.util.ArrayList;
import java.util.List;

public class SelectAudioFragment extends AbsLifecycleFragment<SelectAudioViewModel> implements BaseQuickAdapter.OnItemClickListener {
    public static final String SOURCE_FILE_LIST_LOCAL = "list_local";
    public static final String SOURCE_FILE_LIST_RECORDER = "list_recorder";
    public static final int FROM_AUDIO_CLIP = 1;
    public static final int FROM_AUDIO_CONVERT = 2;
    public static final int FROM_AUDIO_MERGE = 3;
    public static final int FROM_AUDIO_MERGE_INPUT = 4;
    public static final int FROM_AUDIO_ADJUST_VOLUME = 5;
    public static final int FROM_AUDIO_ADJUST_SPEED = 6;
    public static final int FROM_AUDIO_DENOISEING = 7;
    public static final int FROM_AUDIO_FADE_IN = 8;
    public static final int FROM_AUDIO_BLEND = 9;
    public static final int FROM_AUDIO_BLEND_INPUT = 10;
    public static final int FROM_AUDIO_VIDEO_MIX = 1100;
    RecyclerView mRecyclerView;
    FrameLayout mAdLayout;


    private AudioSelectFragmentListAdapter mAdapter;
    private String mSource;
    private int mFrom;

    /**
     * Stays null, so the adapter starts empty and receives data only through onAudioListResult.
     */
    private List<AudioBean> mAudioList = null;
    /**
     * Files checked in merge or blend mode, in the order they were checked; completeClick hands
     * out this same list object.
     */
    private List<AudioBean> mSelectList = new ArrayList<>();

    public SelectAudioFragment() {
    }

    /**
     * Source and mode are kept in the arguments too, so a fragment the system recreates gets them
     * back in onCreate.
     */
    public SelectAudioFragment(String source, int from) {
        mSource = source;
        mFrom = from;
        Bundle arguments = new Bundle();
        arguments.putString("source", source);
        arguments.putInt("from", from);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the constructor values with those from the arguments, so both creation paths
        // end with the same source and mode; the arguments must exist here.
        mSource = getArguments().getString("source");
        mFrom = getArguments().getInt("from");
    }

    public static SelectAudioFragment newInstance(String source, int from) {
        SelectAudioFragment fragment = new SelectAudioFragment(source, from);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        loadManager.showSuccess();
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mAdLayout = view.findViewById(R.id.adlayout);
        // Merge and blend modes let the user check several files; every other mode acts on a
        // single tap.
        boolean onSelect = mFrom == FROM_AUDIO_MERGE || mFrom == FROM_AUDIO_MERGE_INPUT||mFrom == FROM_AUDIO_BLEND||mFrom == FROM_AUDIO_BLEND_INPUT;
        mAdapter = new AudioSelectFragmentListAdapter(this, mAudioList, onSelect);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.setOnItemClickListener(this);
        // The empty view shows while the adapter has no items, including the time before the load
        // result arrives.
        mAdapter.setEmptyView(getEmptyView(mContext));
        // Loading starts only after the adapter exists because the result handler writes straight
        // into mAdapter.
        loadAudioList();
    }

    public static View getEmptyView(Context context) {
        View emptyView = ViewUtils.inflateView(context, R.layout.layout_empty_view);
        emptyView.setLayoutParams(ViewUtils.getFrameLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    @Override
    public boolean getRegisterRxBus() {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_select_audio;
    }

    public void loadAudioList() {
        LogerUtils.d("列表加载===============================" + mSource);
        // Returns nothing; the list arrives later through onAudioListResult.
        mViewModel.getAudioList(mContext, mSource);
    }


    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onAudioListResult(AudioListEvent event) {

        // Every registered fragment receives each AudioListEvent, so the source comparison keeps a
        // local-file result out of the recordings list and the reverse.
        if (event != null && TextUtils.equals(mSource, event.source)) {
            LogerUtils.d("列表加载结果===============================" + (event.list != null ? event.list.size() : 0));
            // The event's list replaces whatever the adapter showed before.
            mAdapter.setNewData(event.list);
            if (TextUtils.equals(mSource, SOURCE_FILE_LIST_LOCAL) && event.list != null && !event.list.isEmpty()) {
                loadAd();
            }
        }
    }

    private void loadAd() {
    }


    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    public List<AudioBean> completeClick(boolean select) {
        // Returns null only when select is false and nothing is checked, after a toast; otherwise
        // it returns the live selection list, which may be empty when select is true.
        if (!select && mSelectList.isEmpty()) {
            ToastUtils.showShort(mContext, R.string.select_merge_list);
            return null;
        }
        return mSelectList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Expects the caller to have already flipped bean.isChecked: true means add, false means
     * remove. In blend mode a third addition is refused with false, and the caller undoes the
     * flip; with two files checked, a tap on a third toggles it to true, gets false back and is
     * toggled back to false.
     */
    public boolean clickItem(AudioBean bean) {
        if (bean.isChecked) {
            if (mFrom == FROM_AUDIO_BLEND && mSelectList.size() >= 2) {
                ToastUtils.showShort(mContext, R.string.blend_audio_2);
                return false;
            }
            mSelectList.add(bean);
        } else {
            mSelectList.remove(bean);
        }
        return true;
    }


    public void finish() {
        // The fragment does not close its host itself; whatever subscribes to FinishActivityEvent
        // does the closing.
        RxBus.getDefault().post(new FinishActivityEvent());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AudioBean bean = (AudioBean) adapter.getItem(position);


        switch (mFrom) {
            case FROM_AUDIO_CLIP:
                // Clip, merge and blend need a positive parsed duration, while convert, volume and
                // speed reject a file only if both duration and size are zero or less; a file
                // reading 0 ms but 5000 bytes passes convert but gets this toast.
                if (TimeUtils.getMsFromTime(bean.duration) <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioClipActivity.start(mContext, bean);
                finish();
                break;
            case FROM_AUDIO_CONVERT:
                if (TimeUtils.getMsFromTime(bean.duration) <= 0 && bean.size <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioConvertActivity.start(mContext, bean);
                finish();
                break;
            case FROM_AUDIO_MERGE:
            case FROM_AUDIO_MERGE_INPUT:
                if (TimeUtils.getMsFromTime(bean.duration) <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                // The flag is flipped before clickItem because clickItem reads it to choose
                // between add and remove; in merge mode clickItem always returns true, so its
                // result is not needed.
                bean.isChecked = !bean.isChecked;
                clickItem(bean);
                // Redraws only the tapped row so its check mark matches the flipped flag.
                mAdapter.notifyItemChanged(position);

                break;
            case FROM_AUDIO_ADJUST_VOLUME:
                if (TimeUtils.getMsFromTime(bean.duration) <= 0 && bean.size <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioAdjustVolumeActivity.start(mContext, bean);
                finish();
                break;
            case FROM_AUDIO_ADJUST_SPEED:
                if (TimeUtils.getMsFromTime(bean.duration) <= 0 && bean.size <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioAdjustSpeedActivity.start(mContext, bean);
                finish();
                break;
            // Denoising and fade open their editors without any duration or size check.
            case FROM_AUDIO_DENOISEING:
                AudioDenoisingActivity.start(mContext, bean);
                finish();
                break;
            case FROM_AUDIO_FADE_IN:
                AudioFadeInOrOutActivity.start(mContext, bean);
                finish();
                break;
            case FROM_AUDIO_BLEND:
            case FROM_AUDIO_BLEND_INPUT:
                if (TimeUtils.getMsFromTime(bean.duration) <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                if (mSelectList.size() > 2) {
                    ToastUtils.showShort(mContext, R.string.blend_audio_2);
                    return;
                }
                bean.isChecked = !bean.isChecked;
                if (!clickItem(bean)) {
                    // selection refused, restore the previous check state
                    bean.isChecked = !bean.isChecked;
                    return;
                }
                mAdapter.notifyItemChanged(position);

                break;
            case FROM_AUDIO_VIDEO_MIX:
                // The chosen file goes to the mix screen as an event instead of starting a new
                // editor.
                RxBus.getDefault().post(new AudioVideoMixEvent(bean));
                finish();
                break;
        }
    }


}
