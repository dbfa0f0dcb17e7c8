/*
 * convertAudio logs a marker line and creates a ConvertAudioEvent. It takes an input path, a
 * command type, a target format, an output path and a rate.
 */
package com.garlalin.audioeditor.ui.data;

import com.garlalin.audioeditor.event.ConvertAudioEvent;
import com.garlalin.base.lib.base.AbsRepository;
import com.garlalin.base.lib.utils.LogerUtils;

public class AuidoConvertRepository extends AbsRepository {

    public void convertAudio(String inputPath, String cmdType, String audioFormat, String outputPath, int rate) {
        LogerUtils.d("convertAudio==================================");

        ConvertAudioEvent event = new ConvertAudioEvent();
    }

}
