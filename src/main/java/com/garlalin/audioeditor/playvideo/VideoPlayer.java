/*
 * Static helpers around a VideoView. Release and mute do nothing when the view is null. initVideo
 * points the view at a LocalMedia path and builds a StandardVideoController from prepare,
 * complete, error, on-demand control, title and gesture components. initAndStart runs that setup
 * first and then optionally starts playback, so the view already has its URL and controller when
 * start is called.
 */
package com.garlalin.audioeditor.playvideo;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlalin.audioeditor.R;
import com.bumptech.glide.Glide;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.PrepareView;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.luck.picture.lib.entity.LocalMedia;

public class VideoPlayer {


    /**
     * A null view is skipped; otherwise the player's resources are released.
     */
    public static void releaseVideo(VideoView videoView) {
        if (videoView == null) {
            return;
        }
        videoView.release();
    }


    /**
     *
     * @param videoView player view
     * @param open true mute
     */
    public static void mute(VideoView videoView, boolean open) {
        // The open flag is the mute state: true silences, false restores sound.
        if (videoView == null) {
            return;
        }
        videoView.setMute(open);
    }


    public static void initAndStart(LocalMedia media, VideoView videoView, Activity context, boolean isStart) {
        initVideo(media, videoView, context);
        // With isStart false the view is configured but left idle until started elsewhere.
        if (isStart) {
            videoView.start();
        }
    }

    public static void initVideo(LocalMedia media, VideoView videoView, Activity context) {
        // A null media leaves the view untouched, with no URL and no controller set.
        if (media == null) {
            return;
        }

        videoView.setUrl(media.getPath());
        StandardVideoController controller = new StandardVideoController(context);
        controller.setEnableOrientation(false);
        PrepareView prepareView = new PrepareView(context);
        // The thumbnail of the prepare component is loaded by Glide from the same path as the
        // video, and FIT_CENTER scales it to fit inside the view without cropping.
        ImageView thumb = prepareView.findViewById(R.id.thumb);
        thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(media.getPath()).into(thumb);
        prepareView.setClickStart();
        controller.addControlComponent(prepareView);
        controller.addControlComponent(new CompleteView(context));
        controller.addControlComponent(new ErrorView(context));
        VodControlView vodControlView = new VodControlView(context);
        // The control bar is put into the normal, non-fullscreen state and its fullscreen button
        // is hidden. The total-time label then gets a 16 dp right margin converted to pixels; the
        // cast below requires that label's layout params to be LinearLayout params.
        vodControlView.onPlayerStateChanged(VideoView.PLAYER_NORMAL);
        vodControlView.findViewById(R.id.fullscreen).setVisibility(View.GONE);
        ((LinearLayout.LayoutParams)vodControlView.findViewById(R.id.total_time).getLayoutParams()).rightMargin = PlayerUtils.dp2px(context, 16);
        controller.addControlComponent(vodControlView);
        TitleView titleView = new TitleView(context);
        controller.addControlComponent(titleView);
        controller.addControlComponent(new GestureView(context));

        // The title can be set after the view is added, since the controller holds that same
        // TitleView object.
        titleView.setTitle(media.getFileName());
        videoView.setVideoController(controller);
    }
}
