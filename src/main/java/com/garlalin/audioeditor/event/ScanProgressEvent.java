/*
 * Holds one path string, currentPath, stored exactly as given.
 */
package com.garlalin.audioeditor.event;

/**
 * 扫描媒体文件时，返回当前扫描文件路径事件
 */
public class ScanProgressEvent {

    public String currentPath;

    public ScanProgressEvent(String path) {
        this.currentPath = path;
    }
}
