/*
 * Deletes the entries directly inside a given folder. getAudioList lists the folder, sorts the
 * entries by name and returns them, or returns null if the path does not exist. cleanCatch deletes
 * each listed entry.
 */
package com.garlalin.audioeditor.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AudioCatchUtils {

    /**
     * 清理缓存文件夹
     */
    public static void cleanCatch(String targetPath) {
        // 获取存储音频的文件夹
        List<File> files = getAudioList(targetPath);
        if (files == null || files.isEmpty()) {
            return;
        }

        for (File file : files) {

            if (file.exists()) {

                // File.delete does not recurse, so a subfolder is removed only when it is empty;
                // the return value is not checked.
                file.delete();
            }
        }
    }

    private static List<File> getAudioList(String targetPath) {

        File tempFile = new File(targetPath);
        if (tempFile.exists()) {
            // 获取该文件夹下所有文件
            File[] files = tempFile.listFiles();
            List<File> tempList = new ArrayList<>();
            // listFiles returns null when the path is not a readable directory, which leaves the
            // list empty.
            if (files != null && files.length > 0) {
                // 添加到集合
                for (File file : files) {
                    tempList.add(file);
                }
            }
            // 按照名字排序
            Collections.sort(tempList, new FileComparator());
            return tempList;
        }

        return null;
    }

    static class FileComparator implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
            return file1.getName().compareTo(file2.getName());
        }
    }
}
