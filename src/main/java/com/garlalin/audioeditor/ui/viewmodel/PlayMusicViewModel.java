/*
 * Plays one audio file through an AudioPlayer that is created on first use, and turns millisecond
 * durations into clock strings. It also runs one shared animation on an image view. playMusic must
 * run before the other player calls do anything, since they all check for a null player first.
 * Until then, isPlaying and isRunning return false and getCurrentPosition returns 0. stopPlay and
 * pause also cancel the animation, but resume does not start it again.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.playaudio.AudioPlayer;
import com.garlalin.audioeditor.ui.data.SeparateAudioRepository;
import com.garlalin.base.lib.base.AbsViewModel;

import java.io.File;
import java.util.Locale;

public class PlayMusicViewModel extends AbsViewModel<SeparateAudioRepository> {

    private Animation mAnimation = null;
    private AudioPlayer mAudioPlayer;

    public PlayMusicViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * A short-lived MediaPlayer is prepared synchronously only to read the duration, and the
     * finally block releases it on both success and failure. Any exception, such as a bad path or
     * an unreadable file, gives "00:00".
     */
    public String getTotalTime(String mediaPath) {
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(mediaPath);
            mediaPlayer.prepare();
            int durationMs = mediaPlayer.getDuration();
            return stringForTime(durationMs);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        return "00:00";
    }

    /**
     * Integer division drops any part of a second. For example, 3,725,000 ms is 3725 s, which is 5
     * s, (62 % 60) = 2 min and 1 h, giving "1:02:05". 75,000 ms has no hours, so it gives "01:15".
     * Minutes wrap at 60 because the hours field holds the rest.
     */
    public String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * The animation is loaded once and reused for every later call and target. The linear
     * interpolator keeps the speed even, and fillAfter keeps the last frame applied after it ends.
     */
    public void startAnimation(Context context, ImageView target) {
        if (mAnimation == null) {
            mAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
            LinearInterpolator lin = new LinearInterpolator();
            mAnimation.setInterpolator(lin);
            mAnimation.setFillAfter(true);
        }
        target.startAnimation(mAnimation);
    }

    /**
     * Cancels the shared animation on whichever view last started it, and does nothing if
     * startAnimation was never called.
     */
    public void stopAnimation() {
        if (mAnimation != null) {
            mAnimation.cancel();
        }
    }

    /**
     * The player is created only on the first call, so the file and listener from that call stay
     * in use. Every call starts from the given position.
     */
    public boolean playMusic(String filePath, MediaPlayer.OnCompletionListener onCompletionListener, int start) {
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer();
            mAudioPlayer.setTarget(new File(filePath));
            mAudioPlayer.setOnCompletionListener(onCompletionListener);
        }
        return mAudioPlayer.start(start);
    }

    public void stopPlay() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            stopAnimation();
        }
    }

    public void pause() {
        if (mAudioPlayer != null) {
            mAudioPlayer.pause();
            stopAnimation();
        }
    }

    /**
     * Unlike pause, this does not touch the animation, so the caller must call startAnimation
     * again to restart it.
     */
    public void resume() {
        if (mAudioPlayer != null) {
            mAudioPlayer.resume();
        }
    }


    public void seekTo(long position) {
        if (mAudioPlayer != null) {
            mAudioPlayer.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return mAudioPlayer != null && mAudioPlayer.isPlaying();
    }

    public boolean isRunning() {
        return mAudioPlayer != null && mAudioPlayer.isRunning();
    }

    public int getCurrentPosition() {
        return (mAudioPlayer == null) ? 0 : mAudioPlayer.getCurrentPosition();
    }

}
