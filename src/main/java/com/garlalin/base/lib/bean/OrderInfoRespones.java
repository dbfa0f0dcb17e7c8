/*
 * Adds the order payload to the common status reply fields.
 */
package com.garlalin.base.lib.bean;

public class OrderInfoRespones extends BaseRespones {
    public OrderInfoBean data;
}
