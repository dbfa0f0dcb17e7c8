/*
 * Holds a QQ user profile: return code and message, nickname, gender, location, year and
 * constellation, several avatar URL fields, openid, and VIP and level fields. Most values are kept
 * as strings under snake_case names.
 */
package com.garlalin.audioeditor.bean;

public class QQUserInfoBean {

    public int ret;
    public String msg;
    public String is_lost;
    public String nickname;
    public String gender;
    public int gender_type;
    public String province;
    public String city;
    public String year;
    public String constellation;
    public String figureurl;
    public String figureurl_1;
    public String figureurl_2;
    public String figureurl_qq;
    public String figureurl_qq_1;
    public String figureurl_qq_2;
    public String figureurl_type;
    public String openid;
    public String is_yellow_vip;
    public String vip;
    public String yellow_vip_level;
    public String level;
    public String is_yellow_year_vip;

}
