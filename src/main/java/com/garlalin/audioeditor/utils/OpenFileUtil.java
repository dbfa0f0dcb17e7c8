/*
 * Opens a local file in another app through a chooser, using a content URI and a MIME type looked
 * up from the file's extension.
 */
package com.garlalin.audioeditor.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.filemanager.MimeTypes;
import com.garlalin.base.lib.utils.ToastUtils;

import java.io.File;

public class OpenFileUtil {

    /**
     * Views the file in another app, chosen by the file's MIME type.
     */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUtils.getUri(context, file), MimeTypes.getMimeType(FileUtils.getExtension(file.getName())));
        // NEW_TASK is set on both the inner intent and the chooser, so a context that is not an
        // activity can start them.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.play)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort(context, R.string.get_audio_fail);
        }
    }
}
