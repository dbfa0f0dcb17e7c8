/*
 * Keeps the device media index in step with files on disk, and reads video dimensions. The four
 * delete helpers share one sequence: remove the row whose DATA column equals the path from a
 * MediaStore table, delete the file (all but deletePhoto do), then call updateMediaStore so the
 * scanner sees the path again. getVideoSize opens a MediaMetadataRetriever for one path and always
 * releases it. Each delete helper catches and prints any exception, so callers get no signal of
 * failure.
 */
package com.garlalin.audioeditor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class MediaStoreUtils {

    /**
     * Returns width in x and height in y, parsed from the retriever's metadata strings; an empty
     * or null path gives (0, 0) without touching the retriever.
     */
    public static Point getVideoSize(String srcPath) {
        if (TextUtils.isEmpty(srcPath)) {
            return new Point(0, 0);
        }

        Point point = new Point();
        MediaMetadataRetriever mMetadataRetriever = new MediaMetadataRetriever();
        try {
            mMetadataRetriever.setDataSource(srcPath);
            String widthString = mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // A missing width or height key gives null here, which makes parseInt throw; the
            // exception leaves the method after the finally block has released the retriever.
            int width = Integer.parseInt(widthString);
            String heightString = mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int height = Integer.parseInt(heightString);
            point.x = width;
            point.y = height;
        } finally {
            try {
                // Release runs on success and on failure, and its own exception is printed rather
                // than allowed to replace the one from the try block.
                mMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return point;
    }

    /**
     * 删除文档
     *
     * @param context
     * @param saveFilePath 文件路径
     */
    public static void deleteDoc(Context context, String saveFilePath) {
        try {
            final Uri mTableUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = context.getContentResolver();
            // Matching on DATA removes only rows whose stored path equals saveFilePath exactly; a
            // path spelled differently, such as a relative one, matches nothing and delete returns
            // 0 without error.
            String selection = MediaStore.MediaColumns.DATA + "=?";

            mContentResolver.delete(mTableUri, selection, new String[]{saveFilePath});
            File file = new File(saveFilePath);
            // The exists check skips a file that is already gone; the result of delete is ignored,
            // and the rescan below runs either way.
            if (file.exists()) {
                file.delete();
            }
            updateMediaStore(context, saveFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除视频
     *
     * @param context
     * @param saveFilePath 文件路径
     */
    public static void deleteVideo(Context context, String saveFilePath) {
        // This follows the same steps as deleteDoc, on the video index: index row, then file,
        // then rescan. Failures are swallowed.
        try {
            final Uri mTableUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = context.getContentResolver();
            String selection = MediaStore.MediaColumns.DATA + "=?";

            mContentResolver.delete(mTableUri, selection, new String[]{saveFilePath});
            File file = new File(saveFilePath);
            if (file.exists()) {
                file.delete();
            }
            updateMediaStore(context, saveFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除音乐
     *
     * @param context
     * @param saveFilePath 文件路径
     */
    public static void deleteMusic(Context context, String saveFilePath) {
        try {
            final Uri mTableUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = context.getContentResolver();
            String selection = MediaStore.MediaColumns.DATA + "=?";

            mContentResolver.delete(mTableUri, selection, new String[]{saveFilePath});
            File file = new File(saveFilePath);
            if (file.exists()) {
                file.delete();
            }
            updateMediaStore(context, saveFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除图片
     *
     * @param context
     * @param PhotoPath 文件路径
     */
    public static void deletePhoto(Context context, String PhotoPath) {
        try {
            final Uri mTableUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = context.getContentResolver();
            String selection = MediaStore.MediaColumns.DATA + "=?";

            // Only the index row is removed here; unlike the other delete helpers, nothing is
            // deleted from disk before the rescan.
            mContentResolver.delete(mTableUri, selection, new String[]{PhotoPath});
            updateMediaStore(context, PhotoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知系统更新文件
     */
    public static void updateMediaStore(Context context, String path) {
        // From KitKat on, the scanner is asked to scan the exact path; its callback then
        // broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the URI the scan produced, which can be
        // null when the scan finds nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null,
                    (path1, uri) -> {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(uri);
                        context.sendBroadcast(mediaScanIntent);
                    });
        } else {
            //获取文件父目录
            File file = new File(path);
            // Below KitKat the whole parent directory is announced through an ACTION_MEDIA_MOUNTED
            // broadcast instead of the single file; for /sdcard/Music/a.mp3 the intent carries the
            // URI of /sdcard/Music.
            String parentDirs = file.getParent();
            File parentDirFile = new File(parentDirs);
            //通知媒体更新
            Intent mMediaScanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.fromFile(parentDirFile.getAbsoluteFile()));
            context.sendBroadcast(mMediaScanIntent);
        }
    }
}
