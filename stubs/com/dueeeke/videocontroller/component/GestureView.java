/* Stand-in for DKVideoPlayer's GestureView: the gesture layer. */
package com.dueeeke.videocontroller.component;

import android.content.Context;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/**
 * This view draws nothing and handles no gestures, unlike the library's.
 */
public class GestureView extends BaseVideoController.ControlComponent {
    public GestureView(Context context) {
        super(context);
    }
}
