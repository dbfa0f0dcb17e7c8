package com.garlalin.audioeditor.playaudio;

import android.media.MediaPlayer;
import android.os.Build;

import com.garlalin.audioeditor.event.PlayTime;
import com.garlalin.audioeditor.utils.TimeUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.threshold.rxbus2.RxBus;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 播放音频工具类
 */
public class AudioPlayer {

    /**
     * Must be set through setTarget before start, otherwise start returns false.
     */
    private File targetFile;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Tracked apart from mMediaPlayer: a paused player is still non-null but not playing.
     */
    private boolean isPlaying = false;
    /**
     * Cached at start and reset to 0 by stop, so getDuration returns 0 once stopped.
     */
    private int duration;
    /**
     * Holds only the latest progress-timer subscription; each updateTime call overwrites it.
     */
    private Disposable mDisposable;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    public void setTarget(File targetFile) {
        this.targetFile = targetFile;
    }


    /**
     * Description:
     * set media completion listener
     * 设置播放媒体完成监听
     *
     * @param listener listener
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }


    /**
     * Description:
     * player play
     * 播放
     *
     * @param start position
     */
    public boolean start(int start) {
        // With no target file, no player is created.
        if (targetFile == null) {
            return false;
        }
        // A player already running is released first, with its progress timer.
        stop();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(targetFile.getAbsolutePath());
            mMediaPlayer.prepare();
            mMediaPlayer.setOnCompletionListener(this::onCompletion);
            mMediaPlayer.setOnPreparedListener(mp -> {
                LogerUtils.d("开始播放位置==============================" + TimeUtils.formatTimeRorLong(start) + ", start======" + start);
                mMediaPlayer.seekTo(start);
                mMediaPlayer.start();
            });
            // Read after the synchronous prepare, so it holds the file length in milliseconds.
            duration = mMediaPlayer.getDuration();
        } catch (IOException e) {
            // On an I/O failure the player is released and nulled, so isPlaying and isRunning both
            // become false.
            e.printStackTrace();
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPlaying = mMediaPlayer != null;
        updateTime();
        return isPlaying;
    }


    /**
     * Description:
     * player stop
     * 停止播放
     */
    public synchronized void stop() {
        // The timer is disposed before the player is released, so no more PlayTime ticks read the
        // player once it is torn down.
        isPlaying = false;
        duration = 0;
        dispose();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void resume() {
        if (mMediaPlayer != null) {
            isPlaying = true;
            mMediaPlayer.start();
            updateTime();
        }
    }

    /**
     * Description:
     * pause
     * 暂停
     */
    public void pause() {
        isPlaying = false;
        dispose();
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }


    /**
     * Description:
     * seek to
     * 改变播放位置为ms
     *
     * @param ms position ms
     */
    public void seekTo(long ms) {
        if (mMediaPlayer != null) {
            // The overload taking a long and a seek mode needs API 26. Older versions take an int,
            // and the cast wraps positions above Integer.MAX_VALUE ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mMediaPlayer.seekTo(ms, MediaPlayer.SEEK_CLOSEST);
            } else {
                mMediaPlayer.seekTo((int) ms);
            }
        }
    }


    /**
     * Description:
     * is run
     * 是否在播放中
     *
     * @return false is not run, true is run
     */
    public boolean isRunning() {
        // Also true while paused. It turns false only after stop, completion or a failed start.
        return mMediaPlayer != null;
    }


    /**
     * * Description:
     * * is playing
     * * 是否正在播放
     * *
     * * @return boolean
     */
    public boolean isPlaying() {
        return isPlaying;
    }


    /**
     * Description:
     * get duration
     * 获取播放时长
     *
     * @return duration
     */
    public int getDuration() {
        return mMediaPlayer == null ? duration : mMediaPlayer.getDuration();
    }


    /**
     * Description:
     * the player current position
     * 播放的当前时间
     *
     * @return current position
     */
    public synchronized int getCurrentPosition() {
        // Returns 0 when there is no player, so progress events after stop report 0. Synchronized
        // with stop, so the timer thread never reads a released player.
        return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
    }


    /**
     * Description:
     * get Instance MediaPlayer
     * 获取MediaPlayer实例
     *
     * @return MediaPlayer
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }


    /**
     * stop runs first, so the listener receives a player that has already been released.
     */
    void onCompletion(MediaPlayer mp) {
        stop();
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mp);
        }
    }


    public void updateTime() {
        // Posts the current position every 10 ms, which is about 100 PlayTime events per second,
        // until pause or stop disposes it.
        Observable.interval(10, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                RxBus.getDefault().post(new PlayTime(getCurrentPosition()));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Description:
     * 停止播放进度的定时更新
     */
    private void dispose() {
        // Does nothing if no timer was started or it is already disposed.
        if (mDisposable == null || mDisposable.isDisposed()) {
            return;
        }
        mDisposable.dispose();
    }


}
