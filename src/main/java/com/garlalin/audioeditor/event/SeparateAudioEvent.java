/*
 * Reports audio separation progress or its result. While isFinish is false, total, current and
 * percent carry progress; once it is true, fielPath holds the output. Nothing ties percent to
 * current and total.
 */
package com.garlalin.audioeditor.event;

public class SeparateAudioEvent {
    public boolean isFinish;   //true, 分离完毕，false分离中
    public String fielPath;  //当isFinish为ture则表示分离成功后文件路径
    public int total;
    public int current;
    public int percent;

    public SeparateAudioEvent() {
    }


    /**
     *@param isFinish     true, 分离完毕，false分离中
     */
    public SeparateAudioEvent(boolean isFinish, int total, int current, int percent, String fielPath) {
        this.isFinish = isFinish;
        this.total = total;
        this.current = current;
        this.percent = percent;
        this.fielPath = fielPath;
    }
}
