/*
 * Process-wide singleton holding one HuaweiAudioEditor and its timeline. initialize must run
 * before the timeline methods, because until then the timeline field is null. Calling initialize
 * again replaces both fields. Splits and deletes act on the timeline's assets, and the waveform is
 * read on a worker thread and delivered through RxBus rather than returned.
 */
package com.garlalin.audioeditor.ui.widget.waveform;

import android.content.Context;

import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
import com.garlalin.base.lib.utils.ThreadUtils;
import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.threshold.rxbus2.RxBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one Huawei audio editor of the clip screen: the file on its timeline, its waveform, and the
 * splits and deletes made on it.
 */
public class HuaweiAudioEditorHelper {

    /**
     * Milliseconds of audio per waveform sample.
     */
    public static final long WAVE_INTERVAL = 50;

    private static HuaweiAudioEditorHelper instance;

    private HuaweiAudioEditor mEditor;
    private HAETimeLine mTimeLine;

    /**
     * Synchronized, so two threads cannot each create an instance; the instance lives as long as
     * the process.
     */
    public static synchronized HuaweiAudioEditorHelper getInstance() {
        if (instance == null) {
            instance = new HuaweiAudioEditorHelper();
        }
        return instance;
    }

    /**
     * A new editor whose timeline holds the whole file.
     */
    public void initialize(String path) {
        // Created from the application object rather than from a screen.
        mEditor = HuaweiAudioEditor.create(AppApplication.getInstance());
        mTimeLine = mEditor.getTimeLine();
        // The single asset spans the file's full duration, in ms.
        mTimeLine.appendAudioAsset(path, ConvertMp3Utils.getAudioDurationRorMs(path));
    }

    public HuaweiAudioEditor getEditor() {
        return mEditor;
    }

    public HAETimeLine getTimeLine() {
        return mTimeLine;
    }

    public List<HAEAsset> getCurrentHEAAssetList() {
        return mTimeLine.getAssets();
    }

    /**
     * Splits the piece at that timeline time; originTime is the same place in the file.
     *
     * @return the two pieces made, empty when nothing was split
     */
    public List<HAEAsset> splitAudio(long time, long originTime) {
        return mTimeLine.splitAsset(time);
    }

    public boolean deleteAudio(HAEAsset asset) {
        return mTimeLine.removeAsset(asset);
    }

    /**
     * Reads the file's waveform on a worker thread and posts it on RxBus as a
     * CopyOnWriteArrayList of HAEAudioVolumeObject.
     */
    public void getWaveformData(Context context, String path) {
        // The editor is captured before the thread starts, so a later initialize does not change
        // which editor this read uses.
        HuaweiAudioEditor editor = mEditor;
        // At 50 ms per sample, a 60 s file yields about 1200 volume objects.
        ThreadUtils.startThread(() -> RxBus.getDefault().post(new CopyOnWriteArrayList<>(editor.getAudioVolumeObjects(path, WAVE_INTERVAL))));
    }

    public void release() {
        // Does nothing before initialize. The fields are not cleared afterwards, so initialize
        // must run again before further use.
        if (mEditor != null) {
            mEditor.release();
        }
    }
}
