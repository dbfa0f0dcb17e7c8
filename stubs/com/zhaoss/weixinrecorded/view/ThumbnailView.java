/*
 * Stand-in for the recorder demo's ThumbnailView: two borders dragged over a thumbnail strip that mark a range.
 */
package com.zhaoss.weixinrecorded.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ThumbnailView extends View {
    private final Paint borderPaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final float borderWidth;
    private float left;
    private float right = -1;
    private boolean draggingLeft;
    private OnScrollBorderListener onScrollBorderListener;
    private OnProgressChangeListener progressListener;

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderWidth = 10 * getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        shadePaint.setColor(0x99000000);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (right < 0 || right > w) {
            right = w;
        }
    }

    public void setOnScrollBorderListener(OnScrollBorderListener listener) {
        this.onScrollBorderListener = listener;
    }

    public void setProgressListener(OnProgressChangeListener listener) {
        this.progressListener = listener;
    }

    public float getLeftInterval() {
        return left;
    }

    public float getRightInterval() {
        return right;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(0, Math.min(getWidth(), event.getX()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = Math.abs(x - left) < Math.abs(x - right);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) {
                    left = Math.min(x, right - 2 * borderWidth);
                } else {
                    right = Math.max(x, left + 2 * borderWidth);
                }
                invalidate();
                if (onScrollBorderListener != null) {
                    onScrollBorderListener.OnScrollBorder(left, right);
                }
                if (progressListener != null) {
                    progressListener.onChange(left, right);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onScrollBorderListener != null) {
                    onScrollBorderListener.onScrollStateChange();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, left, getHeight(), shadePaint);
        canvas.drawRect(right, 0, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(left, 0, left + borderWidth, getHeight(), borderPaint);
        canvas.drawRect(right - borderWidth, 0, right, getHeight(), borderPaint);
    }

    public interface OnScrollBorderListener {
        void OnScrollBorder(float start, float end);

        void onScrollStateChange();
    }

    public interface OnProgressChangeListener {
        void onChange(float startX, float endX);
    }
}
