/*
 * Describes one home banner with a type and an image URL, plus an optional package name, drawable
 * resource and advert object.
 */
package com.garlalin.audioeditor.bean;

public class HomeBannerBean {

    public int type;
    public String imageUrl;
    public String packageName;
    public int imageDrawable;
    public Object advert;

    public HomeBannerBean(int type, String url) {
        this.type = type;
        this.imageUrl = url;
    }

    /**
     * The drawable is not set by the constructor; it stays 0 unless this is called.
     */
    public void setDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }
}
