/* Stand-in for DKVideoPlayer's controller component. */
package com.dueeeke.videoplayer.controller;

import android.view.View;

/**
 * Lacks DKVideoPlayer's attach, setProgress.
 */
public interface IControlComponent {
    View getView();

    void onPlayStateChanged(int playState);

    void onPlayerStateChanged(int playerState);
}
