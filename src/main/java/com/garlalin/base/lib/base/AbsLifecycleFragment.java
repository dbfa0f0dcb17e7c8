/*
 * Base page that builds its view model from its first type argument once the fragment is created.
 * Subclasses subscribe to LiveBus keys through registerSubscriber, which returns the LiveData to
 * observe.
 */
package com.garlalin.base.lib.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.garlalin.base.lib.event.LiveBus;
import com.garlalin.base.lib.ui.fragment.BaseFragment;
import com.garlalin.base.lib.utils.TUtil;

/**
 * Base of the pages with a view model: T comes from the class's type argument and exists before
 * the view is built.
 */
public abstract class AbsLifecycleFragment<T extends AbsViewModel> extends BaseFragment {

    protected T mViewModel;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so its own store keeps the instance across configuration
        // changes. It is built after super.onCreate, which runs before the view is created.
        mViewModel = new ViewModelProvider(this).get((Class<T>) TUtil.getClass(this, 0));
    }

    protected <E> MutableLiveData<E> registerSubscriber(Object eventKey, Class<E> type) {
        return LiveBus.getDefault().subscribe(eventKey, type);
    }
}
