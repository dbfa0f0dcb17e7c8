/*
 * Holds one audio file's path, name, display strings, byte size and modification time, plus
 * selection flags. Instances are ordered by the duration parsed from the duration string.
 */
package com.garlalin.audioeditor.bean;

import com.garlalin.audioeditor.utils.TimeUtils;

import java.io.Serializable;

public class AudioBean implements Serializable, Comparable<AudioBean> {

    public String filePath;     ///文件路径
    public String fileName;     ///文件名字
    public String duration;     ///时长
    public String format;       ///格式
    public String fileSize;     ///大小
    public long size;           ///文件大小
    public long lastModified;   ///更新时间
    public boolean isChecked;   ///是否选中
    public boolean isShowChecked;   ///是否显示选择框
    public int startTime;
    public boolean isAppFile;
    public int voice;

    public AudioBean() {

    }

    public AudioBean(String filePath, String fileName, String duration, String fileSize, String format, long size) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.duration = duration;
        this.fileSize = fileSize;
        this.format = format;
        this.size = size;
    }

    /**
     * Parses the duration text through TimeUtils on every call; nothing is cached.
     */
    public long getAudioTime() {
        return TimeUtils.getMsFromTime(duration);
    }

    /**
     * Ascending by getAudioTime: for example, 3000 against 5000 returns -2000, so the first bean
     * sorts earlier.
     */
    @Override
    public int compareTo(AudioBean o) {
        return (int) (getAudioTime() - o.getAudioTime());
    }
}
