/* Stand-in for DKVideoPlayer's ijkplayer factory (a decoder is a device's part: nothing is decoded here). */
package com.dueeeke.videoplayer.ijk;

import com.dueeeke.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory {
    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }
}
