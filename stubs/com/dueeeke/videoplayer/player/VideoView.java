/*
 * Stand-in for DKVideoPlayer's VideoView. A renderer is not rebuilt here: the view keeps the source, the play
 * state, the position (advancing with the clock at the set speed), the speed and the mute flag, and tells its
 * state listeners and its controller as a player would.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

import java.util.ArrayList;
import java.util.List;

public class VideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_START_ABORT = 8;
    public static final int PLAYER_NORMAL = 10;

    private final List<OnStateChangeListener> mListeners = new ArrayList<>();
    private BaseVideoController mController;
    private String mUrl;
    private AssetFileDescriptor mAssetFileDescriptor;
    private int mState = STATE_IDLE;
    private long mDuration;
    private long mPosition;
    private long mStartedAt;
    private float mSpeed = 1f;
    private boolean mMute;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        mUrl = url;
        mAssetFileDescriptor = null;
    }

    public void setAssetFileDescriptor(AssetFileDescriptor fd) {
        mAssetFileDescriptor = fd;
        mUrl = null;
    }

    public void setVideoController(BaseVideoController controller) {
        removeView(mController);
        mController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            addView(controller);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListeners.clear();
        mListeners.add(listener);
    }

    public void start() {
        if (mState == STATE_PAUSED) {
            resume();
            return;
        }
        if (mUrl == null && mAssetFileDescriptor == null) {
            setPlayState(STATE_ERROR);
            return;
        }
        setPlayState(STATE_PREPARING);
        mDuration = readDuration();
        mPosition = 0;
        setPlayState(STATE_PREPARED);
        resume();
    }

    private long readDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (mUrl != null) {
                retriever.setDataSource(mUrl);
            } else {
                retriever.setDataSource(mAssetFileDescriptor.getFileDescriptor(),
                        mAssetFileDescriptor.getStartOffset(), mAssetFileDescriptor.getLength());
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void resume() {
        mStartedAt = SystemClock.uptimeMillis();
        setPlayState(STATE_PLAYING);
    }

    public void pause() {
        if (isPlaying()) {
            mPosition = getCurrentPosition();
            setPlayState(STATE_PAUSED);
        }
    }

    /**
     * Only the position and state are reset here; DKVideoPlayer's release also frees the player
     * and its render view.
     */
    public void release() {
        mPosition = 0;
        setPlayState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public long getCurrentPosition() {
        if (!isPlaying()) {
            return mPosition;
        }
        // Completion is noticed here only when the position is read, which then sets
        // STATE_PLAYBACK_COMPLETED; DKVideoPlayer's VideoView gets it from the player's own
        // completion callback.
        long position = mPosition + (long) ((SystemClock.uptimeMillis() - mStartedAt) * mSpeed);
        if (mDuration > 0 && position >= mDuration) {
            mPosition = mDuration;
            setPlayState(STATE_PLAYBACK_COMPLETED);
            return mDuration;
        }
        return position;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setSpeed(float speed) {
        mPosition = getCurrentPosition();
        mStartedAt = SystemClock.uptimeMillis();
        mSpeed = speed;
    }

    public float getSpeed() {
        return mSpeed;
    }

    /**
     * Only the flag is kept and nothing is silenced here, unlike DKVideoPlayer, where muting sets
     * the player's volume to zero.
     */
    public void setMute(boolean isMute) {
        mMute = isMute;
    }

    private void setPlayState(int state) {
        mState = state;
        if (mController != null) {
            mController.setPlayState(state);
        }
        for (OnStateChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayStateChanged(state);
        }
    }

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }
}
