/*
 * Declares only a callback interface that hands a SpannableString to its listener.
 */
package com.garlalin.base.lib.utils;

import android.text.SpannableString;

public class SpanUtils {

    public interface OnSpanClickListener {
        void onClick(SpannableString span);
    }
}
