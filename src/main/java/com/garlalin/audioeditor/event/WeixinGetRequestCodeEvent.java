/*
 * Carries the outcome of a Weixin request-code step: an ok flag, the returned code and a state
 * string, each stored as given.
 */
package com.garlalin.audioeditor.event;

public class WeixinGetRequestCodeEvent {
    /** 是否拿到了微信的requestCode */
    public boolean ok;
    public String code; // 微信返回的requestCode
    public String state;

    public WeixinGetRequestCodeEvent() {
    }

    public WeixinGetRequestCodeEvent(boolean ok, String code, String state) {
        this.ok = ok;
        this.code = code;
        this.state = state;
    }
}
