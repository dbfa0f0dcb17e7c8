/*
 * Holds a logged-in user's profile and membership data as a Serializable bean, with most values
 * kept as Strings. isVip works out membership status from the stored times and the current time,
 * which it takes from the network date when there is one and from the device clock otherwise. The
 * toString method prints all seventeen profile and membership fields.
 */
package com.garlalin.base.lib.bean;

import android.text.TextUtils;

import com.garlalin.base.lib.utils.SettingUtils;
import com.garlalin.base.lib.utils.TimeUtils;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    /**
     * A fixed version ID keeps earlier serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -7060210544600464481L;
    /**
     * A date-only string with no time part, unlike the full date-time format given for vipendtime.
     */
    public static final String VIP_FOREVER_TIME = "9999-12-31";

    public String userid;       //用户ID
    public String openid;       //OpenID
    public String clientid;
    public String username;
    public String headerurl;
    /**
     * Gender and the platform codes are Strings here, where QQRequestBean and MemberRequest use
     * ints.
     */
    public String gender;       //gender(性别) 0：表示男； 1：表示女
    public String loginplatform;//登陆平台：1：QQ登录；2：微信登录
    public String province;
    public String city;
    /**
     * 出生年月, 94-06-12
     */
    public String birth;
    public String platform;      //平台：0：Android；1：IOS
    public String vipstarttime;   //会员开始时间  yyyy-MM-dd HH:mm:SS
    public String vipendtime;   //会员结束时间    yyyy-MM-dd HH:mm:SS
    public long viptransformtime;   //汇率调用时间
    public long rechargecardtime;   //充值卡调用时间
    public String rechargecardvalidtime;    //充值券可用天数  744
    public String unionId;

    public UserInfoBean() {
    }

    public UserInfoBean(String userid, String openid, String clientid, String username, String headerurl, String gender, String loginplatform, String province, String city, String birth, String platform, String vipstarttime, String vipendtime, long viptransformtime, long rechargecardtime, String rechargecardvalidtime, String unionId) {
        this.userid = userid;
        this.openid = openid;
        this.clientid = clientid;
        this.username = username;
        this.headerurl = headerurl;
        this.gender = gender;
        this.loginplatform = loginplatform;
        this.province = province;
        this.city = city;
        this.birth = birth;
        this.platform = platform;
        this.vipstarttime = vipstarttime;
        this.vipendtime = vipendtime;
        this.viptransformtime = viptransformtime;
        this.rechargecardtime = rechargecardtime;
        this.rechargecardvalidtime = rechargecardvalidtime;
        this.unionId = unionId;
    }

    /**
     * 是否是vip
     *
     * @return true表示是vip
     */
    public boolean isVip() {
        // An empty or null start time means not a member, whatever vipendtime holds; otherwise the
        // start time is not compared at all.
        if (TextUtils.isEmpty(vipstarttime)) {
            return false;
        }
        // The network date is preferred, and the device time is used only when it comes back
        // empty.
        String time = SettingUtils.getNetworkDate();
        if (TextUtils.isEmpty(time)) time = TimeUtils.getCurrentTime();
        // The result depends only on how TimeUtils.after compares vipendtime with the chosen
        // current time.
        return TimeUtils.after(vipendtime, time);
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "userid='" + userid + '\'' +
                ", openid='" + openid + '\'' +
                ", clientid='" + clientid + '\'' +
                ", username='" + username + '\'' +
                ", headerurl='" + headerurl + '\'' +
                ", gender='" + gender + '\'' +
                ", loginplatform='" + loginplatform + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", birth='" + birth + '\'' +
                ", platform='" + platform + '\'' +
                ", vipstarttime='" + vipstarttime + '\'' +
                ", vipendtime='" + vipendtime + '\'' +
                ", viptransformtime=" + viptransformtime +
                ", rechargecardtime=" + rechargecardtime +
                ", rechargecardvalidtime='" + rechargecardvalidtime + '\'' +
                ", unionId='" + unionId + '\'' +
                '}';
    }
}
