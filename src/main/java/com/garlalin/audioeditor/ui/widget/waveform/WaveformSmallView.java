/*
 * Draws the whole timeline across the view's width by reusing WaveformView's drawing, with a
 * fitted scale in place of the scrolling one. Touches move the shared time through moveTo, so the
 * scroll listener hears each position and then a final one on release. A release also toggles the
 * selection of the asset under the finger, which onDraw shades behind the waveform. cutAudio and
 * deleteAudio clear that selection, refresh the view and then notify their listener, which
 * StepManager uses to post step updates.
 */
package com.garlalin.audioeditor.ui.widget.waveform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The whole timeline at once. A tap moves the time there and selects the piece under it, which
 * delete then removes; cuts and deletes are told to their listeners.
 */
public class WaveformSmallView extends WaveformView {

    public interface OnWaveformCutListener {
        void onCut(long time);
    }

    public interface OnWaveformDeleteListener {
        void onDelete(HAEAsset asset);
    }

    private final Paint mSelectPaint = new Paint();
    private OnWaveformCutListener mCutListener;
    private OnWaveformDeleteListener mDeleteListener;
    private HAEAsset mSelectAudio;

    public WaveformSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectPaint.setColor(0x55FFFFFF);
    }

    @Override
    protected float pxPerMs() {
        long duration = getDuration();
        // The whole duration spans the width; for example, 1080 px for 60000 ms gives 0.018 px per
        // ms. An empty timeline falls back to a small nonzero scale, so timeAt never divides by
        // zero.
        return duration == 0 ? 0.001f : getWidth() / (float) duration;
    }

    @Override
    protected long timeAt(float x) {
        // Nothing is centred on the current time here: x = 0 is time 0 and the right edge is the
        // end.
        return (long) (x / pxPerMs());
    }

    @Override
    protected float xOf(long time) {
        return time * pxPerMs();
    }

    public void setWaveformCutListener(OnWaveformCutListener listener) {
        mCutListener = listener;
    }

    public void setWaveformDeleteListener(OnWaveformDeleteListener listener) {
        mDeleteListener = listener;
    }

    /**
     * The place in the file that plays at that timeline time.
     */
    public long getDiffer(long time) {
        HAETimeLine timeLine = getTimeLine();
        // Maps timeline time to a place in the asset's source. For an asset starting at 10000 with
        // trimIn 2000, time 15000 gives 2000 + 15000 - 10000 = 7000. With no timeline, or no asset
        // at that time, the time is returned unchanged.
        HAEAsset asset = timeLine == null ? null : timeLine.getAssetAt(time);
        return asset == null ? time : asset.getTrimIn() + time - asset.getStartTime();
    }

    public HAEAsset getSelectAudio() {
        return mSelectAudio;
    }

    @Override
    public void cutAudio(long time, List<HAEAsset> splitAssets) {
        // The cut may have split the selected piece, so the selection is dropped before redrawing
        // and notifying.
        mSelectAudio = null;
        invalidate();
        if (mCutListener != null) {
            mCutListener.onCut(time);
        }
    }

    public void deleteAudio(HAEAsset asset, CopyOnWriteArrayList<HAEAudioVolumeObject> waveData) {
        mSelectAudio = null;
        // setWaveData invalidates the view, so the new data and the cleared selection are drawn
        // together before the listener hears of the delete.
        setWaveData(waveData);
        if (mDeleteListener != null) {
            mDeleteListener.onDelete(asset);
        }
    }

    @Override
    public void release() {
        super.release();
        mCutListener = null;
        mDeleteListener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSelectAudio != null) {
            // The shading is drawn before super.onDraw so the waveform, joins and cursor paint
            // over it.
            canvas.drawRect(xOf(mSelectAudio.getStartTime()), 0, xOf(mSelectAudio.getEndTime()), getHeight(), mSelectPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down and move both jump straight to the touched time, not by a drag delta. isEnd
                // is false, so listeners treat it as motion in progress.
                moveTo(timeAt(event.getX()), false);
                return true;
            case MotionEvent.ACTION_UP:
                HAETimeLine timeLine = getTimeLine();
                // Tapping the piece that is already selected deselects it. Tapping elsewhere
                // selects the piece there, or nothing where no asset lies. The selection is set
                // before moveTo, so the redraw that moveTo schedules already shows it.
                HAEAsset asset = timeLine == null ? null : timeLine.getAssetAt(timeAt(event.getX()));
                mSelectAudio = asset == mSelectAudio ? null : asset;
                moveTo(timeAt(event.getX()), true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
