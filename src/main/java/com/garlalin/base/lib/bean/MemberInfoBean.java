/*
 * Holds a user's membership state, including the membership period as text and two call timestamps
 * as longs, plus a flag for showing the payment-success dialog. All fields are public and filled
 * by callers or by deserialization.
 */
package com.garlalin.base.lib.bean;

public class MemberInfoBean {

    public boolean isShowPaySuccess; //是否展示支付成功的弹窗
    public String openid;   //OpenID
    public int loginplatform;  //登陆平台：1：QQ登录；2：微信登录；3：Uc浏览器登录；4：华为浏览器登录；5：搜狗视频登录
    public String userid;
    public String vipstarttime;         //会员开始时间  yyyy-MM-dd HH:mm:SS
    public String vipendtime;           //会员结束时间    yyyy-MM-dd HH:mm:SS
    public long viptransformtime;       //汇率调用时间
    public long rechargecardtime;       //充值卡调用时间
    /**
     * Holds a day count, but as a String, so callers must parse it before doing arithmetic.
     */
    public String rechargecardvalidtime;   //充值券可用天数  744

    public MemberInfoBean() {
    }

    /**
     * Prints all nine fields, putting quotes around the String ones.
     */
    @Override
    public String toString() {
        return "MemberInfoBean{" +
                "isShowPaySuccess=" + isShowPaySuccess +
                ", openid='" + openid + '\'' +
                ", loginplatform=" + loginplatform +
                ", userid='" + userid + '\'' +
                ", vipstarttime='" + vipstarttime + '\'' +
                ", vipendtime='" + vipendtime + '\'' +
                ", viptransformtime=" + viptransformtime +
                ", rechargecardtime=" + rechargecardtime +
                ", rechargecardvalidtime='" + rechargecardvalidtime + '\'' +
                '}';
    }
}
