/*
 * Receives asyncCommand's progress in milliseconds, then one outcome: complete, cancel or error.
 */
package com.garlalin.audioeditor.ffmpegkit;

public interface FFmpegKitListener {
    void onProgress(int time);
    void onComplete();
    void onCancel();
    void onError(String message);
}
