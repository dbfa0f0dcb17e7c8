/* Stand-in for DKVideoPlayer's VideoViewManager: it keeps the global configuration. */
package com.dueeeke.videoplayer.player;

public class VideoViewManager {
    private static VideoViewConfig sConfig;

    /**
     * Never read here, unlike DKVideoPlayer, whose VideoView builds its player from it.
     */
    public static void setConfig(VideoViewConfig config) {
        sConfig = config;
    }
}
