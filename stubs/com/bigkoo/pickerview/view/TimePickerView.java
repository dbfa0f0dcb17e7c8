/* Stand-in for Android-PickerView's TimePickerView: the custom layout in a dialog; it returns the time held. */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Dialog dialog;
    private final View view;
    private final OnTimeSelectListener listener;
    private final Calendar time = Calendar.getInstance();

    public TimePickerView(Context context, int layoutRes, CustomListener customListener, OnTimeSelectListener listener) {
        this.listener = listener;
        view = LayoutInflater.from(context).inflate(layoutRes, null);
        if (customListener != null) {
            customListener.customLayout(view);
        }
        dialog = new Dialog(context);
        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
    }

    public void returnData() {
        if (listener != null) {
            // This is always the moment the view was built, since no wheels change it, while the
            // library reports the date picked on its wheels.
            listener.onTimeSelect(time.getTime(), view);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public TimePickerView setOnDismissListener(OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(d -> onDismissListener.onDismiss(this));
        return this;
    }
}
