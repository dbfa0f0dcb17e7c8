/* Stand-in for DKVideoPlayer's CompleteView: shown when playback completes. */
package com.dueeeke.videocontroller.component;

import android.content.Context;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * There is no replay button, unlike the library's completion view.
 */
public class CompleteView extends BaseVideoController.ControlComponent {
    public CompleteView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        setVisibility(playState == VideoView.STATE_PLAYBACK_COMPLETED ? VISIBLE : GONE);
    }
}
