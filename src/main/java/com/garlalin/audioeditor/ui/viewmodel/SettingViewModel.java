/*
 * Returns whatever list SettingRepository.getSettingList gives, without copying or filtering it,
 * so the caller gets that same list object.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.garlalin.audioeditor.bean.SettingItemBean;
import com.garlalin.audioeditor.ui.data.SettingRepository;
import com.garlalin.base.lib.base.AbsViewModel;

import java.util.List;

public class SettingViewModel extends AbsViewModel<SettingRepository> {
  public SettingViewModel(@NonNull Application application) {
    super(application);
  }

  public List<SettingItemBean> getSettingList() {
    return mRepository.getSettingList();
  }

}
