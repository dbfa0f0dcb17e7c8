/* Stand-in for DKVideoPlayer's StandardVideoController. */
package com.dueeeke.videocontroller;

import android.content.Context;

import com.dueeeke.videoplayer.controller.BaseVideoController;

public class StandardVideoController extends BaseVideoController {
    /**
     * Shows no lock or loading.
     */
    public StandardVideoController(Context context) {
        super(context);
    }
}
