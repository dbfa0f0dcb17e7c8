/*
 * Receives playback events from the timeline player: progress times while playing, then a stop,
 * finish or failure.
 */
package com.garlalin.audioeditor.ui.widget.waveform;

/**
 * Playback of the editor's timeline; the calls may come off the main thread.
 */
public interface OnAudioPlayListener {

    void onPlayProgress(long time);

    void onPlayStopped();

    void onPlayFinished();

    void onPlayFailed();
}
