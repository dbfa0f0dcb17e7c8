/*
 * Plain mutable holder of four public values: a success flag, an untyped advert object, an int
 * type code and a position string.
 */
package com.garlalin.base.lib.rxbusevent;

public class ExitAdEvent {
    public boolean success;
    public Object advert;
    public int adType;
    public String position;

    public ExitAdEvent(boolean success, Object advert, int adType, String position) {
        this.success = success;
        this.advert = advert;
        this.adType = adType;
        this.position = position;
    }

    /**
     * Leaves success false, advert and position null, and adType 0 until the fields are assigned
     * directly.
     */
    public ExitAdEvent() {
    }
}
