package com.garlalin.base.lib.bean;

/**
 * description: 广告显示类型配置
 */
public class AdTypeBean {
    /**
     * 广告类型 1->激励 2->全屏
     */
    public int adType;
    /**
     * 显示比例，10-100，10%~100%
     */
    public int showRate;


    /**
     * Values are stored as given; showRate is not checked against the 10-100 range.
     */
    public AdTypeBean(int type, int rate) {
        adType = type;
        showRate = rate;
    }
}
