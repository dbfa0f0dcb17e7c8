/*
 * Carries a list of AudioBean items and, optionally, a sender string. The shorter constructors
 * leave the fields they don't take null.
 */
package com.garlalin.audioeditor.event;

import com.garlalin.audioeditor.bean.AudioBean;

import java.util.List;

public class AudioListEvent {
    public List<AudioBean> list;
    public String source;   //发出消息的源

    public AudioListEvent() {
    }

    public AudioListEvent(List<AudioBean> list) {
        this.list = list;
    }

    public AudioListEvent(String source, List<AudioBean> list) {
        this.source = source;
        this.list = list;
    }
}
