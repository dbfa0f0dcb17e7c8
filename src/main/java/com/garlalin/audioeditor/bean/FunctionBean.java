/*
 * Describes one entry in a function list. It is either a feature entry with icon, background and
 * text, or an ad entry carrying an advert object and an ad type.
 */
package com.garlalin.audioeditor.bean;

public class FunctionBean {

    public FunctionBean() {

    }

    /**
     * Ad-style entry: only functionType, advert and adType are set, so icon and background stay 0
     * and the strings stay null.
     */
    public FunctionBean(int type, Object advert, int adType) {
        functionType = type;
        this.advert = advert;
        this.adType = adType;
    }

    public FunctionBean(int icon, int background, String functionName, String describe, String title, int functionType) {
        this.icon = icon;
        this.background = background;
        this.functionName = functionName;
        this.describe = describe;
        this.title = title;
        this.functionType = functionType;
    }

    public Object advert;
    public int adType;
    public int icon;
    public int background;
    public String functionName;
    public String describe;
    public String title;
    public int functionType;
}
