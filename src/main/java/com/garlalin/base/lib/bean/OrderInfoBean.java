/*
 * Holds the order and payment parameters for one order, as built by the constructor or read from
 * OrderInfoRespones.data. Several fields change meaning with payChannel: trade_type carries the
 * Alipay order info or the UnionPay merchant mode, and timeStamp is empty for Alipay and holds the
 * tn for UnionPay. The caller chooses how to use them according to that channel.
 */
package com.garlalin.base.lib.bean;

/**
 * description: 订单信息
 */
public class OrderInfoBean {
    /**
     * The constructor never assigns this, so it stays 0 unless set later, and toString leaves it
     * out.
     */
    public int type;
    public String orderId;              //订单号
    public String userid;               //用户ID
    public String openid;               //OpenID
    public String productid;            //商品id
    public String productname;          //商品名称
    /**
     * An amount in fen kept as text, for example "990" for 9.90 yuan; parse it before comparing or
     * summing.
     */
    public String presentprice;         //支付金额，以分为单位
    public int payChannel;              //支付通道，1为支付宝，0为微信支付，2为银联支付，3为聚合支付。
    public String mch_id;               //商家号
    public String nonce_str;            //随机字符串
    public String sign;                 //签名
    //支付宝为： orderInfo
    //银联支付为： SpMode(商家模式)
    public String trade_type;           //交易类型
    /**
     * Set only for WeChat payments; the other channels leave it empty or use other fields.
     */
    public String prepay_id;            //微信预支付id
    //支付宝为空
    //银联支付为tn
    public String timeStamp;            //时间戳

    /**
     * Copies the thirteen order values in the given order; type is not a parameter.
     */
    public OrderInfoBean(String orderId, String userid, String openid, String productid, String productname, String presentprice, int payChannel, String mch_id, String nonce_str, String sign, String trade_type, String prepay_id, String timeStamp) {
        this.orderId = orderId;
        this.userid = userid;
        this.openid = openid;
        this.productid = productid;
        this.productname = productname;
        this.presentprice = presentprice;
        this.payChannel = payChannel;
        this.mch_id = mch_id;
        this.nonce_str = nonce_str;
        this.sign = sign;
        this.trade_type = trade_type;
        this.prepay_id = prepay_id;
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        // Builds a readable dump of every field except type.
        return "OrderInfoBean{" +
                "orderId='" + orderId + '\'' +
                ", userid='" + userid + '\'' +
                ", openid='" + openid + '\'' +
                ", productid='" + productid + '\'' +
                ", productname='" + productname + '\'' +
                ", presentprice='" + presentprice + '\'' +
                ", payChannel=" + payChannel +
                ", mch_id='" + mch_id + '\'' +
                ", nonce_str='" + nonce_str + '\'' +
                ", sign='" + sign + '\'' +
                ", trade_type='" + trade_type + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                '}';
    }
}
