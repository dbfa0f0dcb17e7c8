/*
 * Base screen that builds its view model from its first type argument, then lets the base activity
 * build the screen. initView(Bundle) marks the load as successful before handing over to the
 * subclass's initView(). Subclasses subscribe to LiveBus keys through registerSubscriber.
 */
package com.garlalin.base.lib.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.garlalin.base.lib.event.LiveBus;
import com.garlalin.base.lib.ui.activity.BaseActivity;
import com.garlalin.base.lib.utils.TUtil;

/**
 * Base of the screens with a view model: T comes from the class's type argument and exists before
 * initView() runs.
 */
public abstract class AbsLifecycleActivity<T extends AbsViewModel> extends BaseActivity {

    protected T mViewModel;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Built before super.onCreate so it is ready when the base class's creation reaches
        // initView. TUtil.getClass(this, 0) supplies the first type argument's class, and
        // ViewModelProvider returns the existing instance after a configuration change.
        mViewModel = new ViewModelProvider(this).get((Class<T>) TUtil.getClass(this, 0));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Shows the loaded state before the subclass builds its views.
        loadManager.showSuccess();
        initView();
    }

    public abstract void initView();

    protected <E> MutableLiveData<E> registerSubscriber(Object eventKey, Class<E> type) {
        return LiveBus.getDefault().subscribe(eventKey, type);
    }
}
