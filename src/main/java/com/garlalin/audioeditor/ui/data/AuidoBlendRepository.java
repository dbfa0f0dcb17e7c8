/*
 * blendAudio takes a main input, a second input, an output path and a progress value, and creates
 * a SeparateAudioEvent.
 */
package com.garlalin.audioeditor.ui.data;

import com.garlalin.audioeditor.event.SeparateAudioEvent;
import com.garlalin.base.lib.base.AbsRepository;

public class AuidoBlendRepository extends AbsRepository {

    public void blendAudio(String inputPath, String blendInputPath, String outputPath, int progress) {
        SeparateAudioEvent event = new SeparateAudioEvent();
    }

}
