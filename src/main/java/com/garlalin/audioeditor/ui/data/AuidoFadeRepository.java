/*
 * fadeInOrOut checks fade in first, so when both progress values are positive only the fade-in
 * branch runs. When neither value is positive, it does nothing.
 */
package com.garlalin.audioeditor.ui.data;

import com.garlalin.audioeditor.utils.FileUtils;
import com.garlalin.base.lib.base.AbsRepository;
import com.garlalin.base.lib.utils.SDCardUtils;

public class AuidoFadeRepository extends AbsRepository {

    public void fadeInOrOut(String inputPath, int fadeInProgress, int fadeOutProgress, int maxProgress) {
        if (fadeInProgress > 0) {
            String targetPath = SDCardUtils.getAudioTempPath() + "/" + "fadein_" + FileUtils.getFileNameWithSuffix(inputPath);
        }else if(fadeOutProgress > 0) {
            String outputPath = SDCardUtils.getAudioTempPath() + "/" + "FD_" + FileUtils.getFileNameWithSuffix(inputPath);

            // The fade out starts at maxProgress - fadeOutProgress and lasts fadeOutProgress, so
            // it ends at maxProgress; 100 and 30 give a start of 70.
            fadeOut(inputPath, outputPath, maxProgress - fadeOutProgress, fadeOutProgress);
        }
    }

    public void fadeOut(String inputPath, String outputPath, int start, int duration) {
    }

}
