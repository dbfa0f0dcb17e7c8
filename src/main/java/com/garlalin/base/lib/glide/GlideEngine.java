/*
 * Answers PictureSelector's ImageEngine calls by building a new Glide request from the given
 * context on each call, so every load follows that context's lifecycle. Album covers and grid
 * cells are centre-cropped, and the sized load decodes at the size it is given. getBitmap uses the
 * same engine but waits for its result instead of filling a view.
 */
package com.garlalin.base.lib.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * PictureSelector's image loading through Glide; also a frame of a video as a bitmap.
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    /**
     * Made on the first call and returned to every later caller.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        // override makes Glide decode at maxWidth by maxHeight pixels instead of measuring the
        // view.
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        // Pauses every running Glide request of this context, not just this engine's;
        // resumeRequests undoes it.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }

    /**
     * Blocks until the picture (for a video, a frame) is decoded at that size; call it off the main thread.
     */
    public Bitmap getBitmap(Context context, String path, int width, int height) throws Exception {
        // submit returns a future for a centre-cropped bitmap of width by height pixels. get waits
        // on it and rethrows a failed load as an exception.
        return Glide.with(context).asBitmap().load(path).centerCrop().submit(width, height).get();
    }
}
