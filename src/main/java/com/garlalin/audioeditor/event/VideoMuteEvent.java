/*
 * Reports video muting progress or its result. It has progress counts, isFinish and fielPath, plus
 * an isFailed flag that no constructor sets, so it must be assigned directly.
 */
package com.garlalin.audioeditor.event;

public class VideoMuteEvent {
    public boolean isFinish = false;   //true, 完毕，false进行中
    public boolean isFailed = false;   //true, 失败
    public String fielPath;  //当isFinish为ture则表示成功后文件路径
    public int total;
    public int current;
    public int percent;

    public VideoMuteEvent() {
    }


    /**
     *@param isFinish     true, 完毕，false进行中
     */
    public VideoMuteEvent(boolean isFinish, int total, int current, int percent, String fielPath) {
        this.isFinish = isFinish;
        this.total = total;
        this.current = current;
        this.percent = percent;
        this.fielPath = fielPath;
    }
}
