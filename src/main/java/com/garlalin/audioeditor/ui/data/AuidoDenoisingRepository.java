/*
 * audioToPcm uses a fixed PCM path, temp_pcm.pcm in the audio temp directory, so every call
 * targets the same file name. Both methods create an FFmpegProgressEvent.
 */
package com.garlalin.audioeditor.ui.data;

import com.garlalin.audioeditor.event.FFmpegProgressEvent;
import com.garlalin.base.lib.base.AbsRepository;
import com.garlalin.base.lib.utils.SDCardUtils;

public class AuidoDenoisingRepository extends AbsRepository {

    public void pcmToAudio(String path, String pcmPath) {
        FFmpegProgressEvent event = new FFmpegProgressEvent();
    }

    public void audioToPcm(String path) {
        String pcmPath = SDCardUtils.getAudioTempPath() + "/" + "temp_pcm.pcm";
        FFmpegProgressEvent event = new FFmpegProgressEvent();
    }

}
