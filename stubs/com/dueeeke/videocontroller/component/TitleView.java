/* Stand-in for DKVideoPlayer's TitleView. */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;

public class TitleView extends BaseVideoController.ControlComponent {
    private final TextView mTitle;

    public TitleView(Context context) {
        super(context);
        // Just text; DKVideoPlayer's adds back button, battery.
        mTitle = new TextView(context);
        addView(mTitle);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
