/*
 * Merges several audio files into one through AuidoMergeRepository. The destination path is built
 * in the app's audio folder, and cancelling uses the static ConvertMp3Utils call.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.ui.data.AuidoMergeRepository;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
import com.garlalin.base.lib.base.AbsViewModel;
import com.garlalin.base.lib.utils.SDCardUtils;

import java.util.List;

public class AudioMergeViewModel extends AbsViewModel<AuidoMergeRepository> {
    public AudioMergeViewModel(@NonNull Application application) {
        super(application);
    }

    //停止合并
    public void stopMergeAudio() {
        ConvertMp3Utils.cancelSeparateAudio();
    }

    //音频合并
    public void audioMerge(List<AudioBean> audios, String name) {
        // The list is passed in its given order, and name is used as the full file name, extension
        // included.
        String destPath = SDCardUtils.getAduioPath() + "/" + name;
        mRepository.audioMerge(audios, destPath);
    }
}
