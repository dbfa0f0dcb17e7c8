/* Stand-in for the stateview library's state control: only its retry listener is used. */
package com.tqzhang.stateview.stateview;

import android.view.View;

public class BaseStateControl {
    public interface OnRefreshListener {
        void onRefresh(View v);
    }
}
