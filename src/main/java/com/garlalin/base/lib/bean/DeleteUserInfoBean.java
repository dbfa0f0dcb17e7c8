/*
 * Holds the user, app and device details reported after a user's local data has been deleted,
 * together with when the deletion was requested and when it finished. Unlike BaseRequest,
 * versioncode here is a String.
 */
package com.garlalin.base.lib.bean;

/**
 * description: 删除用户数据后上报用户信息类
 */
public class DeleteUserInfoBean {
    public String appname;
    public String packagename;
    public String openid;
    public int loginplatform;  //qq-登陆平台：1：QQ登录；2：微信登录；3：Uc浏览器登录；4：华为浏览器登录；5：搜狗视频登录
    public String userid;
    public String clientid;
    public int platform;   //微信-平台：0：Android；1：IOS
    public String versionname;
    public String versioncode;
    public String phonemodel;
    public String systemversion;
    /**
     * Both times are plain Strings, so nothing checks their format or that completetime is not
     * earlier than deletetime.
     */
    public String deletetime;  //删除操作提交时间  "yyyy-MM-dd HH:mm:SS"
    public String completetime;//完成本地数据删除时间  "yyyy-MM-dd HH:mm:SS"

    public DeleteUserInfoBean() {
    }

    /**
     * Copies all thirteen arguments as given, with no null or format checks.
     */
    public DeleteUserInfoBean(String appname, String packagename, String openid, int loginplatform, String userid, String clientid, int platform, String versionname, String versioncode, String phonemodel, String systemversion, String deletetime, String completetime) {
        this.appname = appname;
        this.packagename = packagename;
        this.openid = openid;
        this.loginplatform = loginplatform;
        this.userid = userid;
        this.clientid = clientid;
        this.platform = platform;
        this.versionname = versionname;
        this.versioncode = versioncode;
        this.phonemodel = phonemodel;
        this.systemversion = systemversion;
        this.deletetime = deletetime;
        this.completetime = completetime;
    }
}
