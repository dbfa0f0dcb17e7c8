/*
 * Binds EditorAudioListRepository to its screen; it adds no methods of its own beyond
 * AbsViewModel.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.garlalin.audioeditor.ui.data.EditorAudioListRepository;
import com.garlalin.base.lib.base.AbsViewModel;

public class EditorAudioListViewModel extends AbsViewModel<EditorAudioListRepository> {

    public EditorAudioListViewModel(@NonNull Application application) {
        super(application);
    }

}
