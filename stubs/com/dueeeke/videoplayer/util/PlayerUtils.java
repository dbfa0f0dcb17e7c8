/* Stand-in for DKVideoPlayer's PlayerUtils. */
package com.dueeeke.videoplayer.util;

import android.content.Context;

public class PlayerUtils {
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
