/*
 * Carries one AudioBean for audio-video mixing; the no-argument constructor leaves it null.
 */
package com.garlalin.audioeditor.event;

import com.garlalin.audioeditor.bean.AudioBean;

public class AudioVideoMixEvent {
    public AudioBean audioBean;

    public AudioVideoMixEvent() {
    }

    public AudioVideoMixEvent(AudioBean audioBean) {
        this.audioBean = audioBean;
    }
}
