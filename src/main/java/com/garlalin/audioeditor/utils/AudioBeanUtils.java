/*
 * Creates AudioBean records, either from an existing file by reading its path, name, duration,
 * size, extension and modification time, or by copying another bean's fields. Both methods return
 * null for missing input.
 */
package com.garlalin.audioeditor.utils;

import com.garlalin.audioeditor.bean.AudioBean;

import java.io.File;

public class AudioBeanUtils {

    public static final int OVER_TIME_DAYS = 5;

    public static AudioBean createAudioBean(File file) {

        if (file == null || !file.exists()) {

            return null;
        }

        AudioBean bean = new AudioBean();

        bean.filePath = file.getAbsolutePath();
        bean.fileName = file.getName();

        bean.duration = ConvertMp3Utils.getAudioDuration(file.getAbsolutePath());
        bean.fileSize = FileUtils.getFileSize(file);

        int startIndex = bean.fileName.lastIndexOf('.');
        // The format is the text after the last dot: "song.mp3" gives "mp3", "noext" gives
        // "unknow", and "a." gives an empty string.
        bean.format = startIndex < 0 ? "unknow" : bean.fileName.substring(startIndex + 1);

        bean.lastModified = file.lastModified();

        return bean;
    }

    /**
     * The copy is field by field, so later reassignments on the new bean leave the source
     * unchanged; only the fields listed here are copied.
     */
    public static AudioBean createAudioBean(AudioBean audio) {

        if (audio == null) {

            return null;
        }

        AudioBean bean = new AudioBean();

        bean.filePath = audio.filePath;
        bean.fileName = audio.fileName;

        bean.duration = audio.duration;
        bean.fileSize = audio.fileSize;

        bean.format = audio.format;
        bean.lastModified = audio.lastModified;

        return bean;
    }
}
