/*
 * Stacks a waveform view, a time label and a delete button. All three share one selection kept as
 * two seconds, mStart and mEnd. setTotalTime resets the markers to the whole file, and touches on
 * the waveform move one marker; every change rewrites the label and redraws. setSoundFile supplies
 * the frame gains the waveform draws, and the delete button hands the selected range to the
 * activity's interceptMultAudio as a single segment. After releaseView, delete does nothing and
 * the waveform draws only the selection band.
 */
package com.garlalin.audioeditor.cut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.bean.AudioSegmentBean;
import com.garlalin.audioeditor.ui.activity.AudioCutActivity;
import com.garlalin.audioeditor.utils.TimeUtils;
import com.garlalin.base.lib.utils.DensityUtil;

import java.util.Collections;

/**
 * The cut screen's waveform with a start and an end marker; "delete" removes the part between them
 * through the activity.
 */
public class AudioCutLayout extends LinearLayout {

    private final WaveView mWaveView;
    private final TextView mTimeText;
    private AudioCutActivity mActivity;
    private SoundFile mSoundFile;
    private String mTotalTimeText;
    /**
     * Length of the audio in seconds; while it is 0, every second maps to x 0 and every touch to
     * second 0.
     */
    private long mTotalTime;
    /**
     * Selection bounds in seconds; cleanPosition and the touch handler keep 0 <= mStart <= mEnd <=
     * mTotalTime.
     */
    private double mStart;
    private double mEnd;

    public AudioCutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mWaveView = new WaveView(context);
        // The waveform is 160 dp high and as wide as the parent, so drawing and touch mapping
        // rescale with the width.
        addView(mWaveView, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 160)));
        mTimeText = new TextView(context);
        mTimeText.setGravity(Gravity.CENTER);
        addView(mTimeText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView delete = new TextView(context);
        delete.setId(R.id.delete);
        delete.setText(R.string.delete);
        delete.setGravity(Gravity.CENTER);
        delete.setTextColor(getResources().getColor(R.color.white));
        delete.setBackgroundResource(R.color.color_fe5050);
        int padding = DensityUtil.dip2px(context, 10);
        delete.setPadding(padding, padding, padding, padding);
        delete.setOnClickListener(v -> deleteSelection());
        addView(delete, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param totalTime seconds
     */
    public void setTotalTime(long totalTime) {
        mTotalTime = totalTime;
        // A new length makes the old markers meaningless, so they reset to 0 and the new total.
        cleanPosition();
    }

    public void setTotalTimeText(String totalTimeText) {
        mTotalTimeText = totalTimeText;
        updateTimeText();
    }

    public void setFilePaht(String filePath) {
    }

    public void initAudioTimeLayout(AudioCutActivity activity) {
        mActivity = activity;
    }

    public void setSoundFile(AudioCutActivity activity, SoundFile soundFile) {
        // Both this method and initAudioTimeLayout set the activity; either one is enough for
        // delete to reach interceptMultAudio.
        mActivity = activity;
        mSoundFile = soundFile;
        mWaveView.invalidate();
    }

    /**
     * The markers go back to the whole file.
     */
    public void cleanPosition() {
        mStart = 0;
        mEnd = mTotalTime;
        updateTimeText();
        mWaveView.invalidate();
    }

    public void releaseView() {
        mActivity = null;
        mSoundFile = null;
    }

    private void deleteSelection() {
        // Delete acts only on a non-empty selection that is not the whole file. With a 200 s
        // total, 0-200 or 50-50 does nothing, while 50-120 sends one segment (50, 120).
        if (mActivity != null && mEnd > mStart && (mStart > 0 || mEnd < mTotalTime)) {
            mActivity.interceptMultAudio(Collections.singletonList(new AudioSegmentBean(mStart, mEnd)));
        }
    }

    private void updateTimeText() {
        // Seconds are truncated before formatting, so 12.9 shows as 12; the total text is shown as
        // given.
        mTimeText.setText(TimeUtils.formatTimeForS((int) mStart) + " - " + TimeUtils.formatTimeForS((int) mEnd)
                + " / " + mTotalTimeText);
    }

    /**
     * Draws the gains; a touch moves the nearer marker to the touched second.
     */
    private class WaveView extends View {
        private final Paint mWavePaint = new Paint();
        private final Paint mSelectPaint = new Paint();

        WaveView(Context context) {
            super(context);
            mWavePaint.setColor(0xFF27FCB5);
            mSelectPaint.setColor(0x55FE5050);
        }

        private float xOf(double second) {
            // Maps a second to a pixel in proportion to the width: with 1000 px and 200 s, second
            // 50 is at x 250. A zero total maps everything to 0 instead of dividing by zero.
            return mTotalTime == 0 ? 0 : (float) (second / mTotalTime * getWidth());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The selection band is drawn first, behind the waveform lines, and is drawn even
            // without a sound file.
            canvas.drawRect(xOf(mStart), 0, xOf(mEnd), getHeight(), mSelectPaint);
            if (mSoundFile == null || mSoundFile.getNumFrames() == 0) {
                return;
            }
            int[] gains = mSoundFile.getFrameGains();
            float middle = getHeight() / 2f;
            for (int x = 0; x < getWidth(); x++) {
                // Each pixel column reads one frame chosen by proportion: 1000 gains over 500 px
                // makes column 10 read gain 20. The min keeps the index inside the array.
                int gain = gains[Math.min(gains.length - 1, x * gains.length / getWidth())];
                // A gain over 32768, the largest absolute 16-bit sample, gives a share of half the
                // height; the 1 px floor keeps silent frames visible as a line.
                float half = Math.max(1, gain / 32768f * middle);
                canvas.drawLine(x, middle - half, x, middle + half, mWavePaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Before layout the width is 0 and the division below would have no meaning, so the
            // touch is not consumed.
            if (getWidth() == 0) {
                return false;
            }
            // The touch x becomes a second clamped to [0, total]: with 1000 px and 200 s, x 250
            // gives 50.
            double second = Math.max(0, Math.min(mTotalTime, event.getX() / getWidth() * mTotalTime));
            // The nearer marker moves, and the start wins ties. From 0-200, a touch at 50 moves
            // the start and a touch at 150 moves the end; the min and max stop one marker from
            // crossing the other.
            if (Math.abs(second - mStart) <= Math.abs(second - mEnd)) {
                mStart = Math.min(second, mEnd);
            } else {
                mEnd = Math.max(second, mStart);
            }
            updateTimeText();
            invalidate();
            // Every event is consumed, including the down, so the moves of a drag keep arriving
            // and updating the marker.
            return true;
        }
    }
}
