/*
 * Describes one membership product offer, with its prices as fen strings, together with two flags
 * for the UI: whether the offer is selected and whether to show the discount label. The
 * constructor fills the product data only.
 */
package com.garlalin.base.lib.bean;

public class VipInfoBean {
    public boolean isChecked;   //是否选中
    public String productname;  //商品名称
    public String productid;    //商品id
    /**
     * For example "1800" means 18.00 yuan; originalprice and dayprice use the same unit.
     */
    public String presentprice; //当前价格  单位：分
    public String originalprice;//原价  单位：分
    public String dayprice;     //日单价  单位：分
    public boolean isBetter; //是否显示“超低优惠”字样

    /**
     * Leaves both flags false and all text fields null.
     */
    public VipInfoBean() {
    }

    public VipInfoBean(String productname, String productid, String presentprice, String originalprice, String dayprice) {
        this.productname = productname;
        this.productid = productid;
        this.presentprice = presentprice;
        this.originalprice = originalprice;
        this.dayprice = dayprice;
    }

    @Override
    public String toString() {
        // Leaves isBetter out of the output.
        return "VipInfoBean{" +
                "isChecked=" + isChecked +
                ", productname='" + productname + '\'' +
                ", productid='" + productid + '\'' +
                ", presentprice='" + presentprice + '\'' +
                ", originalprice='" + originalprice + '\'' +
                ", dayprice='" + dayprice + '\'' +
                '}';
    }
}
