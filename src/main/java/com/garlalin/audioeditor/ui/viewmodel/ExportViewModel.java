/*
 * Binds ExportRepository to the export screen; it adds nothing beyond AbsViewModel.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.garlalin.audioeditor.ui.data.ExportRepository;
import com.garlalin.base.lib.base.AbsViewModel;

public class ExportViewModel extends AbsViewModel<ExportRepository> {

    public ExportViewModel(@NonNull Application application) {
        super(application);
    }
}
