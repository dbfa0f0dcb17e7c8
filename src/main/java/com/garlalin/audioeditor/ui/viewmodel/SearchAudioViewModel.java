/*
 * Forwards audio-list requests to SearchAudioRepository: a deep scan that needs an activity and a
 * plain list that needs only a context. Neither method returns a value.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.audioeditor.ui.data.SearchAudioRepository;
import com.garlalin.base.lib.base.AbsViewModel;

public class SearchAudioViewModel extends AbsViewModel<SearchAudioRepository> {
  public SearchAudioViewModel(@NonNull Application application) {
    super(application);
  }

  public void getDeepScanAudioList(AppCompatActivity activity) {
    mRepository.getDeepScanAudioList(activity);
  }

  public void getAudioList(Context context) {
    mRepository.getAduoList(context);
  }

}
