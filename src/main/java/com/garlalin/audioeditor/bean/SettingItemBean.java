/*
 * Holds one settings row's type, icon and name; the constructor sets all three, and the fields
 * stay public and mutable.
 */
package com.garlalin.audioeditor.bean;

/**
 * One row of the settings list.
 */
public class SettingItemBean {

    public int type;
    public int icon;
    public String name;

    public SettingItemBean(int type, int icon, String name) {
        this.type = type;
        this.icon = icon;
        this.name = name;
    }
}
