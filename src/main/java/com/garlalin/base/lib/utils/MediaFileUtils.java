/*
 * Maps a file extension, matched without regard to case, to a MediaFileType that wraps one of the
 * FILE_TYPE numbers. The lookup table is filled once, when the class loads. The audio numbers run
 * without gaps from FIRST to LAST, so isAudioFileType is a simple range test. Example:
 * "/music/a.Mp3" gives type 1, and isAudioFileType(1) is true.
 */
package com.garlalin.base.lib.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Media type of a file by its extension.
 */
public class MediaFileUtils {

    public static final int FILE_TYPE_MP3 = 1;
    public static final int FILE_TYPE_M4A = 2;
    public static final int FILE_TYPE_WAV = 3;
    public static final int FILE_TYPE_AMR = 4;
    public static final int FILE_TYPE_AWB = 5;
    public static final int FILE_TYPE_WMA = 6;
    public static final int FILE_TYPE_OGG = 7;
    public static final int FILE_TYPE_AAC = 8;
    public static final int FILE_TYPE_MKA = 9;
    public static final int FILE_TYPE_FLAC = 10;
    /**
     * A new audio type must fall between these bounds, or the bounds must move; otherwise
     * isAudioFileType rejects it.
     */
    private static final int FIRST_AUDIO_FILE_TYPE = FILE_TYPE_MP3;
    private static final int LAST_AUDIO_FILE_TYPE = FILE_TYPE_FLAC;

    /**
     * Written only from the static block and only read afterwards.
     */
    private static final Map<String, MediaFileType> TYPES = new HashMap<>();

    static {
        add("MP3", FILE_TYPE_MP3);
        add("M4A", FILE_TYPE_M4A);
        add("WAV", FILE_TYPE_WAV);
        add("AMR", FILE_TYPE_AMR);
        add("AWB", FILE_TYPE_AWB);
        add("WMA", FILE_TYPE_WMA);
        add("OGG", FILE_TYPE_OGG);
        add("AAC", FILE_TYPE_AAC);
        add("MKA", FILE_TYPE_MKA);
        // the app's converter writes audio alone into .mkv, a Matroska file as .mka is
        add("MKV", FILE_TYPE_MKA);
        add("FLAC", FILE_TYPE_FLAC);
    }

    /**
     * Adding an extension a second time replaces its earlier entry.
     */
    private static void add(String extension, int fileType) {
        TYPES.put(extension, new MediaFileType(fileType));
    }

    /**
     * @return the type of the file's extension, or null when it is not a known media type
     */
    public static MediaFileType getFileType(String path) {
        // The last dot decides, so "a.b.flac" gives FLAC. When a folder name has a dot and the
        // file name has none, as in "/x.b/song", the text after the dot is "B/SONG", which matches
        // no entry.
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        // Locale.ROOT keeps the upper-casing the same in every device language.
        return TYPES.get(path.substring(dot + 1).toUpperCase(Locale.ROOT));
    }

    public static boolean isAudioFileType(int fileType) {
        return fileType >= FIRST_AUDIO_FILE_TYPE && fileType <= LAST_AUDIO_FILE_TYPE;
    }

    public static class MediaFileType {
        public final int fileType;

        MediaFileType(int fileType) {
            this.fileType = fileType;
        }
    }
}
