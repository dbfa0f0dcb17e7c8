/*
 * Starts and cancels format conversion of one audio file. convertAudio chooses an output file in
 * the app's audio folder that does not exist yet, then hands the source path, command, format,
 * chosen path and duration to AuidoConvertRepository.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.ui.data.AuidoConvertRepository;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
import com.garlalin.audioeditor.utils.FileUtils;
import com.garlalin.base.lib.base.AbsViewModel;
import com.garlalin.base.lib.utils.SDCardUtils;

import java.io.File;

public class AudioConvertViewModel extends AbsViewModel<AuidoConvertRepository> {
    public AudioConvertViewModel(@NonNull Application application) {
        super(application);
    }

    public void stopConvertAudio() {
        ConvertMp3Utils.cancelSeparateAudio();
    }


    public void convertAudio(AudioBean mAudioBean, String sourcePath, String cmd, String format, String name, int timeLong) {
        // The output name is the source file name passed through FileUtils.getFileNameByFileName,
        // followed by "." and name, so name acts as the new extension while format goes to the
        // repository separately.
        String outPath = SDCardUtils.getAduioPath() + "/" + FileUtils.getFileNameByFileName(mAudioBean.fileName) + "." + name;
        File file = new File(outPath);

        // 目标文件已存在时追加序号
        String outpathName = FileUtils.getFileNameByFileName(file.getPath());
        File fileN = file;
        int i = 1;
        // Tries numbered names until one is free: with name "mp3" the candidates are outpathName +
        // "(1).mp3", then "(2).mp3", and so on, with i counting up from 1. The first path that
        // does not exist is used.
        while (fileN.exists()) {
            fileN = new File(outpathName + "(" + i + ")." + name);
            i++;
        }

        mRepository.convertAudio(sourcePath, cmd, format, fileN.getPath(), timeLong);

    }
}
