/*
 * Builds a StateListDrawable of two rounded GradientDrawables and a matching ColorStateList, and
 * sets both on a TextView. The colour arguments are colour resource ids, and the radius is in dp,
 * converted through DensityUtil.
 */
package com.garlalin.base.lib.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Rounded button backgrounds and text colours that change while pressed.
 */
public class SelectorUtils {

    public static void selectorBackground(int pressedBg, int normalBg, int pressedText, int normalText, int radius, TextView view) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, shape(view, pressedBg, radius));
        // The empty state set matches every state and the first matching entry wins, so this entry
        // must come after the pressed one.
        background.addState(new int[]{}, shape(view, normalBg, radius));
        view.setBackground(background);
        // The text colours keep the same order: pressed first, then the fallback.
        view.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{ContextCompat.getColor(view.getContext(), pressedText), ContextCompat.getColor(view.getContext(), normalText)}));
    }

    private static GradientDrawable shape(TextView view, int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(view.getContext(), color));
        // A radius of 8 dp at density 2 gives 16 pixels.
        drawable.setCornerRadius(DensityUtil.dip2px(view.getContext(), radius));
        return drawable;
    }
}
