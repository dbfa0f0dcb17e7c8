/*
 * Passes volume-change and preview-playback requests to AuidoAdjustVolumeRepository, building the
 * destination path under the app's audio folder before delegating. Cancelling an adjustment uses
 * the static ConvertMp3Utils call instead of the repository.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.garlalin.audioeditor.ui.data.AuidoAdjustVolumeRepository;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
import com.garlalin.base.lib.base.AbsViewModel;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.dueeeke.videoplayer.player.VideoView;

public class AudioAdjustVolumeViewModel extends AbsViewModel<AuidoAdjustVolumeRepository> {
    public AudioAdjustVolumeViewModel(@NonNull Application application) {
        super(application);
    }


    //播放
    public void playMusic(String path, VideoView mVideoView, Context context, VideoView.OnStateChangeListener listener) {
        mRepository.playMusic(path, mVideoView, context, listener);
    }

    //停止剪切
    /**
     * 停止剪切
     */
    public void stopCutAudio() {
        // This is the same static cancel used by the other editing view models, so it does not go
        // through this view model's repository.
        ConvertMp3Utils.cancelSeparateAudio();
    }

    //调整音量
    public void adjustVolumeAudio(String sourcePath, int type, String name) {
        // name is appended as given after a "/", so it must already hold any extension; type
        // reaches the repository unchanged.
        String destPath = SDCardUtils.getAduioPath() + "/" + name;
        mRepository.adjustVolumeAudio(sourcePath, type, destPath);
    }

}
