/*
 * Carries one playback time value, currentTime, as a long.
 */
package com.garlalin.audioeditor.event;

public class PlayTime {
    public long currentTime;

    public PlayTime(long t){
        this.currentTime = t;
    }
}
