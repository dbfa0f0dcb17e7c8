/*
 * Reports FFmpeg job progress or its result. While isFinish is false, the counts carry progress;
 * once it is true, fielPath holds the output. The no-argument form leaves the counts at 0 and
 * fielPath null.
 */
package com.garlalin.audioeditor.event;

public class FFmpegProgressEvent {
    public boolean isFinish;   //true, 完毕，false进行中
    public String fielPath;  //当isFinish为ture则表示成功后文件路径
    public int total;
    public int current;
    public int percent;

    public FFmpegProgressEvent() {
    }


    /**
     *@param isFinish     true, 完毕，false进行中
     */
    public FFmpegProgressEvent(boolean isFinish, int total, int current, int percent, String fielPath) {
        this.isFinish = isFinish;
        this.total = total;
        this.current = current;
        this.percent = percent;
        this.fielPath = fielPath;
    }
}
