/*
 * Immutable entry a BottomDialog cell hands to its click listener; title and icon are
 * package-visible, and the id is read through getId.
 */
package com.garlalin.audioeditor.ui.dialog.bottomdialog;

import android.graphics.drawable.Drawable;

/**
 * One entry of a BottomDialog menu.
 */
public class Item {

    private final int id;
    final CharSequence title;
    final Drawable icon;

    public Item(int id, CharSequence title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }
}
