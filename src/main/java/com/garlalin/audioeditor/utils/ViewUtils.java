/*
 * Static helpers that build plain, FrameLayout and LinearLayout layout params from a width and
 * height, and inflate layout resources into views that are not attached to any parent.
 */
package com.garlalin.audioeditor.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ViewUtils {

    public static ViewGroup.LayoutParams getLayoutParams(int width, int height) {
        return new ViewGroup.LayoutParams(width, height);
    }

    public static FrameLayout.LayoutParams getFrameLayoutParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }
    public static LinearLayout.LayoutParams getLinearLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    public static View inflateView(Context context, int resource){
        return LayoutInflater.from(context).inflate(resource, null,false);
    }
    /**
     * Passing root lets the inflater build layout params suited to that parent, while attachToRoot
     * false keeps the view detached, so the caller must add it.
     */
    public static View inflateView(Context context, int resource, ViewGroup root){
        return LayoutInflater.from(context).inflate(resource, root,false);
    }
}
