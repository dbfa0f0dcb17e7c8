/*
 * Copies a video file into the shared Movies collection so it shows in the gallery, then reports
 * the result through SaveListener. saveVideoToGallery picks a MediaStore insert on Android 10 and
 * above, or a direct file copy plus a scanner request below it, and runs the chosen path inside a
 * runnable given to ThreadUtils.startThread.
 */
package com.garlalin.audioeditor.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 保存视频到相册
 */
public class VideoSaveUtils {

    /**
     * 保存视频到相册
     *
     * @param context
     * @param videoPath 视频地址
     */

    public static void saveVideoToGallery(Context context, String videoPath, SaveListener saveListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ThreadUtils.startThread(() -> {
                // With a null listener the save itself is skipped, not just the callback, so a
                // caller must pass a listener for anything to be written.
                if (saveListener != null) {
                    // Android 10 及以上版本
                    if (saveVideoUsingMediaStore(context, new File(videoPath))) {
                        saveListener.onComplete();
                    } else {
                        saveListener.onFailed();
                    }
                }
            });
        } else {
            ThreadUtils.startThread(() -> {
                if (saveListener != null) {
                    // Android 9 及以下版本
                    if (saveVideoLegacy(context, new File(videoPath))) {
                        saveListener.onComplete();
                    } else {
                        saveListener.onFailed();
                    }
                }
            });
        }
    }

    // Android 10+ 保存视频
    private static boolean saveVideoUsingMediaStore(Context context, File videoFile) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, videoFile.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);

        ContentResolver resolver = context.getContentResolver();
        // Inserting the row first reserves the gallery entry under Movies; a null URI means no
        // copy is attempted and false is returned.
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        if (uri != null) {
            try (OutputStream os = resolver.openOutputStream(uri);
                 FileInputStream is = new FileInputStream(videoFile)) {
                byte[] buffer = new byte[4096];
                int length;
                // Copies in 4096-byte chunks until read returns -1; the try-with-resources block
                // closes both streams.
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                LogerUtils.d("audiodev", "视频已保存到相册=============");
                return true;
            } catch (IOException e) {
                // On a failed copy the partly written row is deleted so no broken entry stays in
                // the gallery.
                resolver.delete(uri, null, null);
                LogerUtils.d("audiodev", "保存失败:=============" + e.getMessage());
            }
        }
        return false;
    }

    // Android 9-（API 28）及以下保存视频
    private static boolean saveVideoLegacy(Context context, File videoFile) {
        File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // The destination keeps the source file's name, directly under the public Movies
        // directory.
        File destinationFile = new File(moviesDir, videoFile.getName());

        try {
            com.garlalin.base.lib.utils.FileUtils.copyFile(videoFile.getPath(), destinationFile.getPath());


            // 更新媒体库
            MediaScannerConnection.scanFile(context,
                    new String[]{destinationFile.getAbsolutePath()},
                    new String[]{"video/*"},
                    (path, uri) -> {});

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public interface SaveListener {
        void onComplete();

        void onFailed();
    }
}
