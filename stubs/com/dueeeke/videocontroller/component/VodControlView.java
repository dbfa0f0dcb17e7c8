/* Stand-in for DKVideoPlayer's VodControlView: a bar holding the "fullscreen" button and the "total_time" label. */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;

public class VodControlView extends BaseVideoController.ControlComponent {
    private final TextView mTotalTime;

    /**
     * There is no seek bar or play button, and total_time is never filled in.
     */
    public VodControlView(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        mTotalTime = new TextView(context);
        mTotalTime.setId(id("total_time"));
        bar.addView(mTotalTime, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ImageView fullscreen = new ImageView(context);
        fullscreen.setId(id("fullscreen"));
        bar.addView(fullscreen, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar);
    }
}
