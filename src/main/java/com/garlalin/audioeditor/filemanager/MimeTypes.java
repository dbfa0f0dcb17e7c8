/*
 * Looks up the lower-cased extension in Android's MimeTypeMap and falls back to the wildcard type
 * when nothing matches. Any audio type gets the audio icon; everything else, including the
 * fallback, gets the unknown icon.
 */
package com.garlalin.audioeditor.filemanager;

import android.webkit.MimeTypeMap;

import com.garlalin.audioeditor.R;

import java.util.Locale;

/**
 * MIME type and icon of a file by its extension.
 */
public class MimeTypes {

    public static String getMimeType(String extension) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }

    public static int getIconForExt(String extension) {
        return getMimeType(extension).startsWith("audio/") ? R.drawable.icon_file_audio : R.drawable.icon_file_unkown;
    }
}
