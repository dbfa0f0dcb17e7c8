/*
 * Plays a file in a given VideoView with a standard controller set up for audio. Orientation
 * handling is off, and the controller has completion, error, title and gesture components plus a
 * playback bar without the fullscreen button. adjustAudioSpeed takes an input path, a speed and an
 * output path and creates an FFmpegProgressEvent.
 */
package com.garlalin.audioeditor.ui.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.event.FFmpegProgressEvent;
import com.garlalin.base.lib.base.AbsRepository;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

public class AuidoAdjustSpeedRepository extends AbsRepository {

    public void adjustAudioSpeed(String inputPath, double speed, String outputPath) {
        FFmpegProgressEvent event = new FFmpegProgressEvent();

    }

    public void playMusic(String path, VideoView videoView, Context context, VideoView.OnStateChangeListener l) {
        // An empty path or a null view returns without touching the player.
        if (TextUtils.isEmpty(path) || videoView == null) {
            return;
        }

        videoView.setUrl(path);
        StandardVideoController controller = new StandardVideoController(context);
        controller.setEnableOrientation(false);
        controller.addControlComponent(new CompleteView(context));
        controller.addControlComponent(new ErrorView(context));
        VodControlView vodControlView = new VodControlView(context);
        vodControlView.onPlayerStateChanged(VideoView.PLAYER_NORMAL);
        // Hides the fullscreen button. The next line casts the total_time layout params to
        // LinearLayout.LayoutParams and sets a 16 dp right margin, which is 32 px at density 2.
        vodControlView.findViewById(R.id.fullscreen).setVisibility(View.GONE);
        ((LinearLayout.LayoutParams) vodControlView.findViewById(R.id.total_time).getLayoutParams()).rightMargin = PlayerUtils.dp2px(context, 16);
        controller.addControlComponent(vodControlView);
        controller.addControlComponent(new TitleView(context));
        controller.addControlComponent(new GestureView(context));
        // The controller and the state listener are set before start, so the listener also sees
        // the state changes that start triggers.
        videoView.setVideoController(controller);
        videoView.setOnStateChangeListener(l);
        videoView.start();
    }

}
