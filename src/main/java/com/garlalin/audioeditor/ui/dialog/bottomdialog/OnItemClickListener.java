/*
 * Single-method callback interface whose implementations receive one clicked Item per call.
 */
package com.garlalin.audioeditor.ui.dialog.bottomdialog;

public interface OnItemClickListener {

    void click(Item item);

}
