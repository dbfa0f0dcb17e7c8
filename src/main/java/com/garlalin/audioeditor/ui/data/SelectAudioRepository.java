/*
 * Loads audio files for a selection screen and posts them on RxBus as an AudioListEvent tagged
 * with the requested source. getAduoList runs the load on the io scheduler, and
 * getAudioList(context, source) picks the app's recorder folder for the recorder source and the
 * MediaStore audio table for anything else. Files from the recorder folder become AudioBean
 * through createAudioBean and are sorted newest first, while MediaStore rows are built straight
 * from cursor columns. Each item takes its format from the text after the last dot of its name, or
 * "unknow" when there is no dot.
 */
package com.garlalin.audioeditor.ui.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.event.AudioListEvent;
import com.garlalin.audioeditor.ui.fragment.SelectAudioFragment;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
import com.garlalin.audioeditor.utils.DurationUtils;
import com.garlalin.base.lib.base.AbsRepository;
import com.garlalin.base.lib.utils.FileUtils;
import com.garlalin.base.lib.utils.MediaFileUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.threshold.rxbus2.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @ClassName SelectAudioRepository
 * @Description 选择音频的仓库
 */
public class SelectAudioRepository extends AbsRepository {

    public SelectAudioRepository() {
    }

    /**
     * Loads on the io scheduler and posts the list, tagged with source, on the main thread. A
     * failure posts a null list, so the screen shows the empty list.
     */
    public void getAduoList(Context context, String source) {
        Observable.create((ObservableOnSubscribe<List<AudioBean>>) emitter -> {
            // getAudioList can return null when the recorder folder is missing. RxJava then routes
            // to onError, which posts the event with a null list.
            emitter.onNext(getAudioList(context, source));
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
                        RxBus.getDefault().post(new AudioListEvent(source, list));
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxBus.getDefault().post(new AudioListEvent(source, null));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private List<AudioBean> getAudioList(Context context, String source) {
        // A null source throws NullPointerException from the String switch. The recorder source
        // reads the app's recorder folder; any other value reads the MediaStore audio library.
        switch (source) {
            case SelectAudioFragment.SOURCE_FILE_LIST_RECORDER:
                return getAudioList();

            default:
                return getLocalAudioList();
        }
    }

    /**
     * Every SDK level reads through getAudioListForLessThenQ.
     */
    private List<AudioBean> getLocalAudioList() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getAudioListForLessThenQ();
        } else {
            return getAudioListForLessThenQ();
        }
    }

    /**
     * 获取APP录音列表
     */
    private List<AudioBean> getAudioList() {
        // Returns null when the recorder folder does not exist and an empty list when it exists
        // but holds no audio; subdirectories are not searched.
        String recorderPath = SDCardUtils.getAduioPath();
        File audioDir = new File(recorderPath);
        if (audioDir.exists()) {
            File[] files = audioDir.listFiles();
            List<AudioBean> audios = new ArrayList<>();
            // listFiles returns null on an I/O error, which is treated like an empty folder.
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (!file.isDirectory()) {
                        AudioBean bean = createAudioBean(file, true);
                        if (bean != null) {
                            audios.add(bean);
                        }
                    }
                }
            }
            // Sorts with AudioListRepository's comparator rather than the AudioComparator declared
            // in this class.
            Collections.sort(audios, new AudioListRepository.AudioComparator());
            return audios;
        }
        return null;
    }

    /**
     * Queries the MediaStore files table newest-modified first and returns null on any exception,
     * for example a null cursor.
     */
    private List<AudioBean> getAudioListForMoreThenQ(Context context) {
        List<AudioBean> fileList;
        Cursor cursor;
        String[] projection = {MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.BUCKET_ID,
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Files.FileColumns.DURATION,
                MediaStore.Files.FileColumns.SIZE};
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Files.getContentUri("external"),
                    projection, null, null,
                    MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

            fileList = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Columns are read by their position in projection: 0 path, 1 name, 2 id, 5
                // duration, 6 size.
                String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(projection[2]));
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(projection[5]));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(projection[6]));

                // From Android Q the path is replaced by a content Uri string made by appending
                // the id to MediaStore.Images.Media.EXTERNAL_CONTENT_URI, so id 42 yields that Uri
                // with /42 appended.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
                    path = contentUri.toString();
                }

                String fileType;
                // For "song.mp3" the last dot is at index 4 and the format is "mp3"; a name with
                // no dot gives "unknow", and a null name throws into the catch and returns null.
                int position = name.lastIndexOf('.');
                if (position < 0) {
                    fileType = "unknow";
                } else {
                    fileType = name.substring(position + 1);
                }

                fileList.add(new AudioBean(path, name, DurationUtils.stringForTime(duration),
                        FileUtils.formatFileSize(AppApplication.getInstance(), size), fileType, size));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return fileList;
    }

    /**
     * Reads the MediaStore audio table ordered by TITLE_KEY and never returns null: an exception
     * is printed and the rows read so far are returned. The finally block closes the cursor on
     * both paths.
     */
    private List<AudioBean> getAudioListForLessThenQ() {
        List<AudioBean> fileList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = AppApplication.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
            while (cursor.moveToNext()) {
                // name holds the DATA path and title the DISPLAY_NAME; AudioBean receives them in
                // that order.
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));// 音乐的文件路径
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));// 音乐标题
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                // Duration is read as an int here, unlike the long read in the files-table query.
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

                String fileType;
                int position = title.lastIndexOf('.');
                if (position < 0) {
                    fileType = "unknow";
                } else {
                    fileType = title.substring(position + 1);
                }

                fileList.add(new AudioBean(name, title, DurationUtils.stringForTime(duration),
                        FileUtils.formatFileSize(AppApplication.getInstance(), size), fileType, size));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileList;
    }

    /**
     * Returns null for a null or missing file and for any file MediaFileUtils does not class as
     * audio, so getAudioList drops those. The my flag is stored in isAppFile, and the recorder
     * path always passes true.
     */
    private static AudioBean createAudioBean(File file, boolean my) {
        if (file != null && file.exists()) {
            MediaFileUtils.MediaFileType mediaFileType = MediaFileUtils.getFileType(file.getPath());
            if (mediaFileType != null && MediaFileUtils.isAudioFileType(mediaFileType.fileType)) {
                AudioBean bean = new AudioBean();
                bean.filePath = file.getAbsolutePath();
                bean.fileName = file.getName();
                bean.duration = ConvertMp3Utils.getAudioDuration(file.getAbsolutePath());
                bean.fileSize = FileUtils.getFileSize(file);
                String fileType;
                // For "take.1.wav" the last dot gives "wav", so only the final extension counts.
                int position = bean.fileName.lastIndexOf('.');
                if (position < 0) {
                    fileType = "unknow";
                } else {
                    fileType = bean.fileName.substring(position + 1);
                }
                bean.format = fileType;
                // lastModified is the key the newest-first comparators sort on.
                bean.lastModified = file.lastModified();
                bean.isAppFile = my;
                return bean;
            }
        }
        return null;
    }

    /**
     * Puts larger lastModified values first, so 200 sorts before 100; equal values keep their order.
     */
    public static class AudioComparator implements Comparator<AudioBean> {

        @Override
        public int compare(AudioBean bean1, AudioBean bean2) {
            // Long.compare with the arguments swapped gives descending order and avoids the
            // overflow a long subtraction cast to int could hit.
            return Long.compare(bean2.lastModified, bean1.lastModified);
        }
    }
}
