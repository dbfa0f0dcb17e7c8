/*
 * Base repository that gathers Rx subscriptions in one container and posts results to LiveBus
 * under an event key and an optional tag. unDisposable cancels every subscription gathered so far.
 */
package com.garlalin.base.lib.base;

import com.garlalin.base.lib.event.LiveBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the repositories: it collects their subscriptions and posts their results to LiveBus
 * under an event key.
 */
public class AbsRepository {

    private CompositeDisposable mCompositeDisposable;

    protected void addDisposable(Disposable disposable) {
        // The container is created lazily, on the first subscription.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public void unDisposable() {
        if (mCompositeDisposable != null) {
            // clear disposes everything but leaves the container usable, so the repository can
            // subscribe again later.
            mCompositeDisposable.clear();
        }
    }

    protected void postData(Object eventKey, Object value) {
        // Posts with a null tag.
        postData(eventKey, null, value);
    }

    protected void postData(Object eventKey, String tag, Object value) {
        LiveBus.getDefault().postEvent(eventKey, tag, value);
    }
}
