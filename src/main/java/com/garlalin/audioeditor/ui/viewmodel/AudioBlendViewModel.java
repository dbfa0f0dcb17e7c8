/*
 * Forwards an overlay request to AuidoBlendRepository: two source audio names, an output path name
 * and a type, all unchanged. No output path is built here, unlike the speed and volume view
 * models, so the caller supplies the full output name.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.garlalin.audioeditor.playaudio.AudioPlayer;
import com.garlalin.audioeditor.ui.data.AuidoBlendRepository;
import com.garlalin.base.lib.base.AbsViewModel;

public class AudioBlendViewModel extends AbsViewModel<AuidoBlendRepository> {
    private AudioPlayer mAudioPlayer;

    public AudioBlendViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 叠加音频
     */
    public void blendAudio(String sourceAudioName, String picktAudioName, String outPathName, int type) {
        mRepository.blendAudio(sourceAudioName, picktAudioName, outPathName, type);
    }

}
