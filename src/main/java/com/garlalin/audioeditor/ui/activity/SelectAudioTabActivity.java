/*
 * Hosts two picker pages, local audio and the editor's own recordings, each a SelectAudioFragment
 * built with the launch code. The complete button gathers the checked items of both pages.
 * Depending on that code it posts them on RxBus or starts the merge or blend screen. The search
 * and floating buttons open SearchAudioActivity in plain or deep mode after a permission request
 * whose callbacks read isDeepSearch. A refused media request shows a dialog that leads to the
 * settings page, and any FinishActivityEvent closes the screen.
 */
package com.garlalin.audioeditor.ui.activity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.event.FinishActivityEvent;
import com.garlalin.audioeditor.ui.fragment.SelectAudioFragment;
import com.garlalin.base.lib.permissions.PermissionsUtils;
import com.garlalin.base.lib.ui.UniversalDialog;
import com.garlalin.base.lib.ui.activity.BaseActivity;
import com.garlalin.base.lib.ui.fragment.BaseFragment;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.util.ArrayList;
import java.util.List;

public class SelectAudioTabActivity extends BaseActivity implements View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener, OnPermissionCallback {
    TextView mComplete;
    protected ViewPager mViewPager;
    TabLayout mTabLayout;
    ImageView mBack;
    private MyAdapter fragmentAdater;

    /**
     * Launch code from the bundle. It is passed to both fragments and to SearchAudioActivity, and
     * it picks the branch in clickComplete.
     */
    public int mFrom = 0;
    /**
     * Index 0 holds the local page and index 1 the recorder page. clickComplete and MyAdapter
     * depend on this order and on the size being two.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    /**
     * Tab titles, in the same order as mFragments.
     */
    private String[] strings = null;
    /**
     * Set by the search and floating buttons before permission is asked. onGranted and onDenied
     * read it to tell which button asked.
     */
    private boolean isDeepSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so that views inflated afterwards use it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context, int from) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        IntentUtils.startActivity(context, SelectAudioTabActivity.class, bundle, "bundle");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        loadManager.showSuccess();

        mViewPager = findViewById(R.id.container_pager);
        mTabLayout = findViewById(R.id.tab_layout);
        mBack = findViewById(R.id.back);
        mComplete = findViewById(R.id.complete);

        mBack.setOnClickListener(this);
        mComplete.setOnClickListener(this);

        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.float_button).setOnClickListener(this);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mFrom = bundle.getInt("from");
        }

        mBack.setVisibility(View.VISIBLE);
        boolean showSelect = false;
        // Only the merge and blend codes show the complete button.
        if (mFrom == SelectAudioFragment.FROM_AUDIO_MERGE || mFrom == SelectAudioFragment.FROM_AUDIO_MERGE_INPUT
                || mFrom == SelectAudioFragment.FROM_AUDIO_BLEND || mFrom == SelectAudioFragment.FROM_AUDIO_BLEND_INPUT) {
            showSelect = true;
        }

        mComplete.setVisibility(showSelect ? View.VISIBLE : View.GONE);

        strings = new String[]{getString(R.string.local_audio), getString(R.string.tab_text_audio_editor)};
        // Added as index 0 and index 1. After a recreation, MyAdapter replaces these with the
        // fragments the system restored.
        mFragments.add(SelectAudioFragment.newInstance(SelectAudioFragment.SOURCE_FILE_LIST_LOCAL, mFrom));
        mFragments.add(SelectAudioFragment.newInstance(SelectAudioFragment.SOURCE_FILE_LIST_RECORDER, mFrom));
        fragmentAdater = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(fragmentAdater);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Any posted FinishActivityEvent closes this screen; null events are ignored.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void finish(FinishActivityEvent event) {
        if (event != null) {
            finish();
        }
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    /**
     * Reached only through the search button's media request, because the deep path uses its own
     * callback. So isDeepSearch is false here and a plain search opens.
     */
    @Override
    public void onGranted(List<String> permissions, boolean all) {
        if (all) {
            Log.d("SelectAudio", "有读写权限============onGranted================");
            SearchAudioActivity.start(this, mFrom, isDeepSearch);
        }
    }

    /**
     * Only the plain search shows the settings dialog. An exception raised while showing it is
     * caught and its trace printed.
     */
    @Override
    public void onDenied(List<String> permissions, boolean never) {
        try {
            if (!isDeepSearch) {
                shoWarningDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OK opens the system permission page for the three READ_MEDIA permissions through
     * XXPermissions, then closes the dialog. Cancel only closes it.
     */
    public void shoWarningDialog() {
        UniversalDialog dialog = new UniversalDialog(mContext);
        dialog.setTitle(mContext.getString(R.string.no_permission));
        dialog.setMessage(mContext.getString(R.string.all_file_sd));
        dialog.setOkText(mContext.getString(R.string.to_open_file_permission));
        dialog.setOkClickListener(v -> {
            XXPermissions.startPermissionActivity(
                    mContext,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO);

            dialog.dismiss();
        });
        dialog.setCancelClickListener(view -> dialog.dismiss());
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.complete:
                clickComplete();
                break;
            case R.id.search:
                isDeepSearch = false;
                // onGranted opens the search; onDenied shows the guidance.
                PermissionsUtils.requestMediaPermission(mContext, this);
                break;
            case R.id.float_button:
                // When all-files access is already held, the request is skipped and the deep
                // search opens at once.
                isDeepSearch = true;
                if (!PermissionsUtils.hasPermission(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    requestStoragePermission();
                } else {
                    SearchAudioActivity.start(this, mFrom, true);
                }
                break;
            default:
                break;
        }
    }

    public void requestStoragePermission() {
        // Uses its own callback, so a grant always opens the deep search. A denial, lasting or
        // not, is only logged and the user stays on this screen.
        PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                LogerUtils.d("SelectAudio", "用户同意了访问所有文件权限============================");
                SearchAudioActivity.start(mContext, mFrom, true);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    LogerUtils.d("SelectAudio", "被永久拒绝授权============================");
                } else {
                    LogerUtils.d("SelectAudio", "用户拒绝了权限============但是没有永久拒绝第二次还可以弹出权限框");
                }
            }
        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /**
     * 完成
     */
    public void clickComplete() {
        // Every branch merges the local page's checked items first and the recorder page's after
        // them, skipping null or empty lists. Example: two local picks and one recording give a
        // list of three in that order. MERGE_INPUT and BLEND_INPUT post the list even when it is
        // empty, then close. BLEND and every other code need at least one item; otherwise a toast
        // keeps the screen open.
        SelectAudioFragment localFragment = (SelectAudioFragment) mFragments.get(0);
        SelectAudioFragment recorderFragment = (SelectAudioFragment) mFragments.get(1);
        List<AudioBean> audioBeanList = new ArrayList<>();
        if (mFrom == SelectAudioFragment.FROM_AUDIO_MERGE_INPUT) {
            List<AudioBean> localSelectList = localFragment.completeClick(true);
            List<AudioBean> recodeSelectList = recorderFragment.completeClick(true);
            if (null != localSelectList && !localSelectList.isEmpty()) {
                audioBeanList.addAll(localSelectList);
            }

            if (null != recodeSelectList && !recodeSelectList.isEmpty()) {
                audioBeanList.addAll(recodeSelectList);
            }

            RxBus.getDefault().post(audioBeanList);
            finish();
        } else if (mFrom == SelectAudioFragment.FROM_AUDIO_BLEND) {
            List<AudioBean> localSelectList = localFragment.completeClick(true);
            List<AudioBean> recodeSelectList = recorderFragment.completeClick(true);
            if (null != localSelectList && !localSelectList.isEmpty()) {
                audioBeanList.addAll(localSelectList);
            }

            if (null != recodeSelectList && !recodeSelectList.isEmpty()) {
                audioBeanList.addAll(recodeSelectList);
            }
            if (!audioBeanList.isEmpty()) {
                AudioBlendActivity.start(mContext, audioBeanList);
                finish();
            } else {
                // 请选择要剪辑合成的音频
                ToastUtils.showLong(mContext, R.string.select_audio_file);
            }
        } else if (mFrom == SelectAudioFragment.FROM_AUDIO_BLEND_INPUT) {
            List<AudioBean> localSelectList = localFragment.completeClick(true);
            List<AudioBean> recodeSelectList = recorderFragment.completeClick(true);
            if (null != localSelectList && !localSelectList.isEmpty()) {
                audioBeanList.addAll(localSelectList);
            }

            if (null != recodeSelectList && !recodeSelectList.isEmpty()) {
                audioBeanList.addAll(recodeSelectList);
            }
            RxBus.getDefault().post(audioBeanList);
            finish();
        } else {
            List<AudioBean> localSelectList = localFragment.completeClick(true);
            List<AudioBean> recodeSelectList = recorderFragment.completeClick(true);
            if (null != localSelectList && !localSelectList.isEmpty()) {
                audioBeanList.addAll(localSelectList);
            }
            if (null != recodeSelectList && !recodeSelectList.isEmpty()) {
                audioBeanList.addAll(recodeSelectList);
            }

            if (!audioBeanList.isEmpty()) {
                AudioMergeActivity.start(mContext, audioBeanList);
                finish();
            } else {
                ToastUtils.showLong(mContext, R.string.select_audio_file);
            }

        }
    }

    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position already exists in
         * the FragmentManager.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * After a recreation the pager shows the fragments the system restored, not the new ones in
         * mFragments; those take their places, so clickComplete reads what is on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return strings[position];
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.tab_1) {
            mViewPager.setCurrentItem(0);
            return true;
        } else if (itemId == R.id.tab_2) {
            mViewPager.setCurrentItem(1);
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_tab_select_audio;
    }

}
