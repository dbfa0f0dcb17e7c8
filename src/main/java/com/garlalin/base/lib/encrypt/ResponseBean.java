/*
 * Public fields holding a response's code, message, data and token.
 */
package com.garlalin.base.lib.encrypt;

public class ResponseBean {

    public int code;
    public String msg;
    public String data;
    public String token;
}
