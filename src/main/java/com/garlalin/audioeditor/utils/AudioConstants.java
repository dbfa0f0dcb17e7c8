/*
 * Collects string keys named for the editor's screens and operations: playback, audio selection,
 * cutting, merging, conversion, denoising, volume, separation, recording PCM conversion, video
 * cutting and mixing. It also holds the application ids for the WeChat and QQ platforms. Each key
 * is a distinct string, so comparing keys tells one operation's events from another's.
 */
package com.garlalin.audioeditor.utils;

public class AudioConstants {

    //音频播放页
    public static final String EVENT_KEY_GET_AUDIO_LIST = "get_audio_list";

    //选择音频页
    public static final String EVENT_KEY_GET_ALL_AUDIOS = "get_all_audios";

    public static final String EVENT_KEY_CUT_AUDIO_PROGRESS = "cut_audio_progress";

    public static final String EVENT_KEY_MERGE_AUDIO = "merge_audio";

    //转码页
    public static final String EVENT_KEY_CONVERT_AUDIO = "convert_audio";

    public static final String EVENT_KEY_DE_NOISE = "de_noise";

    public static final String EVENT_KEY_ADJUST_VOLUME_AUDIO = "adjust_volume";

    public static final String EVENT_KEY_SEPARATE_PROGRESS = "separate_audio_progress";


    //录音页
    public static final String EVENT_KEY_PCM_TO_AUDIO = "pcm_to_audio";

    public static final String EVENT_KEY_AUDIO_TO_PCM = "audio_to_pcm";


    //视频剪辑
    public static final String EVENT_KEY_CUT_VIDEO_PROGRESS = "cut_video_progress";

    public static final String EVENT_KEY_MIX_AUDIO = "mix_audio";


    //微信开放平台appid

    public static final String APP_ID_WX = "YOUR_WX_APP_ID";

    //QQ互联平台中申请的appId

    public static final String APP_ID_QQ = "YOUR_QQ_APP_ID";
}
