/*
 * Shows the device's audio files in a single-column list and opens a player or an editor screen
 * from it. The view model's getAudioList() call does not return the rows; they arrive through the
 * EVENT_KEY_GET_AUDIO_LIST subscription and replace the adapter's data. RxBus events reload the
 * list, clear the adapter's selection, or redraw the avatar after login and logout. A tap plays
 * one file. A long press or the edit button hands the adapter's whole list to the editor screen.
 */
package com.garlalin.audioeditor.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.bean.SignOutBean;
import com.garlalin.audioeditor.event.AudioListEvent;
import com.garlalin.audioeditor.event.CancelSelectorEvent;
import com.garlalin.audioeditor.ui.activity.EditorAudioListActivity;
import com.garlalin.audioeditor.ui.activity.PlayMusicActivity;
import com.garlalin.audioeditor.ui.activity.VipCenterActivity;
import com.garlalin.audioeditor.ui.audiolist.AudioListAdapter;
import com.garlalin.audioeditor.ui.viewmodel.AudioListViewModel;
import com.garlalin.audioeditor.utils.AudioConstants;
import com.garlalin.audioeditor.utils.ViewUtils;
import com.garlalin.base.lib.base.AbsLifecycleFragment;
import com.garlalin.base.lib.bean.UserInfoBean;
import com.garlalin.base.lib.utils.LogerUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

/**
 * The fragment is its own view, item-click and item-long-click listener, so the three callbacks
 * below are reached through this single object.
 */
public class AudioListFragment extends AbsLifecycleFragment<AudioListViewModel> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

    TextView mTitleNmae;

    RecyclerView mRecyclerView;

    ImageView mEditer;

    ImageView mHead;

    /**
     * Created in initView; it is null before then, which is why the event handlers check it before
     * use.
     */
    private AudioListAdapter mAdapter;

    FrameLayout mAdLayout;

    public static AudioListFragment newInstance() {
        return new AudioListFragment();
    }

    @Override
    protected void initView(View view) {
        loadManager.showSuccess();
        //titleview
        mTitleNmae = view.findViewById(R.id.titleName);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mEditer = view.findViewById(R.id.btn);
        mAdLayout = view.findViewById(R.id.adlayout);

        mEditer.setOnClickListener(this);
        mTitleNmae.setText(R.string.tab_text_audio_editor);
        mEditer.setVisibility(View.VISIBLE);
        mEditer.setImageResource(R.drawable.ic_editer);
        mHead = view.findViewById(R.id.head);
        mHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipCenterActivity.start(mContext);
            }
        });

        // Starts the load only; the result is delivered later to the observer that
        // subscriberAudioList registers.
        mViewModel.getAudioList();
        // Starts with no rows, and setNewData in the observer fills it. The empty view set below
        // shows while the list has nothing to show.
        mAdapter = new AudioListAdapter((AppCompatActivity) getActivity(), R.layout.layout_audio_list_item, null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mAdapter.setEmptyView(getEmptyView(mContext));
        subscriberAudioList();
        // The cached user may be null (signed out), in which case setHead shows the default icon.
        setHead(AppApplication.getInstance().getUserInfo());
    }

    /**
     * A null user loads the bundled icon directly. A user with a null headerurl falls back to the
     * same icon, and a failed download shows it too. Every result is cropped to a circle.
     */
    private void setHead(UserInfoBean userInfo){
        Glide.with(this)
                .load(userInfo!=null? userInfo.headerurl:R.drawable.icon_head)
                .error(R.drawable.icon_head)
                .fallback(R.drawable.icon_head)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(mHead);
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginOut(SignOutBean signOutBean) {
        // Sign-out passes null so the avatar returns to the default icon.
        if(signOutBean!=null) setHead(null);
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginResult(UserInfoBean userInfoBean) {
        // A login result carries the new user, whose headerurl replaces the current avatar.
        if(userInfoBean!=null) setHead(userInfoBean);
    }

    @Override
    protected boolean getRegisterRxBus() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            loadAd();
        }
    }

    private void loadAd() {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_audio_list;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is marked checked before the editor opens, so the list handed over has the
        // pressed row already selected.
        AudioBean audioBean = (AudioBean) adapter.getItem(position);
        audioBean.isChecked = true;
        // The adapter's own data list is passed, the same list that holds the bean just marked
        // checked.
        EditorAudioListActivity.start(getActivity(), mAdapter.getData());
        // Returning true consumes the long press so the ordinary item click does not also fire.
        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AudioBean audioBean = (AudioBean) adapter.getItem(position);
        // getItem yields null for a position outside the data, so nothing opens then.
        if (null != audioBean) {
            PlayMusicActivity.start(mContext, audioBean.filePath, true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the edit button is registered with this listener. It opens the editor with nothing
        // pre-checked by this method.
        if (id == R.id.btn) {
            EditorAudioListActivity.start(getActivity(), mAdapter.getData());
        }
    }

    /**
     * Static so any screen can build the same empty view. The MATCH_PARENT params make it fill the
     * list area instead of wrapping its content.
     */
    public static View getEmptyView(Context context) {
        View rootView = ViewUtils.inflateView(context, R.layout.layout_empty_view);
        rootView.setLayoutParams(ViewUtils.getFrameLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberAudioListChange(String msg) {
        // String events share this handler, so only the audio-list key triggers a reload; any
        // other string is ignored.
        if (TextUtils.equals(AudioConstants.EVENT_KEY_GET_AUDIO_LIST, msg)) {
            mViewModel.getAudioList();
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberCancelSelector(CancelSelectorEvent event) {
        // Either side may be missing: the event could fire before initView has created the
        // adapter.
        if (mAdapter!=null && event!=null) {
            mAdapter.cancelSelector();
        }
    }

    public void subscriberAudioList() {
        // The observer is bound to this fragment's lifecycle, so updates reach the adapter only
        // while the fragment is active.
        registerSubscriber(AudioConstants.EVENT_KEY_GET_AUDIO_LIST, AudioListEvent.class).observe(this, event -> {
            // A null event or list is skipped. An empty list is still applied and leaves only the
            // empty view showing.
            if (event != null && event.list != null) {
                LogerUtils.d("音频条数===============================" + event.list.size());
                if (null != mAdapter) {
                    mAdapter.setNewData(event.list);
                }
            }
        });
    }

}
