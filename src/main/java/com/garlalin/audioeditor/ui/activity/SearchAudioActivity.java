/*
 * Lists audio files for searching and picking, then hands the pick to the editing step chosen by
 * the `from` code in the launch bundle. initView reads that code and builds the list. It then asks
 * for media access, or for all-files access on a deep scan; a full grant calls loadAudioList,
 * which asks the view model to load. Results return as RxBus events on the main thread: a whole
 * list, single scanned items, and the path being scanned. In single-pick modes a tap hands the
 * item on at once; in multi-pick modes checked items gather in mSelectList until the complete
 * button passes them on.
 */
package com.garlalin.audioeditor.ui.activity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.event.AudioListEvent;
import com.garlalin.audioeditor.event.AudioVideoMixEvent;
import com.garlalin.audioeditor.event.ScanEvent;
import com.garlalin.audioeditor.event.ScanProgressEvent;
import com.garlalin.audioeditor.ui.audiolist.AudioSearchListAdapter;
import com.garlalin.audioeditor.ui.fragment.SelectAudioFragment;
import com.garlalin.audioeditor.ui.viewmodel.SearchAudioViewModel;
import com.garlalin.audioeditor.utils.TimeUtils;
import com.garlalin.base.lib.app.ViewManager;
import com.garlalin.base.lib.base.AbsLifecycleActivity;
import com.garlalin.base.lib.permissions.PermissionsUtils;
import com.garlalin.base.lib.utils.DensityUtil;
import com.garlalin.base.lib.utils.HandlerUtils;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.util.ArrayList;
import java.util.List;

public class SearchAudioActivity extends AbsLifecycleActivity<SearchAudioViewModel> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, OnPermissionCallback, TextWatcher {
    ImageView mBack;
    EditText mEditText;
    TextView mComplete;
    RecyclerView mRecyclerView;
    CardView mDirector;
    TextView mCurrentPath;
    private AudioSearchListAdapter mAdapter;
    /**
     * Launch code read from the bundle. It decides what a tap does and whether multi-select and
     * the complete button appear. It stays 0 when the bundle is missing.
     */
    public int from = 0;
    /**
     * Never assigned in this class, so the adapter starts without data until an AudioListEvent or
     * ScanEvent supplies items.
     */
    private List<AudioBean> mAudioList = null;

    /**
     * Checked items in the order they were checked. The list lives in the activity, not the
     * adapter, so filtering the list shown does not change it.
     */
    private List<AudioBean> mSelectList = new ArrayList<>();
    /**
     * Selects the deep scan (all-files permission, delayed scan with a progress card) over the
     * ordinary media query.
     */
    private boolean isDeepScan = false;

    public static void start(Context context, int from) {
        Bundle bundle = new Bundle();
        // 设置从哪个界面去编辑音频
        bundle.putInt("from", from);
        // The extras are nested under the key "bundle", which is the key initView reads back.
        // Without a "deepscan" key, getBoolean there yields false, so this overload always opens a
        // normal search.
        IntentUtils.startActivity(context, SearchAudioActivity.class, bundle, "bundle");
    }

    public static void start(Context context, int from, boolean isDeepScan) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("deepscan", isDeepScan);
        // 设置从哪个界面去编辑音频
        bundle.putInt("from", from);
        IntentUtils.startActivity(context, SearchAudioActivity.class, bundle, "bundle");
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mEditText = findViewById(R.id.editor);
        mComplete = findViewById(R.id.complete);
        mRecyclerView = findViewById(R.id.recyclerview);
        mDirector = findViewById(R.id.director);
        mCurrentPath = findViewById(R.id.path);
        mBack.setOnClickListener(this);
        mComplete.setOnClickListener(this);

        ImmersionBar.with(this).fitsSystemWindows(true, R.color.color_fe5050).statusBarDarkFont(false).init();

        // A missing bundle leaves from at 0 and isDeepScan at false.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            from = bundle.getInt("from");
            isDeepScan = bundle.getBoolean("deepscan");
        }
        mEditText.addTextChangedListener(this);
        mBack.setVisibility(View.VISIBLE);
        boolean showSelect = false;
        // Only the merge and blend codes allow multi-select. The same flag shows the complete
        // button and is passed to the adapter.
        if (from == SelectAudioFragment.FROM_AUDIO_MERGE || from == SelectAudioFragment.FROM_AUDIO_MERGE_INPUT
                || from == SelectAudioFragment.FROM_AUDIO_BLEND || from == SelectAudioFragment.FROM_AUDIO_BLEND_INPUT) {
            showSelect = true;
        }

        mComplete.setVisibility(showSelect ? View.VISIBLE : View.GONE);

        // With the complete button gone, the editor gets a 15dp right margin in its place. The
        // cast requires the editor's parent in this layout to be a LinearLayout.
        if (!showSelect) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEditText.getLayoutParams();
            layoutParams.setMargins(0, 0, DensityUtil.dip2px(mContext, 15), 0);
            mEditText.setLayoutParams(layoutParams);
        }

        mAdapter = new AudioSearchListAdapter(this, mAudioList, showSelect);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);

        mAdapter.setOnItemClickListener(this);
        // The list loads once its permission is granted (onGranted); a refusal toasts (onDenied).
        if (isDeepScan) {
            PermissionsUtils.requestPermission(this, this, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        } else {
            PermissionsUtils.requestMediaPermission(this, this);
        }
    }

    /**
     * Called only from onGranted after every requested permission was granted. A deep scan shows
     * the wait dialog and the progress card, then starts the scan 500 ms later; the normal path
     * starts at once. Either way the dialog stays up until audioListResult closes it.
     */
    private void loadAudioList() {
        if (isDeepScan) {
            WaitDialog.show(this, R.string.scaning);
            mDirector.setVisibility(View.VISIBLE);
            HandlerUtils.postDelayed(() -> {
                mViewModel.getDeepScanAudioList(this);
            }, 500);
        } else {
            WaitDialog.show(this, R.string.loading_audio);
            mViewModel.getAudioList(this);
        }
    }

    /**
     * Shows the path the deep scan is visiting, formatted into the scan_ing string; null events
     * are skipped.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void scaning(ScanProgressEvent event) {
        if (event != null) {
            mCurrentPath.setText(getString(R.string.scan_ing, event.currentPath));
        }
    }

    /**
     * Ends loading in both modes: it closes the wait dialog, hides the progress card and replaces
     * the adapter's data with the event's list. A null event still closes the dialog and card but
     * leaves the list as it was.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void audioListResult(AudioListEvent event) {
        WaitDialog.dismiss();
        mDirector.setVisibility(View.GONE);
        if (event != null) {
            LogerUtils.d("列表加载结果===============================" + (event.list != null ? event.list.size() : 0));
            mAdapter.setNewData(event.list);
        }
    }

    /**
     * Appends found items one at a time, so the list can grow while a deep scan runs. Events
     * without a bean are ignored.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void scanResult(ScanEvent event) {
        if (event != null && event.bean != null) {
            mAdapter.addData(event.bean);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_search_audio;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // The button is visible only for the four multi-select codes, so the final else branch
            // serves FROM_AUDIO_MERGE.
            case R.id.complete:
                if (null != mAdapter) {
                    if(from == SelectAudioFragment.FROM_AUDIO_MERGE_INPUT){
                        List<AudioBean> audioBeanList = completeClick(true);
                        // Returns the selection by posting the list itself, even when it is empty,
                        // and closes without opening another screen.
                        RxBus.getDefault().post(audioBeanList);
                        finish();
                    }else if(from == SelectAudioFragment.FROM_AUDIO_BLEND){
                        List<AudioBean> audioBeanList = completeClick(true);
                        if(null != audioBeanList && audioBeanList.size() > 0) {
                            AudioBlendActivity.start(mContext, audioBeanList);
                            finish();
                        }else{
                            ToastUtils.showShort(mContext, R.string.select_audio_file);
                        }
                    }else if (from == SelectAudioFragment.FROM_AUDIO_BLEND_INPUT) {
                        List<AudioBean> audioBeanList = completeClick(true);
                        if (audioBeanList != null && !audioBeanList.isEmpty()) {
                            RxBus.getDefault().post(audioBeanList);
                        }
                        // Also closes the tab picker beneath, so both picker screens go away
                        // together. An empty selection is not posted but still closes both.
                        ViewManager.getInstance().finishActivity(SelectAudioTabActivity.class);
                        finish();
                    }else {
                        List<AudioBean> audioBeanList = completeClick(true);
                        if (null != audioBeanList && audioBeanList.size() >= 1) {
                            AudioMergeActivity.start(this, audioBeanList);
                            finish();
                        }else{
                            // 请选择要剪辑合成的音频
                            ToastUtils.showLong(mContext, R.string.select_audio_file);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 完成
     */
    public List<AudioBean> completeClick(boolean needCheck) {
        // With needCheck true, as in every call here, mSelectList is returned as is, possibly
        // empty. With false, an empty selection shows a toast and returns null. The returned list
        // is the live field, not a copy.
        if (!needCheck) {
            if (mSelectList.isEmpty()) {
                ToastUtils.showShort(mContext, R.string.select_merge_list);
                return null;
            }
        }
        return mSelectList;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 点击item
     */
    public void clickItem(AudioBean clickAudioBean) {
        // Keeps mSelectList in step with the isChecked flag that onItemClick has just flipped. A
        // checked item is appended; an unchecked one is removed by List.remove, which drops the
        // first equal entry.
        if (clickAudioBean.isChecked) {
            mSelectList.add(clickAudioBean);
        } else {
            mSelectList.remove(clickAudioBean);
        }
    }

    /**
     * Looks the item up by adapter position, so the position refers to the list as currently
     * filtered.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AudioBean item = (AudioBean) adapter.getItem(position);
        // Values 1 to 10 and 1100 are handled. Any other value, including the default 0, makes a
        // tap do nothing here.
        switch (from) {
            case SelectAudioFragment.FROM_AUDIO_CLIP: {
                // Clip requires a positive duration: getMsFromTime of the duration text must be
                // above 0, whatever the size.
                if (TimeUtils.getMsFromTime(item.duration) <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioClipActivity.start(mContext, item);
                finish();
            }
            break;
            case SelectAudioFragment.FROM_AUDIO_CONVERT: {
                // 音频格式转换
                if (TimeUtils.getMsFromTime(item.duration) <= 0 && item.size <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }

                AudioConvertActivity.start(this, item);
                finish();
            }
            break;
            case SelectAudioFragment.FROM_AUDIO_MERGE:
            case SelectAudioFragment.FROM_AUDIO_MERGE_INPUT:
            case SelectAudioFragment.FROM_AUDIO_BLEND:
            case SelectAudioFragment.FROM_AUDIO_BLEND_INPUT: {
                // 多个音频编辑
                if (TimeUtils.getMsFromTime(item.duration) <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }

                // The flag is flipped before clickItem so the selection list reads the new state.
                // notifyItemChanged then redraws only this row.
                item.isChecked = !item.isChecked;
                clickItem(item);
                mAdapter.notifyItemChanged(position);
            }
            break;
            case SelectAudioFragment.FROM_AUDIO_ADJUST_VOLUME: {
                // 音量调节
                if (TimeUtils.getMsFromTime(item.duration) <= 0 && item.size <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioAdjustVolumeActivity.start(this, item);
                finish();
            }
            break;
            case SelectAudioFragment.FROM_AUDIO_ADJUST_SPEED: {
                // 变速
                if (TimeUtils.getMsFromTime(item.duration) <= 0 && item.size <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioAdjustSpeedActivity.start(this, item);
                finish();
            }
            break;
            case SelectAudioFragment.FROM_AUDIO_DENOISEING: {
                // Opens the denoising screen and leaves this picker open.
                AudioDenoisingActivity.start(mContext, item);
            }
            break;
            case SelectAudioFragment.FROM_AUDIO_FADE_IN: {
                AudioFadeInOrOutActivity.start(mContext, item);
                finish();
            }
            break;
            case SelectAudioFragment.FROM_AUDIO_VIDEO_MIX: {
                // Sends the item back as an AudioVideoMixEvent instead of starting a screen, then
                // closes.
                RxBus.getDefault().post(new AudioVideoMixEvent(item));
                finish();
            }
            break;
        }
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        if (all) {
            loadAudioList();
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        ToastUtils.showLong(this, R.string.no_write_permission);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogerUtils.d("search=======================" + s);
        // Each keystroke refilters the adapter with the whole current text; the adapter's filter
        // decides what matches.
        mAdapter.getFilter().filter(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
