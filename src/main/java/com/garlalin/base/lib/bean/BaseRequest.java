/*
 * Carries the app and device identity fields sent with a server request; subclasses such as
 * OrderInfoRequestBean add their own request data on top. Callers pick the constructor that covers
 * the fields they know.
 */
package com.garlalin.base.lib.bean;

public class BaseRequest {
    public String appName;              //appName(应用名称)
    public String packageName;          //packageName(包名)
    public String channel;              //channel(渠道)
    public int versionCode;             //versionCode(版本编号)
    public String versionName;          //versionName(版本名称)
    public int function;                //请求功能
    public String openid;               //OpenID
    public String phonemodel;           //手机型号
    public String systemversion;        //系统版本号
    public String signature;            //签名

    public BaseRequest() {

    }

    /**
     * Sets only the app identity fields; function, openid, phonemodel, systemversion and signature
     * stay at 0 or null until assigned.
     */
    public BaseRequest(String appName, String packageName, String channel, int versionCode, String versionName) {
        this.appName = appName;
        this.packageName = packageName;
        this.channel = channel;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    /**
     * Same as the five-argument form, but also fills the device model and system version;
     * function, openid and signature are still left unset.
     */
    public BaseRequest(String appName, String packageName, String channel, int versionCode, String versionName, String phonemodel, String systemversion) {
        this.appName = appName;
        this.packageName = packageName;
        this.channel = channel;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.phonemodel = phonemodel;
        this.systemversion = systemversion;
    }
}
