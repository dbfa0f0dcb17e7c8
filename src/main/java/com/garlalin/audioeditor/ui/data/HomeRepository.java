/*
 * Builds the fixed menus of editing functions as lists of FunctionBean for the caller to show.
 * Each method resolves its text through the application context from AppApplication.getInstance,
 * so the strings come from the resources in effect at call time. Each call returns a new list that
 * the caller may change. Every entry pairs a drawable, a color resource, a title and a
 * ConstantEnum type. The audio list also fills a description and one shared category string, while
 * the video list passes empty strings for both, and the order of the add calls is the order of the
 * returned list.
 */
package com.garlalin.audioeditor.ui.data;

import android.content.Context;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.FunctionBean;
import com.garlalin.audioeditor.enumtype.ConstantEnum;
import com.garlalin.base.lib.base.AbsRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName HomeRepository
 * @Description 首页仓库
 */
public class HomeRepository extends AbsRepository {

    /**
     * Holds no state, so each getter rebuilds its list from resources on every call and nothing is
     * cached between calls.
     */
    public HomeRepository() {
    }

    /**
     * 获取音频处理功能列表
     */
    public List<FunctionBean> getAudioFunctionList() {
        // Returns nine audio entries in this order: separate, cut, merge, convert, blend, volume,
        // speed, denoising and fade. Constructor arguments go drawable, color, title string,
        // description string, category string, type.
        Context context = AppApplication.getInstance();
        // The capacity 3 is only a starting size; the list grows past it as the nine entries are
        // added.
        List<FunctionBean> data = new ArrayList<>(3);
        data.add(new FunctionBean(R.drawable.home_ic_separt_new, R.color.home_item_color_1,
                context.getString(R.string.audio_separate), context.getString(R.string.audio_separate_describe),
                context.getString(R.string.home_audio_processing), ConstantEnum.TYPE_AUDIO_SEPARATE));
        data.add(new FunctionBean(R.drawable.home_ic_cut_new, R.color.home_item_color_2,
                context.getString(R.string.audio_cut), context.getString(R.string.audio_cut_describe),
                context.getString(R.string.home_audio_processing), ConstantEnum.TYPE_AUDIO_CUT));
        // Merge uses home_item_color_4 and convert uses home_item_color_3, so colors do not follow
        // list position; change a color by editing its own entry.
        data.add(new FunctionBean(R.drawable.home_ic_merge_new, R.color.home_item_color_4,
                context.getString(R.string.audio_add), context.getString(R.string.audio_merge_describe),
                context.getString(R.string.home_audio_processing), ConstantEnum.TYPE_AUDIO_MERGE));
        data.add(new FunctionBean(R.drawable.home_ic_convert_new, R.color.home_item_color_3,
                context.getString(R.string.audio_convert), context.getString(R.string.audio_convert_describe),
                context.getString(R.string.home_audio_processing), ConstantEnum.TYPE_AUDIO_CONVERT));
        data.add(new FunctionBean(R.drawable.home_ic_mix_new, R.color.home_item_color_9,
                context.getString(R.string.audio_blend), context.getString(R.string.audio_blend_describe),
                context.getString(R.string.home_audio_processing), ConstantEnum.TYPE_AUDIO_BLEND));
        data.add(new FunctionBean(R.drawable.home_ic_voice_new, R.color.home_item_color_5,
                context.getString(R.string.audio_adjust_volume), context.getString(R.string.audio_adjust_volume_describe),
                context.getString(R.string.home_audio_processing), ConstantEnum.TYPE_AUDIO_ADJUST_VOLUME));
        data.add(new FunctionBean(R.drawable.home_ic_speed_new, R.color.home_item_color_6,
                context.getString(R.string.audio_speed), context.getString(R.string.audio_speed_describe),
                context.getString(R.string.home_audio_processing), ConstantEnum.TYPE_AUDIO_SPEED));
        data.add(new FunctionBean(R.drawable.home_ic_denoise_new, R.color.home_item_color_7,
                context.getString(R.string.audio_denoising), context.getString(R.string.audio_denoising_describe),
                context.getString(R.string.home_audio_processing), ConstantEnum.TYPE_AUDIO_DENOISING));
        // The fade entry uses TYPE_AUDIO_FADE_IN_OR_OUT, one type for both fade directions.
        data.add(new FunctionBean(R.drawable.home_ic_fate_new, R.color.home_item_color_8,
                context.getString(R.string.audio_fade), context.getString(R.string.audio_fade_describe),
                context.getString(R.string.home_audio_processing), ConstantEnum.TYPE_AUDIO_FADE_IN_OR_OUT));
        return data;
    }

    /**
     * 获取视频处理功能列表
     */
    public List<FunctionBean> getVideoFunctionList() {
        // Returns nine video entries with titles only; description and category are passed as
        // empty strings, so code reading those fields gets "" rather than null.
        Context context = AppApplication.getInstance();
        List<FunctionBean> data = new ArrayList<>(3);
        data.add(new FunctionBean(R.drawable.home_icon_video_cut, R.color.home_item_color_1,
                context.getString(R.string.video_cut), "", "", ConstantEnum.TYPE_VIDEO_CUT));
        data.add(new FunctionBean(R.drawable.home_icon_video_mute, R.color.home_item_color_2,
                context.getString(R.string.video_mute), "", "", ConstantEnum.TYPE_VIDEO_MUTE));
        // From the audio-video mix entry on, every entry uses home_item_color_4; only cut and mute
        // use color_1 and color_2.
        data.add(new FunctionBean(R.drawable.home_icon_audio_video_mix, R.color.home_item_color_4,
                context.getString(R.string.audio_video_mixing), "", "", ConstantEnum.TYPE_AUDIO_VIDEO_MIX));
        data.add(new FunctionBean(R.drawable.home_icon_video_rotate, R.color.home_item_color_4,
                context.getString(R.string.video_rotate), "", "", ConstantEnum.TYPE_VIDEO_ROTATE));
        data.add(new FunctionBean(R.drawable.home_icon_video_to_gif, R.color.home_item_color_4,
                context.getString(R.string.video_to_gif), "", "", ConstantEnum.TYPE_VIDEO_TO_GIF));
        data.add(new FunctionBean(R.drawable.home_icon_video_speed, R.color.home_item_color_4,
                context.getString(R.string.video_speed), "", "", ConstantEnum.TYPE_VIDEO_SPEED));
        data.add(new FunctionBean(R.drawable.home_icon_video_play_back, R.color.home_item_color_4,
                context.getString(R.string.video_play_backward), "", "", ConstantEnum.TYPE_VIDEO_BACKWARD));
        data.add(new FunctionBean(R.drawable.home_icon_video_format_converstion, R.color.home_item_color_4,
                context.getString(R.string.video_format_conversion), "", "", ConstantEnum.TYPE_VIDEO_FORMAT_CONVERSION));
        data.add(new FunctionBean(R.drawable.home_icon_video_pinjie, R.color.home_item_color_4,
                context.getString(R.string.video_connection), "", "", ConstantEnum.TYPE_VIDEO_CONNECTION));
        return data;
    }
}
