/*
 * Holds a position and an offset; both are 0 when the no-argument constructor is used.
 */
package com.garlalin.audioeditor.bean;

public class PositionBean {

    public int position = 0;
    public int offset = 0;

    public PositionBean() {

    }

    public PositionBean(int position, int offset) {
        this.position = position;
        this.offset = offset;
    }
}
