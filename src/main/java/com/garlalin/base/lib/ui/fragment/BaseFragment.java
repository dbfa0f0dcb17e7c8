/*
 * Gives every page the same steps in onCreateView. loadManager exists before initView, so a
 * subclass can use it there, and getRemoteData runs only after initView has found its views.
 * getRegisterRxBus() is read again in onDestroy to decide on unregistering, so its answer must
 * stay the same for the fragment's whole life.
 */
package com.garlalin.base.lib.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.threshold.rxbus2.RxBus;
import com.tqzhang.stateview.core.LoadManager;

/**
 * Base of the tab pages: it inflates the layout, builds the LoadManager, runs initView and then
 * getRemoteData, and keeps the page on RxBus while it lives when getRegisterRxBus() says so.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach, so it is ready by the time onCreateView and initView run.
     */
    protected Context mContext;

    protected LoadManager loadManager;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutRes(), container, false);
        loadManager = new LoadManager.Builder().setViewParams(view).build();
        if (getRegisterRxBus()) {
            RxBus.getDefault().register(this);
        }
        initView(view);
        getRemoteData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getRegisterRxBus()) {
            RxBus.getDefault().unregister(this);
        }
    }

    public abstract int getLayoutRes();

    protected abstract void initView(View view);

    protected boolean getRegisterRxBus() {
        return false;
    }

    /**
     * Empty by default, for pages that load nothing.
     */
    protected void getRemoteData() {
    }
}
