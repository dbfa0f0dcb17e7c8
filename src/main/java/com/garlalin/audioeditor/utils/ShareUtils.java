package com.garlalin.audioeditor.utils;

/**
 * 分享
 */
public class ShareUtils {
}
