/*
 * Sets an audio file as the default alarm, notification or ringtone sound, and checks or requests
 * the permission to change system settings. Each of the three setters resolves the path to a
 * MediaStore audio URI through getUri, then passes it to
 * RingtoneManager.setActualDefaultRingtoneUri with its sound type. Writing these defaults changes
 * system settings, which from API 23 is allowed only when canWrite returns true; openSettingWrite
 * opens the screen where the user grants that.
 */
package com.garlalin.audioeditor.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;

public class SystemSettingUtils {

    /**
     * 设置闹钟
     */
    public static boolean setAlarmRing(Context mContext, String srcPath) {
        //声音路径
        try {
            // A null URI or any exception is reported as false; true means the call returned
            // without throwing.
            Uri resUri = getUri(mContext, srcPath);
            if (resUri == null) {
                return false;
            }
            RingtoneManager.setActualDefaultRingtoneUri(mContext,
                    RingtoneManager.TYPE_ALARM,
                    resUri);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置通知铃
     */
    public static boolean setNotificationRing(Context mContext, String srcPath) {
        try {
            Uri resUri = getUri(mContext, srcPath);
            if (resUri == null) {
                return false;
            }
            RingtoneManager.setActualDefaultRingtoneUri(mContext,
                    RingtoneManager.TYPE_NOTIFICATION,
                    resUri);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 设置来电铃声
     */
    public static boolean setRingtone(Context mContext, String srcPath) {
        try {
            Uri resUri = getUri(mContext, srcPath);
            if (resUri == null) {
                return false;
            }
            RingtoneManager.setActualDefaultRingtoneUri(mContext,
                    RingtoneManager.TYPE_RINGTONE,
                    resUri);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Looks up the audio row whose DATA equals the absolute path and builds a content URI from its
     * _ID. With no row, it inserts one with DATA and TITLE; insert may return null, and the
     * setters then report failure.
     */
    private static Uri getUri(Context mContext, String srcPath) {
        Uri uri = null;
        File k = new File(srcPath);
        String[] proj = {MediaStore.Audio.Media._ID};
        String[] parms = new String[]{k.getAbsolutePath()};
        Cursor c = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                proj,
                MediaStore.Audio.Media.DATA + " = ? ",
                parms, null);
        // With several rows for the same path, the first row returned is used; a null cursor falls
        // through to the insert branch, same as zero rows.
        if (c != null && c.getCount() >= 1) {
            c.moveToNext();
            long id = c.getLong(0);
            uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        } else {
            ContentValues values = new ContentValues();
            // The absolute path is stored in DATA so a later lookup with the same path finds this
            // row instead of inserting again.
            values.put(MediaStore.MediaColumns.DATA,
                    k.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE,
                    k.getName());
            uri = mContext.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    values);
        }
        // Close is done here rather than in a finally block, so it is reached only when the query
        // and insert do not throw.
        if (c != null) {
            c.close();
        }
        return uri;
    }

    public static boolean canWrite(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 this permission is granted at install time, so true is returned without
            // a check.
            return Settings.System.canWrite(context);
        }
        return true;
    }

    public static void openSettingWrite(Context context){
        try {
            // The package: URI opens the settings screen on this app's own entry; a failure to
            // start it is printed and ignored.
            Uri uri = Uri.parse("package:"+context.getPackageName());
            context.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
