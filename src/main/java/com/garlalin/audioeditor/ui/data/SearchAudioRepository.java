/*
 * Runs an audio scan from ScanAudioUtils off the main thread and publishes the found files as an
 * AudioListEvent on RxBus. Both methods follow the same path: the scan runs on the io scheduler
 * and the result is delivered on the main thread. A failure dismisses any WaitDialog and shows a
 * long toast instead of posting an event.
 */
package com.garlalin.audioeditor.ui.data;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.event.AudioListEvent;
import com.garlalin.audioeditor.utils.ScanAudioUtils;
import com.garlalin.base.lib.base.AbsRepository;
import com.garlalin.base.lib.utils.ToastUtils;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * @ClassName SearchAudioRepository
 * @Description 搜索音频仓库
 */
public class SearchAudioRepository extends AbsRepository {
    public SearchAudioRepository() {
    }

    /**
     * 获取深度扫描音频列表
     */
    public void getDeepScanAudioList(AppCompatActivity activity) {
        // Runs ScanAudioUtils.getDeepScanAudioList; its error toast goes through the application
        // context.
        Observable.create((ObservableOnSubscribe<List<AudioBean>>) emitter -> {
            // An exception from the scan, or a null list, reaches onError instead of onNext, since
            // RxJava 2 rejects null items.
            emitter.onNext(ScanAudioUtils.getDeepScanAudioList());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AudioBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<AudioBean> list) {
                        // The whole list goes out in one post, with an empty source in the event.
                        RxBus.getDefault().post(new AudioListEvent("", list));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the error path dismisses WaitDialog in this class.
                        WaitDialog.dismiss();
                        ToastUtils.showLong(AppApplication.getInstance(), R.string.scan_error);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same flow over ScanAudioUtils.getAllAudioList, but the error toast uses the caller's context
     * rather than the application context.
     */
    public void getAduoList(Context context) {
        Observable.create((ObservableOnSubscribe<List<AudioBean>>) emitter -> {
            emitter.onNext(ScanAudioUtils.getAllAudioList());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AudioBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<AudioBean> list) {
                        RxBus.getDefault().post(new AudioListEvent("", list));
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtils.showLong(context, R.string.get_audio_fail);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
