/*
 * Binds AudioVideoMixRepository to the audio-video mix screen; it adds no methods beyond
 * AbsViewModel.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.garlalin.audioeditor.ui.data.AudioVideoMixRepository;
import com.garlalin.base.lib.base.AbsViewModel;

public class AudioVideoMixViewModel extends AbsViewModel<AudioVideoMixRepository> {

    public AudioVideoMixViewModel(@NonNull Application application) {
        super(application);
    }
}
