/*
 * Declares a callback with one no-argument method, onClickListener.
 */
package com.garlalin.audioeditor.ui.dialog;

public interface CancelClickListener {
    void onClickListener();
}
