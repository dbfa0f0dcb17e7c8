/*
 * Holds the common status code, message and token of a server reply.
 */
package com.garlalin.base.lib.bean;

public class BaseRespones {
    public int code;        //返回码，请求状态参见返回码定义
    public String msg;      //请求信息
    public String token;    //本次请求的标识
}
