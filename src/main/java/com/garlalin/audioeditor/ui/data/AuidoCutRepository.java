/*
 * Handles the cut screen's file work: copying a saved result, decoding a file into a SoundFile
 * posted on RxBus, and cutting marked segments out of a file. A cut run computes the gaps between
 * the marked segments and cuts each gap to a numbered temp file with FFmpeg, one at a time, each
 * finished cut starting the next through CutListener. It then joins the pieces, copies the result
 * into the temp directory and posts AudioCutCompleteEvent. The run's state lives in mAudioList,
 * mPieces and tempName, which interceptMultAudio resets, so each instance should have only one run
 * in progress.
 */
package com.garlalin.audioeditor.ui.data;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.bean.AudioSegmentBean;
import com.garlalin.audioeditor.cut.SoundFile;
import com.garlalin.audioeditor.event.AudioCutCompleteEvent;
import com.garlalin.audioeditor.event.CutAudioEvent;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitAudioUtils;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitInvoke;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitListener;
import com.garlalin.audioeditor.utils.AudioConstants;
import com.garlalin.base.lib.base.AbsRepository;
import com.garlalin.base.lib.utils.FileUtils;
import com.garlalin.base.lib.utils.HandlerUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.ThreadUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;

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

public class AuidoCutRepository extends AbsRepository {

    /**
     * Counts temp file names for the current run. interceptMultAudio resets it to 0 and
     * getTempPath increments it before use, so the first name is temp_1.
     */
    private int tempName = 0;

    /**
     * Copies on an I/O thread and reports targetPath with true under EVENT_KEY_CUT_AUDIO_PROGRESS.
     * If copyFile returns null, RxJava 2 routes that to onError, which closes the wait dialog and
     * shows the save error.
     */
    public void saveFile(String srcPath, String targetPath) {
        Observable<String> observable = Observable.create(e -> {
            e.onNext(FileUtils.copyFile(srcPath, targetPath));
            e.onComplete();
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String path) {
                        postData(AudioConstants.EVENT_KEY_CUT_AUDIO_PROGRESS, new CutAudioEvent(targetPath, true));
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtils.showShort(AppApplication.getInstance(), R.string.save_error);
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    /**
     * Decodes the file on an I/O thread and posts the SoundFile on RxBus from the main thread. The
     * wait dialog is shown from onSubscribe, which runs on the calling thread.
     */
    public void getSoundFile(AppCompatActivity activity, String path) {
        Observable<SoundFile> observable = Observable.create(e -> {
            e.onNext(loadSoundFile(path));
            e.onComplete();
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SoundFile>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        LogerUtils.d("开始加载===============================");
                        WaitDialog.show(activity, activity.getString(R.string.loading_audio));
                    }

                    @Override
                    public void onNext(SoundFile soundFile) {

                        WaitDialog.dismiss();
                        RxBus.getDefault().post(soundFile);
                        LogerUtils.d("加载完成===============================");
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtils.showShort(activity, R.string.get_audio_fail);
                        LogerUtils.d("加载出错===============================");
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    /**
     * Returns null when SoundFile.create throws; RxJava 2 turns that null into onError, which
     * shows the load-failure toast.
     */
    private SoundFile loadSoundFile(String path) {
        SoundFile soundFile;
        try {
            soundFile = SoundFile.create(path, null);
            return soundFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private List<AudioSegmentBean> mAudioList;

    /**
     * Builds the parts to keep as the complement of the marked segments, which must be non-empty
     * and sorted by start without overlap. With fileDuration 60 and segments [10,20] and [30,40],
     * the loop adds [0,10] and [20,30], and the tail check adds [40,60]. A segment that starts at
     * 0 adds no leading gap.
     */
    public void interceptMultAudio(String path, List<AudioSegmentBean> shuffleArray, int fileDuration) {
        List<AudioSegmentBean> adverNoArr = new ArrayList<>();
        double lastEnd = 0;
        for (AudioSegmentBean adverFile : shuffleArray) {
            if (adverFile.start - lastEnd > 0) {
                adverNoArr.add(new AudioSegmentBean(lastEnd, adverFile.start));
            }
            lastEnd = adverFile.end;
        }

        AudioSegmentBean bean = shuffleArray.get(shuffleArray.size() - 1);
        // The last end is rounded to whole seconds before the comparison. An end of 59.6 rounds to
        // 60 and adds no tail, while 59.4 rounds to 59 and adds [59.4, 60].
        if (fileDuration - (int) (bean.end + 0.5) > 0) {
            adverNoArr.add(new AudioSegmentBean(bean.end, fileDuration));
        }

        // Resets the state before the first cut so that pieces and temp numbers from an earlier
        // run do not carry over. If the segments cover the whole file, the list is empty and no
        // cut or event follows.
        mAudioList = adverNoArr;
        tempName = 0;
        mPieces.clear();
        interceptAudio(path);
    }

    /**
     * Each call takes the next number. The first call returns temp_1 followed by getFileSuffix of
     * the input, inside the audio cache directory.
     */
    private String getTempPath(String input) {
        tempName++;
        return SDCardUtils.getAudioCatchPath() + "/" + "temp_" + tempName + com.garlalin.audioeditor.utils.FileUtils.getFileSuffix(input);
    }

    /**
     * Takes the head of mAudioList off the list and starts its cut. The result is always -1, and
     * any exception or error is printed, which stops the chain with no event posted.
     */
    private Integer interceptAudio(String path) {
        try {
            if (mAudioList == null || mAudioList.isEmpty()) {
                return -1;
            }

            String name = getTempPath(path);
            AudioSegmentBean audio = mAudioList.get(0);
            mAudioList.remove(audio);
            LogerUtils.d("剪辑开始时间=====================" + audio.start + ", 结束时间============" + audio.end);
            intercept(path, audio, name);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error r) {
            r.printStackTrace();
        }
        return -1;
    }

    /**
     * Pieces already cut in this run, in order; joined once no segment is left.
     */
    private final List<AudioBean> mPieces = new ArrayList<>();

    /**
     * Cuts [start, end] seconds of path into outFile, then takes the next segment, or joins the
     * pieces when none is left.
     */
    public void intercept(String path, AudioSegmentBean audio, String outFile) {
        double start = audio.start;
        double end = audio.end;
        FFmpegKitInvoke.asyncCommand(FFmpegKitAudioUtils.getAudioCmd(path, String.valueOf(start), String.valueOf(end), outFile),
                new CutListener(() -> {
                    AudioBean piece = new AudioBean();
                    piece.filePath = outFile;
                    mPieces.add(piece);
                    // The current segment was already removed, so an empty list here means this
                    // was the last cut.
                    if (mAudioList.isEmpty()) {
                        joinPieces(path);
                    } else {
                        interceptAudio(path);
                    }
                }));
    }

    /**
     * Joins the pieces into one file of path's format; copyFileToTemp then reports it.
     */
    private void joinPieces(String path) {
        // The result keeps the input's file name but is placed in the audio temp directory.
        String target = SDCardUtils.getAudioTempPath() + "/" + com.garlalin.audioeditor.utils.FileUtils.getFileNameWithSuffix(path);
        if (mPieces.size() == 1) {
            copyFileToTemp(mPieces.get(0).filePath, target);
            return;
        }
        // The join writes to the next temp number, for example temp_4 after three pieces, so it
        // does not overwrite a piece.
        String joined = getTempPath(path);
        FFmpegKitInvoke.asyncCommand(FFmpegKitAudioUtils.getConnectAudioCmd(mPieces, joined),
                new CutListener(() -> copyFileToTemp(joined, target)));
    }

    /**
     * Runs the next step when FFmpeg succeeded; otherwise closes the wait dialog with the save error.
     */
    private static class CutListener implements FFmpegKitListener {
        private final Runnable mNext;

        CutListener(Runnable next) {
            mNext = next;
        }

        @Override
        public void onProgress(int time) {
        }

        @Override
        public void onComplete() {
            // Runs only on success, so a failed or cancelled cut ends the chain.
            mNext.run();
        }

        @Override
        public void onCancel() {
            onError(null);
        }

        @Override
        public void onError(String message) {
            // The dialog and toast are posted through HandlerUtils rather than run directly inside
            // the callback.
            HandlerUtils.post(() -> {
                WaitDialog.dismiss();
                ToastUtils.showShort(AppApplication.getInstance(), R.string.save_error);
            });
        }
    }


    //拷贝到临时文件后通知剪辑完成
    private void copyFileToTemp(String path, String audioPath) {
        // The event is posted on the started thread after copyFile returns, whatever the outcome
        // of the copy.
        ThreadUtils.startThread(() -> {
            FileUtils.copyFile(path, audioPath);
            RxBus.getDefault().post(new AudioCutCompleteEvent(audioPath));
        });
    }

    /**
     * Deletes every entry of the directory on a new thread. A missing or empty directory does
     * nothing, and File.delete leaves non-empty subdirectories in place.
     */
    public void cleanCatch(String path) {
        ThreadUtils.startThread(() -> {
            List<File> list = getAudioList(path);
            if (list == null || list.isEmpty()) {
                return;
            }
            for (File e : list) {
                if (e.exists()) {
                    e.delete();
                }
            }
        });
    }

    /**
     * Unlike the audio list loader, this includes subdirectories. It returns null for a missing
     * directory.
     */
    private List<File> getAudioList(String dirPath) {
        File dir = new File(dirPath);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            List<File> list = new ArrayList<>();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    list.add(files[i]);
                }
            }

            Collections.sort(list, new FileComparator());
            return list;
        } else {
            return null;
        }
    }

    /**
     * Sorts by name with case-sensitive String.compareTo, so temp_10 comes before temp_2.
     */
    class FileComparator implements Comparator<File> {

        @Override
        public int compare(File file, File newFile) {
            return file.getName().compareTo(newFile.getName());
        }
    }

    //音频合并
    private void audioMerge(List<File> pcmList, String audioTempPath) {

    }


}
