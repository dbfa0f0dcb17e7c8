/*
 * Answers the app's MediaStore calls once install registers it under MediaStore.AUTHORITY. insert
 * reserves a file under gallery named by the row's DISPLAY_NAME and returns the collection URI
 * with an id equal to that file's 1-based place in the list. openFile maps the id back and creates
 * the file on open, so the app's later write makes it exist. A query of the external audio
 * collection builds one row per file in music, with ffprobe's duration; every other query returns
 * an empty cursor. The only state is this instance's list.
 */
package com.garlalin.audioeditor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media index, the host's part: what is inserted is kept as a file under the
 * app's cache ("gallery"), openFile gives it back, and the audio query lists the phone's songs
 * ("music", by name); other queries find nothing.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * Insertion order defines the ids: id n is element n - 1. Two inserts with the same name share
     * one path but get different ids.
     */
    private final List<File> files = new ArrayList<>();

    public static TestMediaStore install() {
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    public static File gallery() {
        return new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "gallery");
    }

    public static File music() {
        return new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "music");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(gallery(), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        file.getParentFile().mkdirs();
        files.add(file);
        // For example, the first insert returns uri/1 and the second uri/2.
        return ContentUris.withAppendedId(uri, files.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // An id that insert never returned throws IndexOutOfBoundsException here.
        File file = files.get((int) ContentUris.parseId(uri) - 1);
        // MODE_CREATE lets a write-mode open succeed on a file that insert only named and never
        // created.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            // Echoes the requested projection, or just _ID, so column lookups on the empty result
            // still work.
            return new MatrixCursor(projection == null ? new String[]{MediaStore.MediaColumns._ID} : projection);
        }
        MatrixCursor songs = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION});
        File[] files = music().listFiles();
        // listFiles gives null when the music folder does not exist; sorting by path keeps the
        // rows in a stable order.
        java.util.Arrays.sort(files == null ? new File[0] : files);
        for (File file : files == null ? new File[0] : files) {
            // ffprobe's seconds become milliseconds, e.g. 2.0 s gives 2000.
            songs.addRow(new Object[]{file.getPath(), file.getName(), file.length(), (long) (TestSupport.duration(file) * 1000)});
        }
        return songs;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
