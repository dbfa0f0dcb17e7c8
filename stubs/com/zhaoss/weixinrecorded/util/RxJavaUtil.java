/* Stand-in for the recorder demo's RxJavaUtil: work on a background thread, the answer on the main thread. */
package com.zhaoss.weixinrecorded.util;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxJavaUtil {
    public static <T> void run(OnRxAndroidListener<T> listener) {
        Observable.fromCallable(() -> {
            try {
                return listener.doInBackground();
            } catch (Exception e) {
                throw e;
            } catch (Throwable t) {
                throw new Exception(t);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onFinish, listener::onError);
    }

    public interface OnRxAndroidListener<T> {
        T doInBackground() throws Throwable;

        void onFinish(T result);

        void onError(Throwable e);
    }
}
