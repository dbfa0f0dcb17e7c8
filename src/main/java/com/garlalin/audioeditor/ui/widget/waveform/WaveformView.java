/*
 * Draws the edited timeline as a waveform. Each column maps to a timeline time, that time to an
 * asset and a place in its source, and that place to a loudness sample in the wave data. The large
 * view scrolls at a fixed density-scaled rate, with the current time under a cursor at its centre.
 * Subclasses change the mapping by overriding pxPerMs, timeAt and xOf. Every time change goes
 * through seekTime, which clamps it, and moveTo, which then reports it. The timeline is fetched
 * from the editor helper on each use and is never held.
 */
package com.garlalin.audioeditor.ui.widget.waveform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garlalin.audioeditor.bean.AudioBean;
import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The clip editor's waveform of the timeline, drawn from the file's waveform through the
 * timeline's pieces. This large view scrolls under a cursor in its middle; a drag moves the time.
 */
public class WaveformView extends View {

    /**
     * Reports the time under the cursor; isEnd is true once a scroll has come to rest.
     */
    public interface OnScrollerListener {
        /**
         * position is the cursor's x in this view's pixels, as xOf gives it for the clamped time.
         */
        void onScroll(float position, long time, boolean isEnd);
    }

    /**
     * The large view's scale: this many dp of width for each second of timeline.
     */
    private static final float DP_PER_SECOND = 40;

    protected final Paint mWavePaint = new Paint();
    protected final Paint mLinePaint = new Paint();
    protected final Paint mCursorPaint = new Paint();
    protected CopyOnWriteArrayList<HAEAudioVolumeObject> mWaveData;
    protected OnScrollerListener mScrollerListener;
    protected AudioBean mAudioBean;
    /**
     * Current timeline time in ms, kept between 0 and the duration by seekTime.
     */
    protected long mTime;
    /**
     * X of the previous touch event, so that each move scrolls by its own delta only.
     */
    private float mLastX;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWavePaint.setColor(0xFF27FCB5);
        mLinePaint.setColor(Color.WHITE);
        mCursorPaint.setColor(0xFFFE5050);
        mCursorPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    protected HAETimeLine getTimeLine() {
        return HuaweiAudioEditorHelper.getInstance().getTimeLine();
    }

    protected long getDuration() {
        HAETimeLine timeLine = getTimeLine();
        return timeLine == null ? 0 : timeLine.getDuration();
    }

    protected float pxPerMs() {
        // For example, at density 3 this gives 40 * 3 / 1000 = 0.12 px per ms, so a 1080 px wide
        // view shows 9000 ms.
        return DP_PER_SECOND * getResources().getDisplayMetrics().density / 1000;
    }

    /**
     * The timeline time drawn at x.
     */
    protected long timeAt(float x) {
        // Offset from the centre divided by the scale. With mTime 5000, width 1080 and 0.12 px per
        // ms, x = 660 gives 5000 + 120 / 0.12 = 6000.
        return mTime + (long) ((x - getWidth() / 2f) / pxPerMs());
    }

    protected float xOf(long time) {
        // Inverse of timeAt: with the same numbers, time 6000 lands back at 540 + 1000 * 0.12 =
        // 660.
        return getWidth() / 2f + (time - mTime) * pxPerMs();
    }

    public void setAudioBean(AudioBean bean) {
        mAudioBean = bean;
    }

    public void setWaveformOnScrollerListener(OnScrollerListener listener) {
        mScrollerListener = listener;
    }

    public void setWaveData(CopyOnWriteArrayList<HAEAudioVolumeObject> waveData) {
        mWaveData = waveData;
        invalidate();
    }

    public CopyOnWriteArrayList<HAEAudioVolumeObject> getWaveData() {
        return mWaveData;
    }

    public void seekTime(long time) {
        // Clamps so that dragging or stepping past either end stops at 0 or at the duration. With
        // no timeline the duration is 0, so the time stays at 0.
        mTime = Math.max(0, Math.min(getDuration(), time));
        invalidate();
    }

    protected void moveTo(long time, boolean isEnd) {
        seekTime(time);
        if (mScrollerListener != null) {
            // Reports the clamped time, not the requested one, so listeners never see a time
            // outside the timeline.
            mScrollerListener.onScroll(xOf(mTime), mTime, isEnd);
        }
    }

    public void addOneHundredMs() {
        // Passes isEnd true, since a step is a finished move and not a drag.
        moveTo(mTime + 100, true);
    }

    public void reduceOneHundredMs() {
        moveTo(mTime - 100, true);
    }

    public void cutAudio(long time, List<HAEAsset> splitAssets) {
        invalidate();
    }

    public void deleteAudio(HAEAsset asset) {
        // Clamps the current time again, because it may now lie past a shorter duration, and
        // redraws.
        seekTime(mTime);
    }

    public void release() {
        mScrollerListener = null;
        mWaveData = null;
    }

    /**
     * The loudness at that timeline time, 0 where there is no audio.
     */
    protected float volumeAt(long time) {
        HAETimeLine timeLine = getTimeLine();
        // The list is read into a local first, so a release or setWaveData during drawing cannot
        // null or swap it between the check and the reads.
        List<HAEAudioVolumeObject> data = mWaveData;
        HAEAsset asset = timeLine == null ? null : timeLine.getAssetAt(time);
        if (asset == null || data == null || data.isEmpty()) {
            return 0;
        }
        // Sample spacing comes from the first two samples' times. With a single sample, the
        // helper's default interval is used.
        long interval = data.size() > 1 ? data.get(1).getTime() - data.get(0).getTime() : HuaweiAudioEditorHelper.WAVE_INTERVAL;
        // The same source mapping as WaveformSmallView.getDiffer. For example, source place 7000
        // at a 50 ms interval reads sample 140.
        int index = (int) ((asset.getTrimIn() + time - asset.getStartTime()) / interval);
        // Past the last sample the volume is 0, which onDraw still draws as its minimum line.
        return index < data.size() ? data.get(index).getVolume() : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        long duration = getDuration();
        // Only every second column is sampled, which halves the timeline lookups per frame.
        for (int x = 0; x < getWidth(); x += 2) {
            long time = timeAt(x);
            if (time >= 0 && time < duration) {
                // Volume scales the half-height, with at least 1 px so that silent stretches still
                // show a line.
                float half = Math.max(1, volumeAt(time) * middle);
                canvas.drawLine(x, middle - half, x, middle + half, mWavePaint);
            }
        }
        HAETimeLine timeLine = getTimeLine();
        if (timeLine != null) {
            // A white line at each asset's start marks the joins between pieces.
            for (HAEAsset asset : timeLine.getAssets()) {
                canvas.drawLine(xOf(asset.getStartTime()), 0, xOf(asset.getStartTime()), getHeight(), mLinePaint);
            }
        }
        // The cursor is drawn last so it stays above the waveform and the joins.
        canvas.drawLine(xOf(mTime), 0, xOf(mTime), getHeight(), mCursorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging right moves back in time, because the content follows the finger under
                // the fixed cursor. For example, +60 px at 0.12 px per ms is -500 ms.
                long time = mTime - (long) ((event.getX() - mLastX) / pxPerMs());
                mLastX = event.getX();
                moveTo(time, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger or a cancelled gesture reports the resting time with isEnd
                // true.
                moveTo(mTime, true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
