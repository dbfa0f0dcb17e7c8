/*
 * Pairs a time with a float location; both fields are public and mutable.
 */
package com.garlalin.audioeditor.ui.widget.waveform;

public class AudioLocationInfo {
    public long time;
    public float location;

    public AudioLocationInfo() {
    }

    public AudioLocationInfo(long time, float location) {
        this.time = time;
        this.location = location;
    }
}
