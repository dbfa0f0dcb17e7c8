/*
 * AndroidViewModel that fills mRepository through TUtil.getNewInstance in its constructor and,
 * when cleared, calls unDisposable on that repository.
 */
package com.garlalin.base.lib.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.garlalin.base.lib.utils.TUtil;

public class AbsViewModel<T extends AbsRepository> extends AndroidViewModel {
    public T mRepository;

    public AbsViewModel(@NonNull Application application) {
        super(application);
        mRepository = TUtil.getNewInstance(this,0);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The repository may be null if no instance was produced, so clearing skips it.
        if (mRepository != null) {
            mRepository.unDisposable();
        }
    }
}
