/*
 * Wraps the editor and its timeline so the waveform screens can play, pause, seek and read the
 * play state. setOnPlayListener forwards each of the editor's four play callbacks unchanged to the
 * given listener. continuePlayAudio always plays to the timeline's current end. release pauses
 * playback and then clears the editor's play callback.
 */
package com.garlalin.audioeditor.ui.widget.waveform;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;

/**
 * Plays the editor's timeline from the current place and reports to one OnAudioPlayListener.
 */
public class PlayAudioHelper {

    private final HuaweiAudioEditor mEditor;
    private final HAETimeLine mTimeLine;

    public PlayAudioHelper(HuaweiAudioEditor editor, HAETimeLine timeLine) {
        mEditor = editor;
        mTimeLine = timeLine;
    }

    public void setOnPlayListener(OnAudioPlayListener listener) {
        mEditor.setPlayCallback(new HuaweiAudioEditor.PlayCallback() {
            @Override
            public void onPlayProgress(long time) {
                listener.onPlayProgress(time);
            }

            @Override
            public void onPlayStopped() {
                listener.onPlayStopped();
            }

            @Override
            public void onPlayFinished() {
                listener.onPlayFinished();
            }

            @Override
            public void onPlayFailed() {
                listener.onPlayFailed();
            }
        });
    }

    public HuaweiAudioEditor.State getState() {
        return mEditor.getState();
    }

    public boolean isPlay() {
        return getState() == HuaweiAudioEditor.State.PLAY;
    }

    public boolean isStop() {
        // True while the editor reports the paused state.
        return getState() == HuaweiAudioEditor.State.PAUSE;
    }

    public void pauseTimeLine() {
        mEditor.pauseTimeLine();
    }

    /**
     * Plays on from the current place, or from the start once the end was reached.
     */
    public void continuePlayAudio() {
        // A current time at or past the duration means the last play reached the end; for example,
        // at 30000 on a 30000 ms timeline, play restarts at 0 instead of asking for an empty
        // range.
        long start = mEditor.getCurrentTime();
        if (start >= mTimeLine.getDuration()) {
            start = 0;
        }
        // The end is read from the timeline at call time, so edits that changed the duration are
        // played in full.
        mEditor.playTimeLine(start, mTimeLine.getDuration());
    }

    public void seekTime(long time) {
        mEditor.seekTimeLine(time);
    }

    public void release() {
        // Playback is paused first and only then is the callback dropped, so the helper can be
        // discarded right after this returns.
        mEditor.pauseTimeLine();
        mEditor.setPlayCallback(null);
    }
}
