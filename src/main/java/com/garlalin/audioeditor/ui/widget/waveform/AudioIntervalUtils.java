/*
 * Maps an audio file's duration, read from its path, to a level from 1 to 9 using rising inclusive
 * thresholds; for example, 12000 gives level 3, zero gives 1, and anything over 150000 gives 9.
 */
package com.garlalin.audioeditor.ui.widget.waveform;

import com.garlalin.audioeditor.utils.ConvertMp3Utils;

public class AudioIntervalUtils {

    public static int getIntervalLevel(String path) {
        long duration = ConvertMp3Utils.getAudioDuratioRorMediaPlayer(path);
        if (duration <= 5000) {
            return 1;
        } else if (duration <= 10000) {
            return 2;
        } else if (duration <= 15000) {
            return 3;
        } else if (duration <= 20000) {
            return 4;
        } else if (duration <= 25000) {
            return 5;
        } else if (duration <= 50000) {
            return 6;
        } else if (duration <= 100000) {
            return 7;
        } else if (duration <= 150000) {
            return 8;
        }
        return 9;
    }
}
