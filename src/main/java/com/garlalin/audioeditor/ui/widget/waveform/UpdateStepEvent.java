package com.garlalin.audioeditor.ui.widget.waveform;

/**
 * Posted when the steps that can be undone or redone have changed.
 */
public class UpdateStepEvent {
}
