/*
 * Carries one flag, set from the constructor's finish argument, and defaults to false.
 */
package com.garlalin.audioeditor.event;

public class CancelSelectorEvent {
    public boolean cancelSelector;

    public CancelSelectorEvent() {
    }

    public CancelSelectorEvent(boolean finish) {
        cancelSelector = finish;
    }
}
