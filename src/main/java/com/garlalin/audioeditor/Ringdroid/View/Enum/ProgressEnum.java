/*
 * Wraps only the nested Type enum, so callers refer to it as ProgressEnum.Type.
 */
package com.garlalin.audioeditor.Ringdroid.View.Enum;

public class ProgressEnum {

    /**
     * Which marker of the waveform a scroll moved.
     */
    public enum Type {
        START, END, PLAY
    }
}
