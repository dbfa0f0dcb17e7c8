/*
 * Carries whether a fade-in or fade-out job succeeded and the path of its output file.
 */
package com.garlalin.audioeditor.event;

public class FadeInOrOutEvent {

    public boolean isSuccess;

    public String filePath;

    public FadeInOrOutEvent(boolean isSuccess, String filePath) {
        this.isSuccess = isSuccess;
        this.filePath = filePath;
    }
}
