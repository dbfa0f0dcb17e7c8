/*
 * Holds the int codes for audio editing, video editing and home banner functions, and two @IntDef
 * annotations through which Android lint limits an annotated int to one group's codes.
 */
package com.garlalin.audioeditor.enumtype;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConstantEnum {


    /**
     * 音频编辑类别
     */
    @FunctionType
    public static final int TYPE_ADVERT = 0;//开屏广告
    public static final int TYPE_AUDIO_SEPARATE = 1;//音频分离
    public static final int TYPE_AUDIO_CUT = 2;//音频剪切
    public static final int TYPE_AUDIO_CONVERT = 3;//格式转换
    public static final int TYPE_AUDIO_MERGE =4;//音频合并
    public static final int TYPE_AUDIO_ADJUST_VOLUME = 5;//音量调整
    public static final int TYPE_AUDIO_SPEED = 6;//变速
    public static final int TYPE_AUDIO_DENOISING = 7;//消除噪音
    public static final int TYPE_AUDIO_FADE_IN_OR_OUT= 8;//淡入淡出
    public static final int TYPE_AUDIO_BLEND = 9;//混音
    /**
     * Sits in the 100-range used by the video codes, yet FunctionType below lists it among the
     * audio codes.
     */
    public static final int TYPE_AUDIO_VIDEO_MIX = 102;//音视频混合

    /**
     * 视频编辑类别
     */
    public static final int TYPE_VIDEO_CUT = 100;//裁剪
    public static final int TYPE_VIDEO_MUTE = 101;//静音
    public static final int TYPE_VIDEO_ROTATE = 103;//旋转
    public static final int TYPE_VIDEO_TO_GIF = 104;//视频转gif
    public static final int TYPE_VIDEO_SPEED = 105;//视频倍速
    public static final int TYPE_VIDEO_BACKWARD = 106;//视频倒放
    public static final int TYPE_VIDEO_FORMAT_CONVERSION = 107;//格式转换
    public static final int TYPE_VIDEO_CONNECTION = 108;//视频连接

    /**
     * 主页悬浮图标
     */
    public static final int TYPE_HOME_BANNER_AD = 100; //广告
    /**
     * Shares 100 and 101 with TYPE_VIDEO_CUT and TYPE_VIDEO_MUTE, so only the context that reads a
     * value can tell a banner code from a video code.
     */
    public static final int TYPE_HOME_BANNER_APP_STORE = 101; //app商店







    /**
     * Kept only in source for lint; its allowed set covers the audio codes and
     * TYPE_AUDIO_VIDEO_MIX but no TYPE_VIDEO_ constant.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_ADVERT,TYPE_AUDIO_SEPARATE, TYPE_AUDIO_CUT,
            TYPE_AUDIO_VIDEO_MIX,TYPE_AUDIO_CONVERT, TYPE_AUDIO_MERGE, TYPE_AUDIO_ADJUST_VOLUME, TYPE_AUDIO_SPEED, TYPE_AUDIO_DENOISING, TYPE_AUDIO_FADE_IN_OR_OUT, TYPE_AUDIO_BLEND})
    public @interface FunctionType {
    }

    @IntDef({TYPE_HOME_BANNER_AD,TYPE_HOME_BANNER_APP_STORE})
    public @interface BannerType {
    }



}
