/*
 * Wraps one AudioBean; the constructor stores the reference as passed.
 */
package com.garlalin.audioeditor.event;

import com.garlalin.audioeditor.bean.AudioBean;

/**
 * 扫描媒体文件结果返回后的事件
 */
public class ScanEvent {
    public AudioBean bean;
    public ScanEvent(AudioBean bean){
        this.bean = bean;
    }
}
