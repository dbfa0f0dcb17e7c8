/*
 * Sends fade-in and fade-out settings to AuidoFadeRepository and owns a single AudioPlayer for
 * previewing the result. The player is created on the first playMusic call and cleared by
 * stopPlay. Until then, pause, resume and seekTo do nothing, and the query methods return false or
 * 0.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;
import android.media.MediaPlayer;

import com.garlalin.audioeditor.playaudio.AudioPlayer;
import com.garlalin.audioeditor.ui.data.AuidoFadeRepository;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
import com.garlalin.base.lib.base.AbsViewModel;

import java.io.File;

public class AudioFadeViewModel extends AbsViewModel<AuidoFadeRepository> {
    private AudioPlayer mAudioPlayer;

    public AudioFadeViewModel(Application application) {
        super(application);
    }

    //设置淡入淡出效果
    public void setFadeInOrOut(String sourceName, int in, int outtime, int pos) {
        // All four values reach the repository unchanged as fadeInOrOut's arguments; their units
        // are not changed here.
        mRepository.fadeInOrOut(sourceName, in, outtime, pos);
    }

    //停止剪切
    /**
     * 停止剪切
     */
    public void stopCutAudio() {
        ConvertMp3Utils.cancelSeparateAudio();
    }

    public boolean playMusic(String path, MediaPlayer.OnCompletionListener listener) {
        // Path and listener apply only when the player is first created; a repeat call with
        // another path restarts the old target, so stopPlay must be called before switching files.
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer();
            mAudioPlayer.setTarget(new File(path));
            mAudioPlayer.setOnCompletionListener(listener);
        }

        // Each call runs start(0) on the current player and returns its boolean result.
        return mAudioPlayer.start(0);
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            // Clearing the field lets the next playMusic create a new player with a new target.
            mAudioPlayer = null;
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mAudioPlayer != null) {
            mAudioPlayer.pause();
        }
    }

    /**
     * 开始播放
     */
    public void resume() {
        if (mAudioPlayer != null) {
            mAudioPlayer.resume();
        }
    }

    /**
     * 跳到制定播放点
     */
    public void seekTo(long msec) {
        if (mAudioPlayer != null) {
            mAudioPlayer.seekTo(msec);
        }
    }

    /**
     * 是否播放
     */
    public boolean isPlaying() {
        return mAudioPlayer != null && mAudioPlayer.isPlaying();
    }

    public boolean isRunning() {
        return mAudioPlayer != null && mAudioPlayer.isRunning();
    }

    /**
     * 当前播放位置
     */
    public int getCurrentPosition() {
        // Returns 0 when no player exists, for example after stopPlay.
        if (mAudioPlayer == null) {
            return 0;
        }

        return mAudioPlayer.getCurrentPosition();
    }
}
