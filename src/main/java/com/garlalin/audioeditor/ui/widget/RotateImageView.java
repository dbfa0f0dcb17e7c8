/*
 * An image view that keeps the drawable it holds at its first draw in mDrawable. Its onDraw does
 * not call the superclass, so this class does not paint the image itself.
 */
package com.garlalin.audioeditor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.garlalin.base.lib.utils.ThreadUtils;

public class RotateImageView extends AppCompatImageView {

    private Thread mThread = null;
    private Drawable mDrawable;

    public RotateImageView(Context context) {
        super(context);
        init();
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from each constructor. It passes an empty Runnable to ThreadUtils.getThread and keeps
     * the result in mThread.
     */
    private void init() {
        mThread = ThreadUtils.getThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    @Override
    public void onDraw(Canvas canvas) {
        // 只缓存当前图片，不做绘制
        if (mDrawable == null) {
            // Only the first non-null result from getDrawable() is kept; later image changes do
            // not update mDrawable.
            mDrawable = getDrawable();
        }
    }
}
