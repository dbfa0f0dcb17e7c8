/*
 * A template for app screens. onCreate sets the subclass layout and builds a LoadManager whose
 * refresh callback calls onStateRefresh. It then records the activity in ViewManager, creates the
 * disposable container, registers with RxBus when the subclass asks for it and sets up the status
 * bar. Only after all of that does it call the subclass initView. onDestroy undoes the same steps,
 * and subclasses steer the behaviour through overridable hooks.
 */
package com.garlalin.base.lib.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.base.lib.R;
import com.garlalin.base.lib.app.ViewManager;
import com.gyf.barlibrary.ImmersionBar;
import com.threshold.rxbus2.RxBus;
import com.tqzhang.stateview.core.LoadManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity {

    /** 判断是否使用ButterKnife */
    protected boolean butterKnife() {
        return true;
    }

    protected LoadManager loadManager;
    public Context mContext;
    private CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        init(savedInstanceState);
    }

    /**
     * initView comes last so that loadManager, the disposable container and any RxBus registration
     * already exist when subclass code runs.
     */
    private void init(@Nullable Bundle savedInstanceState) {
        setContentView(getLayoutView());

        loadManager = new LoadManager.Builder()
                .setViewParams(this)
                .setListener(view -> onStateRefresh())
                .build();

        ViewManager.getInstance().addActivity(this);
        mCompositeDisposable = new CompositeDisposable();
        setRegisterRxBus();
        // 初始化状态栏
        initImmersionBar();
        initView(savedInstanceState);
    }

    /**
     * Once release() has nulled the container after onDestroy, a disposable passed here is no
     * longer tracked.
     */
    protected void addDisposable(Disposable disposable) {
        if (null != mCompositeDisposable && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.add(disposable);
        }
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected void onStateRefresh() {
    }

    protected abstract void initView(@Nullable Bundle savedInstanceState);

    protected abstract int getLayoutView();

    /**
     * This is read both when registering and when unregistering, so it must return the same value
     * at both times for the two calls to stay paired.
     */
    protected boolean registerRxBus() {
        return false;
    }

    private void initImmersionBar() {
        if (isImmersionBarEnabled()) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true, R.color.color_fe5050)
                    .statusBarDarkFont(false)
                    .init();
        }
    }

    private void setRegisterRxBus() {
        if (registerRxBus()) {
            RxBus.getDefault().register(this);
        }
    }

    private void unregisterRxBus() {
        if (registerRxBus()) {
            RxBus.getDefault().unregister(this);
        }
    }

    protected FrameLayout getRootView() {
        return (FrameLayout) getWindow().getDecorView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    private void release() {
        if (null != mCompositeDisposable) {
            // clear() disposes every tracked subscription, and setting the field to null makes
            // addDisposable ignore later additions.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }

        ViewManager.getInstance().removeActivity(this);

        // The bar is destroyed only when this hook allowed initImmersionBar to create it.
        if (isImmersionBarEnabled()) {
            ImmersionBar.with(this).destroy();
        }

        unregisterRxBus();
    }
}
