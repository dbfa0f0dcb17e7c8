/*
 * Copies, deletes and renames files, checks user-typed file names against a set of forbidden
 * characters, and shows sizes as readable text through Android's Formatter. copyFileTo reports
 * failure by logging and returning null; delete and rename return nothing. The two name checks are
 * both built on isFileNameValid, with opposite senses.
 */
package com.garlalin.base.lib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.garlalin.base.lib.app.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File copies, names and sizes.
 */
public class FileUtils {

    /**
     * isFileNameValid looks up each character of a name here with indexOf, so a character added to
     * this string is refused everywhere names are checked.
     */
    private static final String ILLEGAL_CHARS = "\\/:*?\"<>|";

    /**
     * Copies srcPath to the file destPath, making its folder when needed.
     *
     * @return destPath, or null when the copy failed
     */
    public static String copyFileTo(String srcPath, String destPath) {
        try {
            File dest = new File(destPath);
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                // mkdirs creates every missing folder along the path, so copying into a new nested
                // folder works.
                parent.mkdirs();
            }
            // REPLACE_EXISTING overwrites a file already at destPath instead of failing.
            Files.copy(new File(srcPath).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return destPath;
        } catch (IOException e) {
            LogerUtils.d("复制文件失败=====" + e.getMessage());
            return null;
        }
    }

    public static String copyFile(String srcPath, String destPath) {
        return copyFileTo(srcPath, destPath);
    }

    /**
     * A legal file name is not empty, does not start with a dot and holds none of \ / : * ? " < > |.
     */
    public static boolean isFileNameValid(String name) {
        if (TextUtils.isEmpty(name) || name.startsWith(".")) {
            return false;
        }
        for (char c : name.toCharArray()) {
            // Control characters below the space are refused too. Example: "song:1.mp3" fails at
            // the colon, while "song.mp3" passes.
            if (ILLEGAL_CHARS.indexOf(c) >= 0 || c < ' ') {
                return false;
            }
        }
        return true;
    }

    /**
     * @return true when the name, suffix included, is illegal
     */
    public static boolean correctName(String name) {
        // true for an illegal name such as "a?b" or an empty one, false for "a.mp3".
        return !isFileNameValid(name);
    }

    /**
     * @return true when the name without its suffix is legal
     */
    public static boolean correctNameWithoutSuff(String name) {
        return isFileNameValid(name);
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        // A path that does not exist is left alone.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Renames the file to newName in its own folder.
     */
    public static void renameFile(String newName, String filePath) {
        File file = new File(filePath);
        // The new file sits in the same folder, so newName is a bare name without a path.
        file.renameTo(new File(file.getParentFile(), newName));
    }

    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    public static String getFileSize(File file) {
        // Uses the application context, so no screen is needed. A missing file has length 0 and
        // shows as zero bytes.
        return formatFileSize(BaseApplication.getInstance(), file.length());
    }

    public static String getFileSize(String path) {
        return getFileSize(new File(path));
    }
}
