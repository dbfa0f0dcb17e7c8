/* Stand-in for DKVideoPlayer's PlayerFactory. */
package com.dueeeke.videoplayer.player;

public abstract class PlayerFactory {
}
