/* Stand-in for DKVideoPlayer's ErrorView: shown when the player fails. */
package com.dueeeke.videocontroller.component;

import android.content.Context;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * There is no retry button, unlike the library's error view.
 */
public class ErrorView extends BaseVideoController.ControlComponent {
    public ErrorView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        setVisibility(playState == VideoView.STATE_ERROR ? VISIBLE : GONE);
    }
}
