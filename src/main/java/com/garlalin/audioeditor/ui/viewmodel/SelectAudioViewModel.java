/*
 * Passes a context and a search keyword on to SelectAudioRepository to load audio. The method
 * returns nothing, so no list comes back through this class.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.garlalin.audioeditor.ui.data.SelectAudioRepository;
import com.garlalin.base.lib.base.AbsViewModel;

public class SelectAudioViewModel extends AbsViewModel<SelectAudioRepository> {
  public SelectAudioViewModel(@NonNull Application application) {
    super(application);
  }

  public void getAudioList(Context context,String keyWorld) {
    mRepository.getAduoList(context,keyWorld);
  }
}
