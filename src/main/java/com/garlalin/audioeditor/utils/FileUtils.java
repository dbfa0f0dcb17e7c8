/*
 * Derives names and extensions from paths, and hands the app's files to other apps through the
 * FileProvider authority below. Files become content URIs through getUri and travel in a send or
 * view intent with read permission granted, so the receiving app can open them without storage
 * access. The media scanner is told about new files so that they appear in other apps' libraries.
 */
package com.garlalin.audioeditor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.garlalin.audioeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Names of the app's files, and handing them to other apps.
 */
public class FileUtils extends com.garlalin.base.lib.utils.FileUtils {

    /**
     * The authority of ShareFileProvider, as the manifest declares it.
     */
    public static final String AUTHORITY = "com.garlalin.audioeditor.fileprovider";

    /**
     * The name with its extension, e.g. song.mp3 for /a/song.mp3.
     */
    public static String getFileNameWithSuffix(String path) {
        // File.getName takes the text after the last separator, so a bare name is returned
        // unchanged.
        return new File(path).getName();
    }

    /**
     * The name without its extension, e.g. song for /a/song.mp3.
     */
    public static String getFileName(String pathOrName) {
        String name = getFileNameWithSuffix(pathOrName);
        int dot = name.lastIndexOf('.');
        // dot > 0 treats a leading dot as part of the name, so .nomedia stays whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The name or path without its extension, e.g. /a/song for /a/song.mp3.
     */
    public static String getFileNameByFileName(String fileNameOrPath) {
        int dot = fileNameOrPath.lastIndexOf('.');
        // Only a dot after the last slash counts, so /a.b/song stays whole. As in getFileName, a
        // dot right after the slash does not start an extension: /a/.x is unchanged.
        return dot > fileNameOrPath.lastIndexOf('/') + 1 ? fileNameOrPath.substring(0, dot) : fileNameOrPath;
    }

    /**
     * The extension with its dot, e.g. .mp3, or empty when there is none.
     */
    public static String getFileSuffix(String path) {
        String name = getFileNameWithSuffix(path);
        int dot = name.lastIndexOf('.');
        // Empty when the name has no dot, or only a leading one.
        return dot > 0 ? name.substring(dot) : "";
    }

    /**
     * The extension without its dot, e.g. mp3, or empty when there is none.
     */
    public static String getExtension(String fileName) {
        String suffix = getFileSuffix(fileName);
        // Strips the dot from the suffix, and stays empty when there is no extension.
        return suffix.isEmpty() ? "" : suffix.substring(1);
    }

    public static Uri getUri(Context context, File file) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured paths or the authority does not match.
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }

    /**
     * Offers the files to the apps that take audio.
     */
    public static void seneAudioFile(Activity activity, List<File> files) {
        Intent intent;
        // One file goes as a single stream with ACTION_SEND, and several go as a URI list with
        // ACTION_SEND_MULTIPLE. An empty list takes the second path and sends no streams.
        if (files.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, getUri(activity, files.get(0)));
        } else {
            ArrayList<Uri> uris = new ArrayList<>();
            for (File file : files) {
                uris.add(getUri(activity, file));
            }
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("audio/*");
        // The read grant lets the chosen app open the content URIs without its own file
        // permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A chooser makes the user pick the target each time instead of a default app.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.audioshare)));
    }

    /**
     * Opens the audio in a player app of the user's choice.
     */
    public static void playMusicRorOther(Context context, String path) {
        OpenFileUtil.openFile(context, path);
    }

    /**
     * Tells the media index about a new or changed file.
     */
    public static void updataAudio(Context context, String path) {
        // No MIME types and no callback are given, so the scanner infers the type and runs in the
        // background.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
