/*
 * Reports audio conversion. While isFinish is false, total, current and percent carry progress;
 * once it is true, fielPath holds the output. Values are stored unchecked, so percent need not
 * match current and total.
 */
package com.garlalin.audioeditor.event;

public class ConvertAudioEvent {
    public boolean isFinish;   //true, 转换完毕，false转换中
    public String fielPath;  //当isFinish为ture则表示转换成功后文件路径
    public int total;
    public int current;
    public int percent;

    public ConvertAudioEvent() {
    }

    /**
     *@param isFinish     true, 转换完毕，false转换中
     */
    public ConvertAudioEvent(boolean isFinish, int total, int current, int percent, String fielPath) {
        this.isFinish = isFinish;
        this.total = total;
        this.current = current;
        this.percent = percent;
        this.fielPath = fielPath;
    }
}
