/*
 * Forwards a source video path and an output path to VideoMuteRepository.videoMute. Nothing is
 * returned, and this class offers no way to cancel.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.garlalin.audioeditor.ui.data.VideoMuteRepository;
import com.garlalin.base.lib.base.AbsViewModel;

public class VideoMuteViewModel extends AbsViewModel<VideoMuteRepository> {
    public VideoMuteViewModel(@NonNull Application application) {
        super(application);
    }

    public void videoMute(String videoPath,String outPath){
        mRepository.videoMute(videoPath,outPath);
    }
}
