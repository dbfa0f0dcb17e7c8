/*
 * Carries a finished audio cut's path, which stays null when built without arguments.
 */
package com.garlalin.audioeditor.event;

public class AudioCutCompleteEvent {
    public String path;

    public AudioCutCompleteEvent() {
    }

    public AudioCutCompleteEvent(String path) {
        this.path = path;
    }
}
