/*
 * Draws a circular progress indicator made of three parts. A full grey ring sits behind
 * everything. An arc starts at the top and runs clockwise, with a sweep proportional to mProgress
 * out of 100. A small dot sits on an inner circle at the arc's leading angle. onMeasure computes
 * the square bounds and the dot's circle, onDraw reads them, and setProgress either redraws at
 * once or animates toward the new value. No constructor calls init(), so callers must call it
 * before the first measure pass, since onMeasure and onDraw read the paints it creates.
 */
package com.garlalin.audioeditor.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.garlalin.audioeditor.R;
import com.garlalin.base.lib.utils.DensityUtil;

/**
 * 进度条控件
 * 一个环形背景和一个进度条组成
 */

public class PlayMusicBgView extends View {

    /**
     * Stroke width in px: init converts 5 dp and gives it to all three paints.
     */
    private int mStrokeWidth;
    /**
     * 背景环的Paint
     */
    private Paint mBackPaint;
    /**
     * 进度环的Paint
     */
    private Paint progressPaint;
    /**
     * 进度点的Paint
     */
    private Paint mCirclePointPaint;
    /**
     * 四个点绘制圆弧
     */
    private RectF mRectF;
    /**
     * Progress in percent, where 0 to 100 maps to 0 to 360 degrees. The overshoot animation can
     * push it briefly past its target.
     */
    private int mProgress;


    /**
     * Set in onMeasure: the view's centre in px and the radius of the circle the dot moves along.
     */
    private int centerX, centerY, circleRadius;


    public PlayMusicBgView(Context context) {
        this(context, null);
    }

    public PlayMusicBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayMusicBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PlayMusicBgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void init() {
        mStrokeWidth = DensityUtil.dip2px(getContext(), 5);
        mBackPaint = new Paint();
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeCap(Paint.Cap.ROUND);
        mBackPaint.setAntiAlias(true);
        mBackPaint.setDither(true);
        mBackPaint.setStrokeWidth(mStrokeWidth);
        // 设置画笔颜色
        mBackPaint.setColor(getResources().getColor(R.color.gray_font_dark));


        mCirclePointPaint = new Paint();
        mCirclePointPaint.setStyle(Paint.Style.STROKE);
        mCirclePointPaint.setStrokeCap(Paint.Cap.ROUND);
        mCirclePointPaint.setAntiAlias(true);
        mCirclePointPaint.setDither(true);
        mCirclePointPaint.setStrokeWidth(mStrokeWidth);
        // 设置画笔颜色
        mCirclePointPaint.setColor(getResources().getColor(R.color.color_c65450));

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStrokeWidth(mStrokeWidth);
        // 设置画笔颜色
        progressPaint.setColor(getResources().getColor(R.color.color_c65450));

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //当前View的宽高
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // The square is inset by the wider of the two strokes. That way a stroke centred on the
        // square's edge stays inside the content area.
        float controlStrokeWidth = mBackPaint.getStrokeWidth() > progressPaint.getStrokeWidth() ? mBackPaint.getStrokeWidth() : progressPaint.getStrokeWidth();

        //最终内部正方形的边长：短边减去画笔宽度
        int rectangular_width = (int) ((height > width ? width : height) - controlStrokeWidth);
        // Centres the square in the padded area. For example, a 200 by 160 content area with a 15
        // px stroke gives a side of 145, a left offset of paddingLeft + 27 and a top offset of
        // paddingTop + 7.
        final int OffsetLeft = (getPaddingLeft()) + (width - rectangular_width) / 2;
        final int OffsetTop = getPaddingTop() + (height - rectangular_width) / 2;

        //内部矩形的位置
        mRectF = new RectF(OffsetLeft, OffsetTop, OffsetLeft + rectangular_width, OffsetTop + rectangular_width);

        //获取View宽的一半值，
        centerX = getMeasuredWidth() / 2;
        //获取View高的一半值，
        centerY = getMeasuredHeight() / 2;
        //获取内切圆的半径，
        circleRadius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;
        //半径减去8，用作绘制圆
        circleRadius = circleRadius - 8;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制背景圆弧
        canvas.drawArc(mRectF, 0, 360, false, mBackPaint);
        //绘制进度圆弧
        canvas.drawArc(mRectF, 270, mProgress * 360 / 100, false, progressPaint);
        // progressPaint keeps this 10 px width for later frames, including the progress arc on the
        // next draw.
        progressPaint.setStrokeWidth(10);
        progressPaint.setStyle(Paint.Style.FILL);
        // Starting at -90 degrees puts the dot's zero at the top, matching the arc's 270-degree
        // start.
        float circleStartAngle = -90;
        // Converts percent to integer degrees, then degrees to radians, since dividing by 2 and by
        // 180 and multiplying by 2π equals multiplying by π/180. Progress 25 gives 90 - 90 = 0
        // rad, so the dot sits right of centre. Progress 50 gives π/2, which is below centre
        // because y grows downward.
        float angle = (float) ((mProgress * 360 / 100 + circleStartAngle) / 2 / 180 * 2 * Math.PI);
        float cX = centerX + circleRadius * (float) Math.cos(angle);
        float cY = centerY + circleRadius * (float) Math.sin(angle);
        //绘制圆
        if (mProgress != 0) {
            // Draws a dot of radius 8 px, skipped when progress is zero.
            canvas.drawCircle(cX, cY, 8, mCirclePointPaint);
        }

    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int mProgress) {
        this.mProgress = mProgress;
        invalidate();
    }

    /**
     * A non-positive duration jumps straight to the value. Otherwise, each animation frame writes
     * mProgress and invalidates, starting from whatever mProgress holds when this is called.
     */
    public void setProgress(int newProgress, long duration) {
        if (duration <= 0) {
            setProgress(newProgress);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(mProgress, newProgress);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        // The overshoot interpolator runs past newProgress before settling. Animating to 100, for
        // example, briefly drives mProgress above 100.
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

}
