/*
 * Exposes the clip screen's waveform loading, splitting, deleting and releasing. Each method calls
 * AuidoClipRepository directly and returns its result unchanged, so all clip state lives in the
 * repository and not in this view model.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.garlalin.audioeditor.ui.data.AuidoClipRepository;
import com.garlalin.base.lib.base.AbsViewModel;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;

import java.util.List;

public class AudioClipViewModel extends AbsViewModel<AuidoClipRepository> {
    public AudioClipViewModel(@NonNull Application application) {
        super(application);
    }

    public void getWaveformData(Context context, String path){
        mRepository.getWaveformData(context, path);
    }

    //拆分音频
    public List<HAEAsset> splitAudio(long startTime,long endTime){
        // The start and end times go through as given, and the returned list of HAEAsset is
        // whatever the repository produces for that range.
        return mRepository.splitAudio(startTime,endTime);
    }

    //删除音频
    public boolean deleteAudio(HAEAsset asset){
        return mRepository.deleteAudio(asset);
    }

    //释放
    public void release(){
        mRepository.release();
    }

}
