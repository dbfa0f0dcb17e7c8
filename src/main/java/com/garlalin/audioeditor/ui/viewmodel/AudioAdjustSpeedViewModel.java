/*
 * Passes speed-change and preview-playback requests from the screen to AuidoAdjustSpeedRepository,
 * which does the work. The output path is built here under the app's audio folder first.
 * Cancelling goes through the static ConvertMp3Utils call rather than the repository.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.garlalin.audioeditor.ui.data.AuidoAdjustSpeedRepository;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
import com.garlalin.base.lib.base.AbsViewModel;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.dueeeke.videoplayer.player.VideoView;

public class AudioAdjustSpeedViewModel extends AbsViewModel<AuidoAdjustSpeedRepository> {
    public AudioAdjustSpeedViewModel(@NonNull Application application) {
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
        // The cancel call is static and is the same one the other editing view models use, so this
        // view model's repository is not involved.
        ConvertMp3Utils.cancelSeparateAudio();
    }

    //调整音频速度
    public void adjustAudioSpeed(String sourcePath, double speed, String name) {
        // No extension or separator handling is added, so name is used as the complete file name;
        // for example, "a.mp3" becomes the audio folder path plus "/a.mp3".
        String destPath = SDCardUtils.getAduioPath() + "/" + name;
        mRepository.adjustAudioSpeed(sourcePath, speed, destPath);
    }
}
