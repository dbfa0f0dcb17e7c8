/*
 * Holds five distinct string codes, "1" through "5", one for each page display state: network
 * error, general error, loading, success and empty data.
 */
package com.garlalin.base.lib.stateview;

public class StateConstants {
    /**
     * 网络错误页面显示
     */
    public static final String NET_WORK_STATE = "1";
    /**
     * 错误页面显示
     */
    public static final String ERROR_STATE = "2";
    /**
     * 正在加载页面显示
     */
    public static final String LOADING_STATE = "3";
    /**
     * 请求成功页面显示
     */
    public static final String SUCCESS_STATE = "4";
    /**
     * 空数据显示状态页面
     */
    public static final String NOT_DATA_STATE = "5";
}
