/* Stand-in for DKVideoPlayer's PrepareView: the cover image (id "thumb"); a tap can start the player. */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;

public class PrepareView extends BaseVideoController.ControlComponent {
    /**
     * There is no play button or loading indicator here; only the cover image is built.
     */
    public PrepareView(Context context) {
        super(context);
        ImageView thumb = new ImageView(context);
        thumb.setId(id("thumb"));
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setClickStart() {
        setOnClickListener(v -> startPlayer());
    }

    @Override
    public void onPlayStateChanged(int playState) {
        setVisibility(playState == VideoView.STATE_IDLE ? VISIBLE : GONE);
    }
}
