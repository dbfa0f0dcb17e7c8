/*
 * Runs PCM and audio conversion through AuidoDenoisingRepository and owns a single AudioPlayer for
 * previewing. The player is created on the first playMusic call and dropped by stopPlay. All the
 * other playback methods quietly do nothing, or return false or 0, while no player exists.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import com.garlalin.audioeditor.playaudio.AudioPlayer;
import com.garlalin.audioeditor.ui.data.AuidoDenoisingRepository;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
import com.garlalin.base.lib.base.AbsViewModel;

import java.io.File;

public class AudioDenoisingViewModel extends AbsViewModel<AuidoDenoisingRepository> {
    private AudioPlayer mAudioPlayer;

    public AudioDenoisingViewModel(@NonNull Application application) {
        super(application);
    }

    //pcm转audio
    public void pcmToAudio(String data, String path) {
        mRepository.pcmToAudio(data, path);
    }

    //audio转pcm
    public void audioToPcm(String data) {
        mRepository.audioToPcm(data);
    }

    //停止剪切
    /**
     * 停止剪切
     */
    public void stopCutAudio() {
        ConvertMp3Utils.cancelSeparateAudio();
    }

    public boolean playMusic(String path, MediaPlayer.OnCompletionListener listener) {
        // The target file and completion listener are set only when the player is created. A later
        // call with a different path replays the first file, so stopPlay must run first to switch
        // files.
        if(mAudioPlayer == null){
            mAudioPlayer = new AudioPlayer();
            mAudioPlayer.setTarget(new File(path));
            mAudioPlayer.setOnCompletionListener(listener);
        }

        // Every call, including repeat calls, invokes start(0) on the existing player and returns
        // its boolean result.
        return mAudioPlayer.start(0);
    }

    /**
     * 停止播放
     */
    public void stopPlay(){
        if(mAudioPlayer != null){
            // Setting the field to null after stop means the next playMusic builds a fresh player
            // with the new path and listener.
            mAudioPlayer.stop();
            mAudioPlayer = null;
        }
    }

    /**
     * 暂停播放
     */
    public void pause(){
        if(mAudioPlayer != null){
            mAudioPlayer.pause();
        }
    }

    /**
     * 开始播放
     */
    public void resume(){
        if(mAudioPlayer != null){
            mAudioPlayer.resume();
        }
    }

    /**
     * 跳到制定播放点
     */
    public void seekTo(long msec){
        if(mAudioPlayer != null){
            mAudioPlayer.seekTo(msec);
        }
    }

    /**
     * 是否播放
     */
    public boolean isPlaying(){
        return mAudioPlayer != null && mAudioPlayer.isPlaying();
    }

    public boolean isRunning() {
        return mAudioPlayer != null && mAudioPlayer.isRunning();
    }

    /**
     * 当前播放位置
     */
    public int getCurrentPosition(){
        // Returns 0 while no player exists, for example before the first playMusic or after
        // stopPlay.
        if(mAudioPlayer == null){
            return 0;
        }

        return mAudioPlayer.getCurrentPosition();
    }
}
