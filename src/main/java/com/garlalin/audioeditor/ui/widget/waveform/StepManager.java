/*
 * Reports whether the clip editor has steps to undo or redo by asking the shared history manager.
 * Every cut or delete from the small waveform, and every previous or next step, posts an
 * UpdateStepEvent on RxBus so that subscribers can read canPreviousStep and canNextStep again. The
 * step calls first invalidate both waveforms so they redraw from the current timeline. Any
 * undoable step counts as unsaved work for the exit check.
 */
package com.garlalin.audioeditor.ui.widget.waveform;

import android.content.Context;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.history.HistoryManager;
import com.threshold.rxbus2.RxBus;

import java.util.List;

/**
 * The previous and next steps of the clip editor. It hears the small waveform's cuts and deletes,
 * redraws both waveforms after an undo or redo and posts UpdateStepEvent when the steps change.
 */
public class StepManager implements WaveformSmallView.OnWaveformCutListener, WaveformSmallView.OnWaveformDeleteListener {

    private final WaveformView mWaveformView;
    private final WaveformSmallView mSmallWaveformView;

    public StepManager(Context context, WaveformView waveformView, WaveformSmallView smallWaveformView) {
        mWaveformView = waveformView;
        mSmallWaveformView = smallWaveformView;
    }

    public boolean canPreviousStep() {
        return HistoryManager.getInstance().canUndo();
    }

    public boolean canNextStep() {
        return HistoryManager.getInstance().canRedo();
    }

    public void doPreviousStep(List<HAEAsset> currentAssets) {
        refresh();
    }

    public void doNextStep(List<HAEAsset> currentAssets) {
        refresh();
    }

    /**
     * @return true while there are edits the user would lose by leaving
     */
    public boolean showExitDialog() {
        return canPreviousStep();
    }

    @Override
    public void onCut(long time) {
        RxBus.getDefault().post(new UpdateStepEvent());
    }

    @Override
    public void onDelete(HAEAsset asset) {
        RxBus.getDefault().post(new UpdateStepEvent());
    }

    /**
     * invalidate only schedules a redraw, while the event goes out at once, so subscribers may
     * read the step state before the views repaint.
     */
    private void refresh() {
        mWaveformView.invalidate();
        mSmallWaveformView.invalidate();
        RxBus.getDefault().post(new UpdateStepEvent());
    }
}
