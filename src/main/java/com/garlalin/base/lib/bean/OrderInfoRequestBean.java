/*
 * Builds an order request by putting the buyer and product fields next to the app and device
 * identity fields inherited from BaseRequest. The full constructor reads those inherited values
 * from the utility classes when the bean is created, so the caller supplies only the order data.
 */
package com.garlalin.base.lib.bean;

import com.garlalin.base.lib.app.BaseApplication;
import com.garlalin.base.lib.utils.AppUtils;
import com.garlalin.base.lib.utils.ChannelUtils;
import com.garlalin.base.lib.utils.SystemUtil;

/**
 * description: 获取订单信息请求
 */
public class OrderInfoRequestBean extends BaseRequest {
    public String userid;           //用户ID
    public String productid;        //商品id
    public String productname;      //商品名称
    public String presentprice;     //当前价格  单位：分
    public int payChannel;          //支付通道，1为支付宝，0为微信支付，2为银联，3为聚合支付
    /**
     * A String here, while several other beans keep the login platform as an int.
     */
    public String loginplatform;    //登陆平台：1：QQ登录；2：微信登录；3：Uc浏览器登录；4：华为登录；5：搜狗视频登录

    /**
     * Leaves every field, including the inherited identity fields, at null or 0.
     */
    public OrderInfoRequestBean() {
    }

    /**
     * Gets the version code and name from BaseApplication.getInstance(), so the application
     * instance must already exist when this runs; function and signature are left unset.
     */
    public OrderInfoRequestBean(String userid, String openid, String productid, String productname, String presentprice, int payChannel, String loginplatform) {
        this.userid = userid;
        this.openid = openid;
        this.productid = productid;
        this.productname = productname;
        this.presentprice = presentprice;
        this.payChannel = payChannel;
        this.loginplatform = loginplatform;
        appName = AppUtils.getAppName();
        packageName = AppUtils.getPackageName();
        channel = ChannelUtils.getChannel();
        versionCode = AppUtils.getVersionCode(BaseApplication.getInstance());
        versionName = AppUtils.getVersionName(BaseApplication.getInstance());
        phonemodel = SystemUtil.getSystemModel();
        systemversion = SystemUtil.getSystemVersion();
    }
}
