/*
 * audioMerge takes the beans to merge and an output path and creates an FFmpegProgressEvent.
 */
package com.garlalin.audioeditor.ui.data;

import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.event.FFmpegProgressEvent;
import com.garlalin.base.lib.base.AbsRepository;

import java.util.List;

public class AuidoMergeRepository extends AbsRepository {

    public void audioMerge(List<AudioBean> list, String outputPath) {
        FFmpegProgressEvent event = new FFmpegProgressEvent();
    }

}
