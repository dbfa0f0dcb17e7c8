/*
 * Puts the text on the system clipboard as a plain-text clip, replacing what was there before.
 */
package com.garlalin.base.lib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipeBoardUtils {

    public static void setClipeBoardContent(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries no label, only its text.
        manager.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
