/*
 * Identifies a user, their login platform and the client platform for a membership request.
 */
package com.garlalin.base.lib.bean;

public class MemberRequest {
    public String appname;
    public String packagename;
    public String openid;
    public int loginplatform;  //登陆平台：1：QQ登录；2：微信登录；3：Uc浏览器登录；4：华为浏览器登录；5：搜狗视频登录
    public String userid;
    public int platform;   //平台：0：Android；1：IOS

    public MemberRequest() {
    }

    /**
     * Copies the six values as given; loginplatform and platform use the codes noted on their
     * fields.
     */
    public MemberRequest(String appname, String packagename, String openid, int loginplatform, String userid, int platform) {
        this.appname = appname;
        this.packagename = packagename;
        this.openid = openid;
        this.loginplatform = loginplatform;
        this.userid = userid;
        this.platform = platform;
    }
}
