/* Stand-in for DKVideoPlayer's controller: it holds the components and tells them the player's states. */
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

public class BaseVideoController extends FrameLayout {
    protected final List<IControlComponent> mComponents = new ArrayList<>();
    protected VideoView mVideoView;
    protected boolean mEnableOrientation = true;

    public BaseVideoController(Context context) {
        super(context);
    }

    public void setEnableOrientation(boolean enableOrientation) {
        // Only stored here and read nowhere, while the library uses it to follow device rotation
        // into and out of full screen.
        mEnableOrientation = enableOrientation;
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            mComponents.add(component);
            addView(component.getView());
            if (component instanceof ControlComponent) {
                ((ControlComponent) component).controller = this;
            }
        }
    }

    public void setMediaPlayer(VideoView videoView) {
        mVideoView = videoView;
    }

    public void setPlayState(int playState) {
        for (IControlComponent component : mComponents) {
            component.onPlayStateChanged(playState);
        }
    }

    /** A component view that can reach its controller's player. */
    public abstract static class ControlComponent extends FrameLayout implements IControlComponent {
        protected BaseVideoController controller;

        public ControlComponent(Context context) {
            super(context);
        }

        @Override
        public android.view.View getView() {
            return this;
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        protected void startPlayer() {
            if (controller != null && controller.mVideoView != null) {
                controller.mVideoView.start();
            }
        }

        protected int id(String name) {
            return getResources().getIdentifier(name, "id", getContext().getPackageName());
        }
    }
}
