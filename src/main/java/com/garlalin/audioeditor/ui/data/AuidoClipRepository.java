/*
 * Forwards each call to the shared audio editor helper singleton. Every instance therefore works
 * on the same editor, timeline and asset list and keeps no state of its own. getWaveformData
 * initializes the helper with the path before asking it for waveform data.
 */
package com.garlalin.audioeditor.ui.data;

import android.content.Context;

import com.garlalin.audioeditor.ui.widget.waveform.HuaweiAudioEditorHelper;
import com.garlalin.base.lib.base.AbsRepository;
import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;

import java.util.List;

public class AuidoClipRepository extends AbsRepository {

    public HuaweiAudioEditor getEditor() {
        return HuaweiAudioEditorHelper.getInstance().getEditor();
    }

    public HAETimeLine getTimeLine() {
        return HuaweiAudioEditorHelper.getInstance().getTimeLine();
    }

    public List<HAEAsset> getCurrentHEAAssetList() {
        return HuaweiAudioEditorHelper.getInstance().getCurrentHEAAssetList();
    }

    public List<HAEAsset> splitAudio(long time, long originTime) {
        return HuaweiAudioEditorHelper.getInstance().splitAudio(time, originTime);
    }

    public boolean deleteAudio(HAEAsset editElement) {
        return HuaweiAudioEditorHelper.getInstance().deleteAudio(editElement);
    }

    public void getWaveformData(Context context, String path) {
        HuaweiAudioEditorHelper.getInstance().initialize(path);
        HuaweiAudioEditorHelper.getInstance().getWaveformData(context, path);
    }

    /**
     * Because the helper is a singleton, release acts on the state that every caller of the helper
     * shares.
     */
    public void release(){
        HuaweiAudioEditorHelper.getInstance().release();
    }

}
