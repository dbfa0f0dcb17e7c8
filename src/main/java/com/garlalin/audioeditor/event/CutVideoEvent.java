/*
 * Reports video cutting progress or its result. Besides the progress fields it has isFailed, which
 * no constructor sets, so it must be assigned directly; both flags start false.
 */
package com.garlalin.audioeditor.event;

public class CutVideoEvent {
    public boolean isFinish = false;   //true, 完毕，false进行中
    public boolean isFailed = false;   //true, 失败
    public String fielPath;  //当isFinish为ture则表示成功后文件路径
    public int total;
    public int current;
    public int percent;

    public CutVideoEvent() {
    }


    /**
     *@param isFinish     true, 完毕，false进行中
     */
    public CutVideoEvent(boolean isFinish, int total, int current, int percent, String fielPath) {
        this.isFinish = isFinish;
        this.total = total;
        this.current = current;
        this.percent = percent;
        this.fielPath = fielPath;
    }
}
