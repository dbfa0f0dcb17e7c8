/*
 * Mutable holder for an ad error's integer code and message text.
 */
package com.garlalin.base.lib.base;

public class AdErrorBean {

    public AdErrorBean() {

    }

    public AdErrorBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int code;
    public String msg;

}
