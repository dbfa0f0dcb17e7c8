/*
 * Supplies the home screen's audio and video feature lists from HomeRepository and starts the flow
 * for video features. startVideoSelectActivity opens a PictureSelector gallery limited to videos,
 * and when the user picks files it opens the activity that matches the feature type. Only the
 * video-connection feature takes more than one video; every other type allows one pick and passes
 * only that file on. The chosen type is kept by the anonymous callback, so the same value decides
 * both the selection limit and which activity starts.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.garlalin.audioeditor.bean.FunctionBean;
import com.garlalin.audioeditor.enumtype.ConstantEnum;
import com.garlalin.audioeditor.ui.activity.AudioVideoMixActivity;
import com.garlalin.audioeditor.ui.activity.SeparateAudioActivity;
import com.garlalin.audioeditor.ui.activity.VideoConnectionActivity;
import com.garlalin.audioeditor.ui.activity.VideoCutActivity;
import com.garlalin.audioeditor.ui.activity.VideoFormatConversionActivity;
import com.garlalin.audioeditor.ui.activity.VideoMuteActivity;
import com.garlalin.audioeditor.ui.activity.VideoPlayBackActivity;
import com.garlalin.audioeditor.ui.activity.VideoRotateActivity;
import com.garlalin.audioeditor.ui.activity.VideoSpeedActivity;
import com.garlalin.audioeditor.ui.activity.VideoToGifActivity;
import com.garlalin.audioeditor.ui.data.HomeRepository;
import com.garlalin.audioeditor.ui.fragment.HomeFragment;
import com.garlalin.base.lib.base.AbsViewModel;
import com.garlalin.base.lib.glide.GlideEngine;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

public class HomeViewModel extends AbsViewModel<HomeRepository> {

    public HomeViewModel(@NonNull Application application) {
        super(application);
    }

    public List<FunctionBean> getAudioFunctionList() {
        return mRepository.getAudioFunctionList();
    }

    public List<FunctionBean> getVideoFunctionList() {
        return mRepository.getVideoFunctionList();
    }

    //开始音频选择器，并跳转到对应功能页面
    public void startVideoSelectActivity(int type, HomeFragment fragment) {
        // The limit is 1 for every type except TYPE_VIDEO_CONNECTION, which allows up to 100
        // videos so several clips can be joined.
        int numMax = 1;
        if(ConstantEnum.TYPE_VIDEO_CONNECTION == type) {
            numMax = 100;
        }

        // The picker is built from the fragment's context, shows videos only, hides the camera
        // entry and loads thumbnails through the Glide engine. forResult returns straight away,
        // and the choice arrives later in onResult.
        PictureSelector.create(fragment.getContext())
                .openGallery(SelectMimeType.ofVideo())
                .isDisplayCamera(false)
                .setMaxSelectNum(numMax)
                .setImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // A null or empty result leaves the user on the home screen without
                        // starting anything.
                        if (result != null && !result.isEmpty()) {
                            // Each case hands result.get(0), the single allowed pick, to its
                            // activity's start method. A type with no case here, such as an
                            // audio-only feature, starts nothing even after a successful pick.
                            switch (type) {
                                case ConstantEnum.TYPE_AUDIO_SEPARATE:
                                    SeparateAudioActivity.start(fragment.getContext(), result.get(0));
                                    break;

                                case ConstantEnum.TYPE_VIDEO_CUT:
                                    VideoCutActivity.start(fragment.getContext(), result.get(0));
                                    break;
                                case ConstantEnum.TYPE_VIDEO_MUTE:
                                    VideoMuteActivity.start(fragment.getContext(), result.get(0));
                                    break;
                                case ConstantEnum.TYPE_AUDIO_VIDEO_MIX:
                                    AudioVideoMixActivity.start(fragment.getContext(), result.get(0));
                                    break;
                                case ConstantEnum.TYPE_VIDEO_ROTATE:
                                    VideoRotateActivity.start(fragment.getContext(), result.get(0));
                                    break;
                                case ConstantEnum.TYPE_VIDEO_TO_GIF:
                                    VideoToGifActivity.start(fragment.getContext(), result.get(0));
                                    break;
                                case ConstantEnum.TYPE_VIDEO_SPEED:
                                    VideoSpeedActivity.start(fragment.getContext(), result.get(0));
                                    break;
                                case ConstantEnum.TYPE_VIDEO_BACKWARD:
                                    VideoPlayBackActivity.start(fragment.getContext(), result.get(0));
                                    break;
                                case ConstantEnum.TYPE_VIDEO_FORMAT_CONVERSION:
                                    VideoFormatConversionActivity.start(fragment.getContext(), result.get(0));
                                    break;
                                case ConstantEnum.TYPE_VIDEO_CONNECTION:
                                    // Only the connection feature passes the whole list, in the
                                    // order PictureSelector returned it.
                                    VideoConnectionActivity.start(fragment.getContext(), result);
                                    break;
                            }
                        }
                    }

                    // Cancelling the picker does nothing, so the user simply stays on the home
                    // screen.
                    @Override
                    public void onCancel() {

                    }
                });
    }
}
