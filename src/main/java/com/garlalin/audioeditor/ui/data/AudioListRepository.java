/*
 * Reads the app's audio directory on an I/O thread and turns each file into an AudioBean with
 * path, name, duration, size, extension and modified time. It sorts the beans newest first and
 * posts the list on the main thread under EVENT_KEY_GET_AUDIO_LIST. An error posts an empty list
 * under the same key instead. The subscription goes to addDisposable, so the base repository can
 * cancel it.
 */
package com.garlalin.audioeditor.ui.data;

import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.event.AudioListEvent;
import com.garlalin.audioeditor.utils.AudioConstants;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
import com.garlalin.base.lib.base.AbsRepository;
import com.garlalin.base.lib.utils.FileUtils;
import com.garlalin.base.lib.utils.SDCardUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AudioListRepository extends AbsRepository {

    public void getAduoList() {
        Observable<List<AudioBean>> observable = Observable.create(e -> {
            // getAudioList returns null when the directory is missing. RxJava 2 turns a null
            // onNext into onError, which posts an empty list.
            e.onNext(getAudioList());
            e.onComplete();
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AudioBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<AudioBean> audioBeans) {
                        postData(AudioConstants.EVENT_KEY_GET_AUDIO_LIST, new AudioListEvent(audioBeans));
                    }

                    @Override
                    public void onError(Throwable e) {
                        postData(AudioConstants.EVENT_KEY_GET_AUDIO_LIST, new AudioListEvent(new ArrayList<>()));
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    /**
     * Keeps only non-directory entries. An empty or unreadable directory gives an empty list,
     * because listFiles returns null for it. A missing directory gives null.
     */
    private List<AudioBean> getAudioList() {
        String path = SDCardUtils.getAduioPath();
        File dir = new File(path);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            List<File> list = new ArrayList<>();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        continue;
                    }
                    list.add(files[i]);
                }
            }

            List<AudioBean> mList = new ArrayList<>();

            for (File e : list) {
                AudioBean bean = createAudioBean(e);
                mList.add(bean);

            }

            Collections.sort(mList, new AudioComparator());
            return mList;
        } else {
            return null;
        }
    }

    /**
     * Orders by lastModified, descending. With A at 100 and B at 200, compare(A, B) is
     * Long.compare(200, 100) = 1, so B comes first. Long.compare avoids the overflow a subtraction
     * cast to int could cause.
     */
    public static class AudioComparator implements Comparator<AudioBean> {

        // 按修改时间倒序
        @Override
        public int compare(AudioBean file, AudioBean newFile) {
            return Long.compare(newFile.lastModified, file.lastModified);
        }
    }

    /**
     * Returns null for a null or missing file; otherwise it fills every field from the file, and
     * the duration comes from ConvertMp3Utils on the absolute path.
     */
    public static AudioBean createAudioBean(File file) {
        if (file != null && file.exists()) {
            AudioBean bean = new AudioBean();
            bean.filePath = file.getAbsolutePath();
            bean.fileName = file.getName();
            bean.duration = ConvertMp3Utils.getAudioDuration(file.getAbsolutePath());
            bean.fileSize = FileUtils.getFileSize(file);
            // The extension is the text after the last dot: song.final.mp3 gives mp3, a name with
            // no dot gives unknow, and a leading-dot name such as .cfg gives cfg.
            int index = bean.fileName.lastIndexOf('.');
            String format;
            if (index < 0) {
                format = "unknow";
            } else {
                format = bean.fileName.substring(index + 1);
            }

            bean.format = format;
            bean.lastModified = file.lastModified();
            return bean;
        } else {
            return null;
        }
    }

}
