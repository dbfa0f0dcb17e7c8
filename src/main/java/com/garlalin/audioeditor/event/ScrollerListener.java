/*
 * Carries a ProgressEnum.Type, a margin (stored in magrin) and a total width. The constructor
 * takes them in the order type, margin, width.
 */
package com.garlalin.audioeditor.event;

import com.garlalin.audioeditor.Ringdroid.View.Enum.ProgressEnum;

public class ScrollerListener {
    public int magrin;
    public ProgressEnum.Type type;
    public int total;

    public ScrollerListener() {
    }

    public ScrollerListener(ProgressEnum.Type type, int margin, int totalWidth) {
        this.type = type;
        this.magrin = margin;
        this.total = totalWidth;
    }
}
