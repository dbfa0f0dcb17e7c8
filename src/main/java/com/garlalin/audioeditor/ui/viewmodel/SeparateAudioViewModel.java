/*
 * Extracts audio from a video and previews that video. separateAudio hands the path and time
 * strings straight to SeparateAudioRepository. stopSeparateAudio cancels through the static
 * ConvertMp3Utils call, not through the repository. playVideo sets the video source on the given
 * VideoView. It then builds a controller from prepare, completion, error, control-bar, title and
 * gesture components, and attaches it last.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.ui.data.SeparateAudioRepository;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
import com.garlalin.base.lib.base.AbsViewModel;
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

public class SeparateAudioViewModel extends AbsViewModel<SeparateAudioRepository> {
    public SeparateAudioViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * This goes through the static utility, so it reads and changes no state of this view model.
     */
    public void stopSeparateAudio() {
      ConvertMp3Utils.cancelSeparateAudio();
    }

    /**
     * The arguments reach the repository unchanged and in this order, as strings. No time value is
     * parsed or checked here.
     */
    public void separateAudio(String videoPath,String seconds,String startAt,String outPath){
        mRepository.separateAudio(videoPath,seconds,startAt,outPath);
    }

    public void playVideo(LocalMedia videoMedia, VideoView videoView, Activity activity) {
        // A null media item leaves the view untouched: no source and no controller are set.
        if (videoMedia == null) {
            return;
        }
        //设置播放地址
        videoView.setUrl(videoMedia.getPath());
        //创建控制器
        StandardVideoController controller = new StandardVideoController(activity);
        controller.setEnableOrientation(false);

        PrepareView prepareView = new PrepareView(activity);//准备播放界面
        ImageView thumb = prepareView.findViewById(R.id.thumb);//获得封面图
        //设置视频缩略图缩放模式
        thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(activity).load(videoMedia.getPath()).into(thumb);
        prepareView.setClickStart();
        controller.addControlComponent(prepareView);
        controller.addControlComponent(new CompleteView(activity));//自动完成播放界面
        controller.addControlComponent(new ErrorView(activity));//错误界面
        VodControlView controlView=new VodControlView(activity);
        // The control bar starts in the normal player state, and the next line hides its
        // fullscreen button, so this preview offers no fullscreen control.
        controlView.onPlayerStateChanged(VideoView.PLAYER_NORMAL);
        controlView.findViewById(R.id.fullscreen).setVisibility(View.GONE);
        TextView totalTime=controlView.findViewById(R.id.total_time);
        // The cast holds only if total_time sits in a LinearLayout within the control bar layout;
        // otherwise it throws ClassCastException. The 16 dp margin is converted to pixels for the
        // screen density and written into the existing params object.
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) totalTime.getLayoutParams();
        params.rightMargin= PlayerUtils.dp2px(activity,16);
        controller.addControlComponent(controlView);//点播控制条
        TitleView titleView=new TitleView(activity);
        controller.addControlComponent(titleView); //标题栏
        controller.addControlComponent(new GestureView(activity)); //滑动控制视图
        // The title is the media's file name, not its path, and it is set after the title view has
        // been added to the controller.
        titleView.setTitle(videoMedia.getFileName());
        // Attaching the controller last means every component is already in place when the view
        // receives it.
        videoView.setVideoController(controller);
    }
}
