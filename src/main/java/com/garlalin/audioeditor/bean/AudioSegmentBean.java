/*
 * Holds one segment as a start value and an end value, both doubles.
 */
package com.garlalin.audioeditor.bean;

public class AudioSegmentBean {


    public double start;
    public double end;

    public AudioSegmentBean(double start, double end) {
        this.start = start;
        this.end = end;
    }
}
