/*
 * Reports audio cutting progress or its result. While isFinish is false, the counts carry
 * progress; once it is true, fielPath holds the output path.
 */
package com.garlalin.audioeditor.event;

public class CutAudioEvent {
    public boolean isFinish;   //true, 剪切完毕，false剪切中
    public String fielPath;  //当isFinish为ture则表示剪切成功后文件路径
    public int total;
    public int current;
    public int percent;

    public CutAudioEvent() {
    }

    /**
     * Builds a bare status message: total, current and percent stay 0.
     */
    public CutAudioEvent(String fielPath, boolean isFinish) {
        this.fielPath = fielPath;
        this.isFinish = isFinish;
    }


    /**
     *@param isFinish     true, 剪切完毕，false剪切中
     */
    public CutAudioEvent(boolean isFinish, int total, int current, int percent, String fielPath) {
        this.isFinish = isFinish;
        this.total = total;
        this.current = current;
        this.percent = percent;
        this.fielPath = fielPath;
    }
}
