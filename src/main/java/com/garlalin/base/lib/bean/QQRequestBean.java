/*
 * Carries the app, device and profile details sent after a login, with the login and client
 * platforms given as int codes. The one constructor requires all sixteen values.
 */
package com.garlalin.base.lib.bean;

public class QQRequestBean {
    public String appname;
    public String packagename;
    public String openid;
    public String unionId;
    public int loginplatform;  //登陆平台：1：QQ登录；2：微信登录；3：Uc浏览器登录；4：华为登录；5：搜狗视频登录
    public String headerurl;
    public String username;
    /**
     * Uses 0 for male and 1 for female; any other int is accepted without a check.
     */
    public int gender;          //gender(性别) 0：表示男； 1：表示女
    public String province;
    public String city;
    public String birth;
    public int platform;   //微信-平台：0：Android；1：IOS
    public String versionname;
    /**
     * Kept as a String here, although BaseRequest and WXRequestBean store the version code as an
     * int.
     */
    public String versioncode;
    public String phonemodel;
    public String systemversion;

    /**
     * Assigns each argument to the field of the same name, with no validation.
     */
    public QQRequestBean(String appname, String packagename, String openid, String unionId, int loginplatform, String headerurl, String username, int gender, String province, String city, String birth, int platform, String versionname, String versioncode, String phonemodel, String systemversion) {
        this.appname = appname;
        this.packagename = packagename;
        this.openid = openid;
        this.unionId = unionId;
        this.loginplatform = loginplatform;
        this.headerurl = headerurl;
        this.username = username;
        this.gender = gender;
        this.province = province;
        this.city = city;
        this.birth = birth;
        this.platform = platform;
        this.versionname = versionname;
        this.versioncode = versioncode;
        this.phonemodel = phonemodel;
        this.systemversion = systemversion;
    }
}
