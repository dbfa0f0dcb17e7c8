/*
 * Opens the playback screen for a file path: it adds to the stored use count, launches
 * PlayMusicActivity, posts a request on the event bus to reload the audio list, and finishes the
 * calling activity.
 */
package com.garlalin.audioeditor.playaudio;

import android.app.Activity;

import com.garlalin.audioeditor.ui.activity.PlayMusicActivity;
import com.garlalin.audioeditor.utils.AudioConstants;
import com.garlalin.base.lib.utils.SettingUtils;
import com.threshold.rxbus2.RxBus;

public class AudioPlayerUtils {

    public static void startPlayMusicActivity(Activity activity, String targetPath) {
        SettingUtils.addUseCount();
        PlayMusicActivity.start(activity, targetPath, false, PlayMusicActivity.FROM_SEPARATE);
        RxBus.getDefault().post(AudioConstants.EVENT_KEY_GET_AUDIO_LIST);
        activity.finish();
    }
}
