/*
 * Wraps a list of membership offers with the status code, message and token. It declares its own
 * code, msg and token fields rather than extending BaseRespones.
 */
package com.garlalin.base.lib.bean;

import java.util.List;

public class VipInfoRespones {
    public int code;            //返回码，请求状态参见返回码定义
    public String msg;          //请求信息
    public String token;        //本次请求的标识
    /**
     * May be null when the no-argument constructor is used and nothing fills it.
     */
    public List<VipInfoBean> data; //列表对象

    public VipInfoRespones() {
    }

    public VipInfoRespones(int code, String msg, String token, List<VipInfoBean> data) {
        this.code = code;
        this.msg = msg;
        this.token = token;
        this.data = data;
    }

}
