/*
 * Carries the WeChat authorization code and app ID together with the app and device details for
 * the login request. It stores the version code as an int, while some other beans here keep it as
 * a String.
 */
package com.garlalin.base.lib.bean;

/**
 * description: code/appid/appname/packagename/versionname/versioncode/phonemodel
 */
public class WXRequestBean {
    public String code;     //微信登陆的时候secret得到的code
    public String appid;
    public String appname;
    public String packagename;
    public String versionname;
    public int versioncode;
    public String phonemodel;
    public String systemversion;

    /**
     * Copies all eight values as given; code is the value the WeChat login returned.
     */
    public WXRequestBean(String code, String appid, String appname, String packagename, String versionname, int versioncode, String phonemodel, String systemversion) {
        this.code = code;
        this.appid = appid;
        this.appname = appname;
        this.packagename = packagename;
        this.versionname = versionname;
        this.versioncode = versioncode;
        this.phonemodel = phonemodel;
        this.systemversion = systemversion;
    }
}
