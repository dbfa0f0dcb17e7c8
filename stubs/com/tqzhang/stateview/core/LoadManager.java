/*
 * Stand-in for the stateview library's LoadManager: it holds the screen's content and shows it on success.
 */
package com.tqzhang.stateview.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tqzhang.stateview.stateview.BaseStateControl;

public class LoadManager {
    private View content;

    public void showSuccess() {
        if (content != null) {
            content.setVisibility(View.VISIBLE);
        }
    }

    public static class Builder {
        private Object target;

        public Builder setViewParams(Object target) {
            this.target = target;
            return this;
        }

        /**
         * The retry listener is ignored here; the stateview library calls it when its error state
         * is tapped.
         */
        public Builder setListener(BaseStateControl.OnRefreshListener listener) {
            return this;
        }

        public LoadManager build() {
            LoadManager loadManager = new LoadManager();
            if (target instanceof Activity) {
                ViewGroup root = ((Activity) target).findViewById(android.R.id.content);
                loadManager.content = root.getChildCount() > 0 ? root.getChildAt(0) : root;
            } else if (target instanceof View) {
                loadManager.content = (View) target;
            }
            return loadManager;
        }
    }
}
