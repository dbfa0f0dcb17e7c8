/*
 * Builds text with one coloured, clickable range, for showing in a TextView.
 */
package com.garlalin.audioeditor.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class SpannableUtils {

    /**
     * The text with chars [start, end) in that colour, clickable.
     */
    public static CharSequence toClickSpan(String text, int start, int end, int color, boolean underline,
                                           View.OnClickListener listener) {
        SpannableString span = new SpannableString(text);
        // ClickableSpan only receives clicks when the TextView uses a LinkMovementMethod.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link colour and underline with the caller's choices.
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
