/*
 * Asks AudioListRepository to load the audio list. No result is returned here, so the list reaches
 * the screen through the repository.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.garlalin.audioeditor.ui.data.AudioListRepository;
import com.garlalin.base.lib.base.AbsViewModel;

public class AudioListViewModel extends AbsViewModel<AudioListRepository> {
    public AudioListViewModel(@NonNull Application application) {
        super(application);
    }

    public void getAudioList() {
        mRepository.getAduoList();
    }
}
