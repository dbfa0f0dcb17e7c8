/*
 * Resolves named folders under the app's external files folder and creates each one on demand;
 * createCacheDirectory makes them all at once. Also finds the root of a removable storage among
 * the getExternalFilesDirs entries, and empties a folder recursively.
 */
package com.garlalin.base.lib.utils;

import android.content.Context;
import android.os.Environment;

import com.garlalin.base.lib.app.BaseApplication;

import java.io.File;

/**
 * The app's folders on external storage. Each getter makes its folder when it is missing.
 */
public class SDCardUtils {

    private static String getDirectory(String name) {
        // Names with slashes, such as temp/audio, become nested folders, which mkdirs creates in
        // one call.
        File dir = new File(BaseApplication.getInstance().getExternalFilesDir(null), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 编辑后的音频
     */
    public static String getAduioPath() {
        return getDirectory("audio");
    }

    public static String getAudioTempPath() {
        return getDirectory("temp/audio");
    }

    public static String getAudioCatchPath() {
        return getDirectory("cache/audio");
    }

    public static String getTempVideoPath() {
        return getDirectory("temp/video");
    }

    public static String getImageTempPath() {
        return getDirectory("temp/image");
    }

    public static void createCacheDirectory() {
        // Each getter is called only for its side effect of making its folder.
        getAduioPath();
        getAudioTempPath();
        getAudioCatchPath();
        getTempVideoPath();
        getImageTempPath();
    }

    /**
     * The root of a second (removable) storage, or null when there is none.
     */
    public static String getSecondStorageDirectory(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        // Index 0 is the primary storage, so the search starts at 1. An entry is null when that
        // storage is not available.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && Environment.isExternalStorageRemovable(dirs[i])) {
                String path = dirs[i].getAbsolutePath();
                // Cuts the app's own folder off the end: "/storage/X/Android/data/pkg/files" gives
                // "/storage/X". A path without "/Android/data" comes back whole.
                int index = path.indexOf("/Android/data");
                return index > 0 ? path.substring(0, index) : path;
            }
        }
        return null;
    }

    /**
     * Deletes what the folder holds; the folder itself stays.
     */
    public static void cleanDirectory(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        // listFiles gives null when the path is not a folder or cannot be read.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are cleared first because File.delete does not remove a folder that
                // still holds files.
                cleanDirectory(file.getAbsolutePath());
            }
            file.delete();
        }
    }
}
