/*
 * Holds QQ login result fields: return code, message, openid, access and pay tokens, expiry values
 * and timing costs. The field names keep their snake_case form.
 */
package com.garlalin.audioeditor.bean;

public class QQLoginInfoBean {

    public int ret;
    public String openid;
    public String access_token;
    public String pay_token;
    public int query_authority_cost;
    public int authority_cost;
    public long expires_in;
    public String pf;
    public String pfkey;
    public int login_cost;
    public long expires_time;
    public String msg;
}
