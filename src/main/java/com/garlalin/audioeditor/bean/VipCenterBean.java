/*
 * Pairs a display name with an icon value for one VIP center item.
 */
package com.garlalin.audioeditor.bean;

public class VipCenterBean {

    public String name;
    public int icon;


    public VipCenterBean(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }
}
