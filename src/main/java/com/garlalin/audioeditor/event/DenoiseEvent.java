/*
 * Carries whether denoising succeeded and the path of the result. It has no no-argument
 * constructor.
 */
package com.garlalin.audioeditor.event;

/**
 * 消除噪音成功事件
 */
public class DenoiseEvent {

    public boolean isSuccess;

    public String filePath;

    public DenoiseEvent(boolean isSuccess, String filePath) {
        this.isSuccess = isSuccess;
        this.filePath = filePath;
    }
}
