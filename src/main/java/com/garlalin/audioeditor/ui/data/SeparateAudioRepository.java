/*
 * Receives the input path, output path and time range of an extraction request and logs whether
 * all or part of the audio was asked for.
 */
package com.garlalin.audioeditor.ui.data;

import android.text.TextUtils;

import com.garlalin.audioeditor.event.SeparateAudioEvent;
import com.garlalin.base.lib.base.AbsRepository;
import com.garlalin.base.lib.utils.LogerUtils;

/**
 * @ClassName SeparateAudioRepository
 * @Description 音频提取仓库
 */
public class SeparateAudioRepository extends AbsRepository {

    public SeparateAudioRepository() {
    }

    /**
     * 音频提取
     */
    public void separateAudio(String inputPath, String outputPath, String startTime, String endTime) {
        SeparateAudioEvent event = new SeparateAudioEvent();
        // Both times empty or null count as the whole file; one non-empty time is enough for the
        // partial branch.
        if (TextUtils.isEmpty(startTime) && (TextUtils.isEmpty(endTime))) {
            LogerUtils.d("音频提取=============================全部音频");
        } else {
            LogerUtils.d("音频提取=============================提取部分");
        }
    }

}
