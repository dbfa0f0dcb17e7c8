/*
 * Relays the cutting screen's work to AuidoCutRepository: loading a sound file with an activity as
 * context, cutting several segments from one source path, saving the result and clearing a cached
 * path. Cancelling uses the static ConvertMp3Utils call instead.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.audioeditor.bean.AudioSegmentBean;
import com.garlalin.audioeditor.ui.data.AuidoCutRepository;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
import com.garlalin.base.lib.base.AbsViewModel;

import java.util.List;

public class AudioCutViewModel extends AbsViewModel<AuidoCutRepository> {


    public AudioCutViewModel(@NonNull Application application) {
        super(application);

    }

    public void saveFile(String outPath, String name) {
        mRepository.saveFile(outPath, name);
    }

    public void cleanCatch(String path) {
        mRepository.cleanCatch(path);
    }

    public void stopCutAudio() {
        ConvertMp3Utils.cancelSeparateAudio();
    }


    //剪切音频
    public void interceptMultAudio(String paths, List<AudioSegmentBean> times, int type) {
        // paths is a single source path string, and times holds one AudioSegmentBean per segment
        // to cut; type is forwarded without change.
        mRepository.interceptMultAudio(paths, times, type);
    }


    /**
     * 加载哟啊编辑的音频文件
     *
     * @param mCurFile         音频的路径
     */
    public void loadSoundFile(AppCompatActivity loadingFragment, final String mCurFile) {
        // The activity is passed to the repository along with the path, so loading needs a live
        // activity and not just the application context.
        mRepository.getSoundFile(loadingFragment, mCurFile);
    }
}
